/*
 * Trains a two-component mixture of PWMs on predicted sites read from a tab-separated prediction
 * file, then relates which component's sites each foreground sequence carries to that sequence's
 * signal value. main derives the FASTA path from the prediction path, reads a numeric signal
 * annotation per sequence, fits the mixture, and recovers the two PWMs by parsing the mixture's
 * text form. It then assigns every site to its most likely component and counts sites per
 * sequence, skipping overlapping opposite-strand sites. printDistances and plotDepLogo draw
 * distance histograms and dependency logos, and the counts feed a Fisher test and boxplots
 * computed in R, labelled by getConsensus strings.
 */
package unnamed;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.SparseSequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotationParser;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.io.ArrayHandler;
import de.jstacs.sequenceScores.statisticalModels.trainable.TrainableStatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.trainable.TrainableStatisticalModelFactory;
import de.jstacs.sequenceScores.statisticalModels.trainable.mixture.MixtureTrainSM;
import de.jstacs.utils.DoubleList;
import de.jstacs.utils.IntList;
import de.jstacs.utils.REnvironment;
import de.jstacs.utils.SeqLogoPlotter;
import de.jstacs.utils.graphics.GraphicsAdaptor;
import de.jstacs.utils.graphics.PDFAdaptor;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.LinkedList;

public class MixModel2 {
	
	public static void main( String[] args ) throws Exception {
		// The FASTA path comes only from rewriting this path, so the prediction file's directory
		// and name must map onto the foreground file through these two replacements.
		String fgData = args[0];			//test FG
		fgData = fgData.replace("cv_shiftho_results/models_and_predictions", "selected");
		fgData = fgData.replaceAll("_shiftcv.*", ".fa");
		String outpath = args[0];			//prediction file
		// Only the file name is kept; every output file appends a suffix such as _pwm1 or
		// _fisher.txt to this prefix.
		outpath = outpath.replaceAll(".*/","");
		outpath = "/Users/dev/Desktop/Slim/Encode/cv_shiftho_results/models_and_predictions/_models/mix_plots/"+outpath;
		System.out.println(fgData);
		// The same parser is reused below for the annotation column of every prediction row.
		SequenceAnnotationParser parser = new SplitSequenceAnnotationParser(":",";");
		DataSet data = SparseSequence.getDataSet(DNAAlphabetContainer.SINGLETON, fgData, parser);
		// For a numbered part file (one digit), the sequences analysed are the full set minus that
		// part, so prediction indices must refer to this difference set.
		if( fgData.matches(".*_part_[0-9].fa") ) {
			String temp = fgData.replaceAll("_part_[0-9].fa", ".fa");
			System.out.println("Reading "+temp);
			DataSet all = SparseSequence.getDataSet(DNAAlphabetContainer.SINGLETON, temp, parser);
			System.out.println("test: "+data.getNumberOfElements());
			System.out.println("all: "+all.getNumberOfElements());
			data = DataSet.diff(all, data);
			System.out.println("diff: "+data.getNumberOfElements());
		}
		// Each sequence needs a signal annotation whose identifier parses as a double; these
		// values are what the medians, Fisher groups and boxplots compare.
		double[] allWeights = new double[data.getNumberOfElements()];
		for( int i = 0; i < data.getNumberOfElements(); i++ ) {
			allWeights[i] = Double.parseDouble(  data.getElementAt(i).getSequenceAnnotationByType("signal", 0).getIdentifier() );
		}
		BufferedReader read = new BufferedReader( new FileReader(args[0]) );
		Boolean.parseBoolean(args[2]);
		int seqCol = Integer.parseInt(args[3]);
		int valCol = Integer.parseInt(args[4]);
		//read header
		String line = read.readLine();
		//read seqs and weights
		LinkedList<Sequence> seqs = new LinkedList<Sequence>();
		IntList idxlist = new IntList();
		IntList poslist = new IntList();
		LinkedList<String> strandlist = new LinkedList<String>();
		DoubleList w = new DoubleList();
		// The first line was consumed as the header; each remaining row gives a 1-based sequence
		// index, position, strand, annotation in column 6, and the site and score at the chosen
		// columns.
		while( (line = read.readLine()) != null ) {
			String[] parts = line.split("\t");
			String ann = parts[6];
			parser.clearAnnotation();
			parser.addToAnnotation(ann);
			parser.getCurrentAnnotation();
			seqs.add( Sequence.create(DNAAlphabetContainer.SINGLETON, parts[seqCol], "") );
			// Scores become weights by -log10, e.g. 0.001 gives 3; a score of 0 gives infinity.
			w.add( -Math.log10(Double.parseDouble(parts[valCol])) );
			// Converted to 0-based; it must be below max, or the per-sequence arrays below
			// overflow.
			idxlist.add( Integer.parseInt(parts[0])-1 );
			//positions and strand
			poslist.add( Integer.parseInt(parts[1]) );
			strandlist.add( parts[2] );
		}
		read.close();
		int[] idxs = idxlist.toArray();
		int max = allWeights.length;
		//train mix model
		DataSet ds = new DataSet("", seqs);
		// All sites must share one length, since the PWM length is taken from the data set.
		TrainableStatisticalModel pwm = TrainableStatisticalModelFactory.createPWM(DNAAlphabetContainer.SINGLETON, ds.getElementLength(), 4);
		// Two clones of one PWM serve as the components, so both start from the same model.
		MixtureTrainSM mix = TrainableStatisticalModelFactory.createMixtureModel(new double[]{4,4}, new TrainableStatisticalModel[]{pwm.clone(), pwm.clone()} );
		mix.train(ds);
		System.out.println(mix);
		String parsed = mix.toString();
		// Lines starting with "P(" each hold one position's probabilities as tab-separated
		// "...=value" entries; the position index is the text between the last '_' and the first
		// '='.
		double[][][] pwms = new double[2][][];
		int pwmIndex = 0;
		LinkedList<double[]> pwmRows = new LinkedList<double[]>();
		String[] ps = parsed.split("\n");
		for( int i = 0; i < ps.length; i++ ) {
			if( ps[i].matches("^P\\(.*$") ) {
				String[] ps2 = ps[i].split("\t");
				double[] probs = new double[ps2.length];
				int idx = Integer.parseInt(ps2[0].replaceAll(".*?_", "").replaceAll("\\=.*", ""));
				// The position index restarts at 0 for the second component, so a mismatch with
				// the rows collected so far closes the first PWM, e.g. rows 0..9 collected and
				// index 0 arrives.
				if( idx != pwmRows.size() ) {
					pwms[pwmIndex] = pwmRows.toArray(new double[0][0]);
					pwmRows.clear();
					pwmIndex++;
				}
				for( int j = 0; j < ps2.length; j++ ) {
					// Only the text after the last '=' is kept as the probability.
					ps2[j] = ps2[j].replaceAll(".*\\=", "").trim();
					probs[j] = Double.parseDouble(ps2[j]);
				}
				pwmRows.add(probs);
			}
		}
		// The last block has no following restart, so it is stored here.
		pwms[pwmIndex] = pwmRows.toArray(new double[0][0]);
		//plot pwms
		int plotWidth = 300;
		int height = SeqLogoPlotter.getHeight(plotWidth, pwms[0] );
		GraphicsAdaptor adaptor = new PDFAdaptor();
		Graphics2D g = adaptor.getGraphics(plotWidth,height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		SeqLogoPlotter.plotLogo(g, height, pwms[0]);
		adaptor.generateOutput(outpath+"_pwm1"+"."+adaptor.getGraphicsExtension());
		
		height = SeqLogoPlotter.getHeight(plotWidth, pwms[1] );
		adaptor = new PDFAdaptor();
		g = adaptor.getGraphics(plotWidth,height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		SeqLogoPlotter.plotLogo(g, height, pwms[1]);
		adaptor.generateOutput(outpath+"_pwm2"+"."+adaptor.getGraphicsExtension());
		
		//assign seqs to components, record overlaps
		int[] first = new int[max];
		int[] second = new int[max];
		IntList[] firstPos = ArrayHandler.createArrayOf(new IntList(), max);
		IntList[] secondPos = ArrayHandler.createArrayOf(new IntList(), max);
		//for plots
		LinkedList<Sequence> list1 = new LinkedList<Sequence>();
		LinkedList<Sequence> list2 = new LinkedList<Sequence>();
		DoubleList w1 = new DoubleList();
		DoubleList w2 = new DoubleList();
		for( int i = 0; i < ds.getNumberOfElements(); i++ ) {
			Sequence seq = ds.getElementAt(i);
			int pos = poslist.get(i);
			// Minus-strand positions are stored as -pos-1, so the sign marks the strand and
			// position 0 on the minus strand becomes -1 rather than 0.
			if( "-".equals(strandlist.get(i)) ) {
				pos = -pos-1;
			}
			if( mix.getIndexOfMaximalComponentFor(seq) == 0 ) {
				//discard overlapping
				boolean exists = false;
				// Only earlier sites of the same component in the same sequence are compared, and
				// same-strand sites never count as overlapping.
				for( int j = 0; j < firstPos[idxs[i]].length(); j++ ) {
					// Differing signs mean one site is on each strand; a sum below 16 in
					// absolute value compares the plus position with the mirrored minus position,
					// e.g. 10 and -12 give 2.
					if( (firstPos[idxs[i]].get(j)<0) != (pos<0) ) {	//different sign i.e. different orientation: will overlap
						if( Math.abs(firstPos[idxs[i]].get(j)+pos) < 16 ) {	//an overlapping element based on distance (15+1)
							exists = true;
							break;
						}
					}
				}
				// An overlapping site is left out of the count only; it still goes into the
				// position list and the logo input.
				if( !exists ) {
					first[idxs[i]]++;
				}
				list1.add(seq);
				w1.add(w.get(i));
				firstPos[idxs[i]].add( pos );
			}
			else {
				//discard overlapping
				boolean exists = false;
				for( int j = 0; j < secondPos[idxs[i]].length(); j++ ) {
					// Same overlap rule as for the first component, with both conditions joined in
					// one test.
					if( (secondPos[idxs[i]].get(j)<0) != (pos<0) & Math.abs(secondPos[idxs[i]].get(j)+pos) < 16 ) { 
						exists = true;
						break;
					}
				}
				if( !exists ) {
					second[idxs[i]]++;
				}			
				list2.add(seq);
				w2.add(w.get(i));
				secondPos[idxs[i]].add( pos );
			}
		}		
		
		plotDepLogo(list1,w1,outpath+"_dep1");
		plotDepLogo(list2,w2,outpath+"_dep2");
		
		// Each sequence falls into exactly one group: both components, only the first, only the
		// second, or neither.
		int nboth = 0, nfirst = 0, nsecond = 0, nneither = 0;
		DoubleList bothList = new DoubleList(), firstList = new DoubleList(), secondList = new DoubleList();
		DoubleList firstList2 = new DoubleList(), secondList2 = new DoubleList();
		DoubleList neitherList = new DoubleList();
		printDistances(firstPos, secondPos, outpath);
		// For example first[i]=2 and second[i]=0 counts toward nfirst and puts the signal into
		// firstList2; first[i]=1 would use firstList.
		for( int i = 0; i < first.length; i++ ) {
			if( first[i] > 0 && second[i] > 0 ) {
				nboth++;
				bothList.add(allWeights[i]);
			}
			else if( first[i] > 0 ) {
				if( first[i] > 1 ) {
					firstList2.add(allWeights[i]);
				} else {
					firstList.add(allWeights[i]);					
				}
				nfirst++;
			}
			else if( second[i] > 0 ) {
				if( second[i] > 1 ) {
					secondList2.add(allWeights[i]);
				} else {
					secondList.add(allWeights[i]);					
				}
				nsecond++;
			}
			else {
				nneither++;
				neitherList.add(allWeights[i]);
			}
		}
		System.out.println( "" + first.length + " " + nboth + " " + nfirst + " " + nsecond + " " + nneither );
		System.out.println( "Both: " + bothList.median(0, bothList.length()) );
		System.out.println( "First: " + firstList.median(0, firstList.length() ) );
		System.out.println( "Second: " + secondList.median(0, secondList.length() ) );
		System.out.println( "First2: " + firstList2.median(0, firstList2.length() ) );
		System.out.println( "Second2: " + secondList2.median(0, secondList2.length() ) );
		System.out.println( "Neither: " + neitherList.median(0, neitherList.length()) );
		
		//fisher test
		REnvironment re = new REnvironment();
		// matrix(counts,nrow=2) fills by column, giving rows (both, second) and (first, neither)
		// for the 2x2 test.
		re.createVector("counts", new double[]{nboth, nfirst, nsecond, nneither} );
		re.createVector("both", bothList.toArray());
		re.createVector("first", firstList.toArray());
		re.createVector("second", secondList.toArray());
		re.createVector("first2", firstList2.toArray());
		re.createVector("second2", secondList2.toArray());
		re.createVector("neither", neitherList.toArray());
		re.voidEval("f<-fisher.test(matrix(counts,nrow=2))");
		// Holds the Fisher odds-ratio estimate followed by its p-value.
		double[] fval = re.eval("c(f$estimate,f$p.value)").asDoubles();
		// The file gets the four counts on one line and the estimate and p-value on the next.
		PrintWriter wr = new PrintWriter(outpath+"_fisher.txt");
		wr.println(Arrays.toString(re.eval("counts").asDoubles()));
		wr.println(Arrays.toString(fval));
		wr.close();
		//boxplots
		String cons1 = getConsensus(DNAAlphabetContainer.SINGLETON, pwms[0]).replaceAll("^N+", "").replaceAll("N+$", ""); //remove stretches of N at start and end
		String cons2 = getConsensus(DNAAlphabetContainer.SINGLETON, pwms[1]).replaceAll("^N+", "").replaceAll("N+$", "");
		// Signals are log-transformed in R before plotting; values of 0 or below give -Inf or NaN.
		re.voidEval("both<-log(both);first2<-log(first2);second2<-log(second2);first<-log(first);second<-log(second);neither<-log(neither);");
		// Three groups: component one (single and multiple), component two, and neither; sequences
		// with both components are left out of the boxplots.
		re.voidEval("li<-list( "+cons1+"=c(first,first2),"+cons2+"=c(second,second2),neither=neither );");
		// Each component group is compared with the neither group by a Kolmogorov-Smirnov test,
		// and the p-values are stored in R as fi and se.
		re.eval("fi<-ks.test(li[[1]],li[[3]])$p.value");
		re.eval("se<-ks.test(li[[2]],li[[3]])$p.value");
		//function to change p-value to *,**,***
		re.voidEval("stars<-function(p){if(p*9<0.00001){\"***\"}else if(p*9<0.001){\"**\"}else if(p*9<0.01){\"*\"}else{\"\"}};");
		// Labels add each group's size, and the y-range is widened by 20% of the data range so the
		// stars drawn 5% above the maximum fit; the neither group gets no star.
		re.plotToPDF("par(mar=c(23,4.5,4,2)+0.1);nam<-paste(names(li),\" (N=\",unlist(lapply(li,length)),\")\",sep=\"\");names(li)<-nam;ma<-max(unlist(li));diff<-max(unlist(li))-min(unlist(li));boxplot(li,las=2,ylim=c(min(unlist(li)),ma+diff*0.2),ylab=\"log(peak statistic)\",cex.axis=1.5,cex.lab=1.5);sta<-c(stars(fi),stars(se),\"\");text(1:length(li),ma+diff*.05,sta);", 5,10, outpath+"_boxplots.pdf", true);

		re.close();
	}
	
	/**
	 * Collects pairwise distances between sites in the same sequence, separately for pairs within
	 * component one, within component two and across components, each split into same-strand and
	 * opposite-strand lists. Opposite-strand pairs undo the -p-1 encoding on one side before
	 * subtracting, e.g. pos1=-11 and pos2=4 add -11-(-5)=-6. Same-strand pairs subtract encoded
	 * values, so two minus sites at raw 10 and 5 give -11-(-6)=-5. The six lists are plotted as
	 * histograms in one PDF.
	 */
	private static void printDistances( IntList[] firstPos, IntList[] secondPos, String outpath ) throws Exception {
		IntList[] mixList = new IntList[]{new IntList(), new IntList()};
		IntList[] firstList = new IntList[]{new IntList(), new IntList()};
		IntList[] secondList = new IntList[]{new IntList(), new IntList()};
		//iterate over seqs
		for( int i = 0; i < firstPos.length; i++ ) {
			IntList first = firstPos[i];
			IntList second = secondPos[i];
			//iterate over all combos
			//first
			for( int j = 1; j < first.length(); j++ ) {
				for( int k = 0; k < j; k++ ) {
					int pos1 = first.get(j);
					int pos2 = first.get(k);
					if( pos1 >= 0 & pos2 >= 0 ) {
						firstList[0].add( pos1 - pos2 );
					} else if( pos1 < 0 & pos2 < 0 ) {
						firstList[0].add( pos1 - pos2 );
					} else if( pos1 <0 & pos2 >= 0 ) {
						firstList[1].add( pos1 - (-pos2-1) );
					} else {
						firstList[1].add( pos2 - (-pos1-1) );
					}
				}
			}
			//second
			for( int j = 1; j < second.length(); j++ ) {
				for( int k = 0; k < j; k++ ) {
					int pos1 = second.get(j);
					int pos2 = second.get(k);
					if( pos1 >= 0 & pos2 >= 0 ) {
						secondList[0].add( pos1 - pos2 );
					} else if( pos1 < 0 & pos2 < 0 ) {
						secondList[0].add( pos1 - pos2 );
					} else if( pos1 <0 & pos2 >= 0 ) {
						secondList[1].add( pos1 - (-pos2-1) );
					} else {
						secondList[1].add( pos2 - (-pos1-1) );
					}
				}
			}
			//mixed
			for( int j = 0; j < first.length(); j++ ) {
				for( int k = 0; k < second.length(); k++ ) {
					int pos1 = first.get(j);
					int pos2 = second.get(k);
					if( pos1 >= 0 & pos2 >= 0 ) {
						mixList[0].add( pos2 - pos1 );
					} else if( pos1 < 0 & pos2 < 0 ) {
						mixList[0].add( pos2 - pos1 );
					} else if( pos1 <0 & pos2 >= 0 ) {
						mixList[1].add( pos2 - (-pos1-1) );
					} else {
						mixList[1].add( pos1 - (-pos2-1) );
					}
				}
			}
		}
		//plot histograms
		REnvironment re = new REnvironment();
		re.createVector("mix.same", mixList[0].toArray());
		re.createVector("mix.diff", mixList[1].toArray());
		re.createVector("first.same", firstList[0].toArray());
		re.createVector("first.diff", firstList[1].toArray());
		re.createVector("second.same", secondList[0].toArray());
		re.createVector("second.diff", secondList[1].toArray());
		// Each histogram title shows the number of distances and the ten most frequent values with
		// their counts.
		re.voidEval("my.plot<-function(x,n,title){ so<-sort(table(x),decreasing=T)[1:10];"
				+"main<-paste(names(so),\"=\",so,sep=\"\",collapse=\", \");"
				+ "hist(x,n,main=paste(title,\": \",\"N=\",length(x),\"; \",main,sep=\"\",collapse=\"\")); }");
		// Six histograms with 1000 bins each go into one wide PDF.
		re.plotToPDF("my.plot(mix.same,1000,\"Both, same strand\");my.plot(mix.diff,1000,\"Both, different strands\");"
				+"my.plot(first.same,1000,\"First, same strand\");my.plot(first.diff,1000,\"First, different strands\");"
				+"my.plot(second.same,1000,\"Second, same strand\");my.plot(second.diff,1000,\"Second, different strands\")", 30,5, outpath+"_distances.pdf", true);
		re.close();
		
	}

	/**
	 * Draws a dependency logo of one component's sites weighted by their -log10 scores; the logo
	 * size is taken from the first sequence, so the list must be non-empty.
	 */
	private static void plotDepLogo( LinkedList<Sequence> list1, DoubleList w1, String path ) throws Exception {
		int width = 2500;
		int height = SeqLogoPlotter.getHeightForDependencyLogo(list1.get(0).getLength(), list1.size(), new int[]{750}, width, 250);
		GraphicsAdaptor adaptor = new PDFAdaptor();
		Graphics2D g = adaptor.getGraphics(width,height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		SeqLogoPlotter.plotDependencyLogo(new DataSet("",list1), null, 2, null, w1.toArray(), g, width, 0, 0, new int[]{list1.size()}, new int[]{750}, 0.03, 250, 
				false, 3, false, true, true, 0.05);
		adaptor.generateOutput(path+"."+adaptor.getGraphicsExtension());
	}
	
	/**
	 * Builds a consensus from a probability matrix: per position it finds the largest and
	 * second-largest entries, writes the symbol upper-case if the largest exceeds 0.6 and leads by
	 * more than 0.1, lower-case if it exceeds 0.6 with a smaller lead, and N otherwise. For
	 * example 0.7 vs 0.1 gives upper-case, and 0.65 vs 0.58 gives lower-case. Each row needs at
	 * least two entries.
	 */
	public static String getConsensus( AlphabetContainer con, double[][] pfm )
	{
		String c = "";
		for( int l = 0; l < pfm.length; l++ )
		{
			// The first two entries seed maximum and runner-up, with a tie putting index 1 first.
			int m = pfm[l][0] > pfm[l][1] ? 0 : 1,
			s = 1-m;
			for( int p = 2; p < pfm[l].length; p++ )
			{
				if( pfm[l][m] < pfm[l][p] )
				{
					// A new maximum demotes the old maximum to runner-up.
					s = m;
					m = p;
				}
				else if( pfm[l][s] < pfm[l][p] )
				{
					s = p;
				}
			}
			if( pfm[l][m] > .6 )
			{
				if( pfm[l][m]-pfm[l][s]>.1 )
				{
					c += con.getSymbol( l, m );
				}
				else
				{
					c += con.getSymbol( l, m ).toLowerCase();
				}
			}
			else
			{
				c += "N";
			}
		}
		return c;
	}

}
