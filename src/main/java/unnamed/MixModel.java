/*
 * Trains a two-component mixture of position weight matrices on hit sequences read from a
 * tab-separated prediction file, then compares the regions whose hits fall to each component. main
 * takes the region FASTA path and the output prefix from the first argument, and reads one signal
 * value per region from its "signal" annotation. It then reads hits with region index, position,
 * strand, sequence and a value column, and weights each hit by the -log10 of that value. Component
 * PWMs are parsed back out of the trained model's text and drawn as logos. Hits are split by their
 * best component into dependency logos and distance histograms (printDistances), and per-region
 * counts feed Fisher and Kolmogorov-Smirnov tests in an R session.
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

public class MixModel {

	public static void main(String[] args) throws Exception {
		String fgData = args[0];
		// Turns the prediction path into the region FASTA path, e.g.
		// "a/cv_shiftho_results/models_and_predictions/abc_shiftcv_x.txt" becomes
		// "a/selected/abc.fa".
		fgData=fgData.replace("cv_shiftho_results/models_and_predictions", "selected");
		fgData = fgData.replaceAll("_shiftcv.*", ".fa");
		String outpath = args[0];
		// Keeps only the file name, so every output file is this name plus a suffix in the fixed
		// plot folder.
		outpath = outpath.replaceAll(".*/", "");
		outpath = "/Users/dev/Desktop/Slim/Encode/cv_shiftho_results/models_and_predictions/_models/mix_plots/"+outpath;
		
		System.out.println(fgData);
		// Annotations are split into entries at ";" and into key and value at ":", which is how
		// the "signal" value below is found.
		SequenceAnnotationParser parser = new SplitSequenceAnnotationParser(":", ";");
		DataSet data = SparseSequence.getDataSet( DNAAlphabetContainer.SINGLETON, fgData, parser );

		//for a partitioned input file, use all sequences of the full file except those of this part
		if (fgData.matches(".*_part_[0-9].fa")){
			String temp = fgData.replaceAll("_part_[0-9].fa", ".fa");
			System.out.println("Reading " + temp);
			DataSet all = SparseSequence.getDataSet( DNAAlphabetContainer.SINGLETON, temp, parser );
			System.out.println("test: "+data.getNumberOfElements());
			System.out.println("all: "+all.getNumberOfElements());
			data = DataSet.diff(all, data);
			System.out.println("diff: "+data.getNumberOfElements());
		}
		
		// allWeights is indexed by a region's position in data, and hit rows refer to regions by
		// that index; a region without a "signal" annotation or with a non-numeric value makes
		// this loop throw.
		double[] allWeights = new double[data.getNumberOfElements()];
		for(int i=0; i<data.getNumberOfElements(); i++){ allWeights[i] = Double.parseDouble(data.getElementAt(i).getSequenceAnnotationByType("signal", 0).getIdentifier()); }
		
		BufferedReader read = new BufferedReader(new FileReader(args[0]));
		Boolean.parseBoolean(args[2]);
		int seqCol = Integer.parseInt(args[3]);
		int valCol = Integer.parseInt(args[4]);

		// The first line is read and dropped as a header.
		String line = read.readLine();
		
		LinkedList<Sequence> seqs = new LinkedList<Sequence>();
		IntList idxlist = new IntList();
		IntList poslist = new IntList();
		LinkedList<String> strandlist = new LinkedList<String>();
		DoubleList weights = new DoubleList();
		
		// Each row needs at least seven tab-separated columns plus seqCol and valCol; column 0 is
		// a 1-based region index, column 1 the position and column 2 the strand. A value of 0.001
		// gives weight 3.
		while ((line = read.readLine()) != null) {
			String[] parts = line.split("\t");
			String ann = parts[6];
			parser.clearAnnotation();
			parser.addToAnnotation(ann);
			parser.getCurrentAnnotation();
			seqs.add(Sequence.create(DNAAlphabetContainer.SINGLETON, parts[seqCol],""));
			weights.add(-Math.log10(Double.parseDouble(parts[valCol])));
			idxlist.add(Integer.parseInt(parts[0])-1);
			poslist.add(Integer.parseInt(parts[1]));
			strandlist.add(parts[2]);
		}
		read.close();
		
		// Each index must be below max, because it addresses first, second and the position lists,
		// which have one slot per region.
		int[] idxs = idxlist.toArray();
		int max = allWeights.length;
		// The PWM length is taken from ds.getElementLength(), so the hits are expected to share
		// one length.
		DataSet ds = new DataSet("", seqs );
		
		TrainableStatisticalModel pwm = TrainableStatisticalModelFactory.createPWM(DNAAlphabetContainer.SINGLETON, ds.getElementLength(), 4 );
		// The mixture holds two independent copies of the PWM, with 4 as the hyperparameter of
		// each component weight.
		MixtureTrainSM mix = TrainableStatisticalModelFactory.createMixtureModel( new double[]{4,4}, new TrainableStatisticalModel[]{ pwm.clone(), pwm.clone() } );
		mix.train(ds);
		System.out.println(mix);
		
		// Recovers both component PWMs from the model's text: each line starting with "P(" is one
		// position, and every tab field keeps only the number after its last "=".
		String parsed = mix.toString();
		double[][][] pwms = new double[2][][];
		int pwmIndex = 0;
		LinkedList<double[]> list=new LinkedList<double[]>();
		String[] lines = parsed.split("\n");
		for(int i=0; i<lines.length; i++){
			if(lines[i].matches("^P\\(.*$")){
				String[] fields = lines[i].split("\t");
				double[] probs=new double[fields.length];
				
				// The position index is read from the first field, between the underscores and the
				// "=". When it does not equal the rows collected so far, a new component has
				// begun; e.g. after rows 0..L-1 the next index 0 differs from L, so the rows are
				// stored as pwms[0].
				int idx = Integer.parseInt(fields[0].replaceAll(".*?_", "").replaceAll("\\=.*", ""));
				if(idx!=list.size()){ pwms[pwmIndex] = list.toArray(new double[0][0]); list.clear(); pwmIndex++; }
				
				for(int j=0; j<fields.length; j++){
					fields[j] = fields[j].replaceAll(".*\\=", "").trim();
					probs[j] = Double.parseDouble(fields[j]);
				}
				
				list.add(probs);
			}
		}
		// The last component is stored after the loop, since no later line triggers its flush.
		pwms[pwmIndex] = list.toArray(new double[0][0]);
		
		int logoWidth = 300;
		
		GraphicsAdaptor adaptor;
		Graphics2D g;
		int height = SeqLogoPlotter.getHeight(logoWidth, pwms[0]);
		adaptor = new PDFAdaptor();
		g = adaptor.getGraphics(logoWidth, height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		SeqLogoPlotter.plotLogo(g, height, pwms[0] );
		adaptor.generateOutput( outpath + "_pwm1" + "." + adaptor.getGraphicsExtension() );	

		height = SeqLogoPlotter.getHeight(logoWidth, pwms[1]);
		adaptor = new PDFAdaptor();
		g = adaptor.getGraphics(logoWidth, height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		SeqLogoPlotter.plotLogo(g, height, pwms[1]);
		adaptor.generateOutput( outpath + "_pwm2" + "." + adaptor.getGraphicsExtension() );			
		
		// first and second count, per region, the hits given to each component that are not
		// opposite-strand echoes of an earlier hit; the position lists hold every hit.
		int[] first = new int[max];
		int[] second = new int[max];
		IntList[] firstPos = ArrayHandler.createArrayOf(new IntList(), max);
		IntList[] secondPos = ArrayHandler.createArrayOf(new IntList(), max);
		LinkedList<Sequence> list1 = new LinkedList<Sequence>();
		LinkedList<Sequence> list2 = new LinkedList<Sequence>();
		DoubleList w1 = new DoubleList();
		DoubleList w2 = new DoubleList();
		
		for(int i=0; i<ds.getNumberOfElements(); i++){
			Sequence seq = ds.getElementAt(i);
			int pos = poslist.get(i); 
			// Minus-strand positions are stored as -pos-1, so the sign marks the strand and minus
			// position 0 becomes -1 rather than colliding with plus 0.
			if("-".equals(strandlist.get(i))){pos =-pos-1; }
			// Each hit goes to the component with the highest value for it; only component 0
			// counts as first.
			if(mix.getIndexOfMaximalComponentFor(seq)==0){ // first
				
				boolean exists=false;
				for(int j=0; j<firstPos[idxs[i]].length(); j++){
					// A hit counts as already seen when it lies on the opposite strand (the encoded
					// positions differ in sign) within 16 of the stored one. Because
					// minus positions are -pos-1, the sum gives their offset; for example, stored
					// 10 and new minus 12 (encoded -13) sum to -3, which is under 16.
					if( (((firstPos[idxs[i]].get(j)<0) != (pos<0)) & (Math.abs(firstPos[idxs[i]].get(j)+pos)<16) ) ) {exists=true;}
				}
				if(!exists){ first[idxs[i]]++; }
				
				list1.add(seq); 
				w1.add( weights.get(i) ); 
				// The position is stored even when it matched an earlier hit, so later hits are
				// compared with all stored hits of the region.
				firstPos[idxs[i]].add( pos ); 
			}else{
				
				boolean exists=false;
				for(int j=0; j<secondPos[idxs[i]].length(); j++){
					// Same opposite-strand check as for the first component.
					if( (((secondPos[idxs[i]].get(j)<0) != (pos<0)) & (Math.abs(secondPos[idxs[i]].get(j)+pos)<16) ) ) {exists=true;}
				}
				if(!exists){ second[idxs[i]]++; }
				
				list2.add(seq); 
				w2.add( weights.get(i) );

				secondPos[idxs[i]].add( pos );
			}
		}
		
		// Each component needs at least one hit, since plotDepLogo takes its length from the first
		// sequence.
		plotDepLogo(list1, w1, outpath + "_dep1");
		plotDepLogo(list2, w2, outpath + "_dep2");
		
		int nboth = 0;
		int nfirst = 0;
		int nsecond = 0;
		int nneither=0;
		DoubleList bothList = new DoubleList();
		DoubleList firstList = new DoubleList(); 
		DoubleList secondList = new DoubleList(); 
		DoubleList firstList2 = new DoubleList(); 
		DoubleList secondList2 = new DoubleList(); 
		DoubleList neitherList = new DoubleList();
		
		printDistances(firstPos, secondPos, outpath);
		
		// Regions with hits from both components count as both. Those with only one are split by
		// whether that count exceeds 1, e.g. first=2 and second=0 goes to firstList2 and nfirst.
		// Regions without hits count as neither.
		for(int i=0; i<first.length; i++){
			if(first[i]>0 && second[i]>0){
				nboth++;bothList.add(allWeights[i]);
			}else if(first[i]>0){
				if(first[i]>1){ firstList2.add(allWeights[i]); }else{ firstList.add(allWeights[i]); }
				nfirst++;
			}else if(second[i]>0){
				if(second[i]>1){ secondList2.add(allWeights[i]); }else{ secondList.add(allWeights[i]); }
				nsecond++;
			}else{
				nneither++;neitherList.add(allWeights[i]);
			}
		}		
		System.out.println(first.length+" "+nboth+" "+ nfirst+" "+ nsecond+" "+nneither);
		System.out.println("Both: "+bothList.median(0, bothList.length()));
		System.out.println("First: "+firstList.median(0, firstList.length()));
		System.out.println("Second: "+secondList.median(0, secondList.length()));
		System.out.println("First2: "+firstList2.median(0, firstList2.length()));
		System.out.println("Second2: "+secondList2.median(0, secondList2.length()));
		System.out.println("Neither: "+neitherList.median(0, neitherList.length()));
		
		REnvironment re = new REnvironment();
		re.createVector("counts", new double[]{nboth, nfirst, nsecond, nneither } );
		re.createVector("both", bothList.toArray() );
		re.createVector("first", firstList.toArray() );
		re.createVector("second", secondList.toArray() );
		re.createVector("first2", firstList2.toArray() );
		re.createVector("second2", secondList2.toArray() );
		re.createVector("neither", neitherList.toArray() );
		// matrix(counts,nrow=2) fills by column, giving rows (both, second) and (first, neither):
		// a 2x2 table of first present against second present. fval holds the odds ratio estimate
		// and the p-value.
		re.voidEval("f<-fisher.test(matrix(counts,nrow=2))");
		double[] fval = re.eval("c(f$estimate,f$p.value)").asDoubles();

		PrintWriter wr = new PrintWriter(outpath + "_fisher.txt");
		wr.println( Arrays.toString( re.eval("counts").asDoubles() ) );
		wr.println( Arrays.toString(fval) );
		wr.close();
		
		// Leading and trailing N positions are trimmed, so the consensus names only the
		// informative core.
		String cons1 = (getConsensus(DNAAlphabetContainer.SINGLETON, pwms[0])).replaceAll("^N+", "").replaceAll("N+$", "");
		String cons2 = (getConsensus(DNAAlphabetContainer.SINGLETON, pwms[1])).replaceAll("^N+", "").replaceAll("N+$", "");
		
		re.voidEval("both<-log(both);first2<-log(first2);second2<-log(second2);first<-log(first);second<-log(second);neither<-log(neither);");
		// The list order both, first2, second2, first, second, neither must match the order of the
		// stars vector built in the boxplot code.
		re.voidEval("li<-list( both=both,\""+cons1+">1\"=first2,\""+cons2+">1\"=second2,"+cons1+"=first,"+cons2+"=second,neither=neither );");

		// The test objects bo, fi, se, fi2 and se2 stay in the R session because the boxplot
		// labels read their p-values.
		System.out.println( re.eval("bo<-ks.test(both,neither);bo$p.value").asDouble() );
		System.out.println( re.eval("fi<-ks.test(first,neither);fi$p.value").asDouble() );
		System.out.println( re.eval("se<-ks.test(second,neither);se$p.value").asDouble() );
		System.out.println( re.eval("fi2<-ks.test(first2,neither);fi2$p.value").asDouble() );
		System.out.println( re.eval("se2<-ks.test(second2,neither);se2$p.value").asDouble() );
		re.eval("twos1<-ks.test(both,first2)$p.value; twos2<-ks.test(both,second2)$p.value");
		re.eval("double1<-ks.test(first2,first)$p.value;double2<-ks.test(second2,second)$p.value");

		// Thresholds apply to p times 9: e.g. p=0.0001 gives 0.0009, which is below 0.001 and
		// earns "**".
		re.voidEval("stars<-function(p){if(p*9<0.00001){\"***\"}else if(p*9<0.001){\"**\"}else if(p*9<0.01){\"*\"}else{\"\"}};");
		// Box labels get "(N=count)". The y range reaches 20% of the data span above the maximum,
		// and stars sit 5% above it, with none for neither.
		re.plotToPDF("par(mar=c(23,4.5,4,2)+0.1);nam<-paste(names(li),\" (N=\",unlist(lapply(li,length)),\")\",sep=\"\");names(li)<-nam;ma<-max(unlist(li));diff<-max(unlist(li))-min(unlist(li));boxplot(li,las=2,ylim=c(min(unlist(li)),ma+diff*0.2),ylab=\"log(peak statistic)\",cex.axis=1.5,cex.lab=1.5);sta<-c(stars(bo$p.value),stars(fi2$p.value),stars(se2$p.value),stars(fi$p.value),stars(se$p.value),\"\");text(1:length(li),ma+diff*.05,sta);", 5, 8, outpath+"_boxplots.pdf", true);
		
		re.close();
	}
	

	/**
	 * Collects, per region, pairwise offsets between hits of the first component, of the second,
	 * and across the two. Same-strand offsets go into index 0 and opposite-strand offsets into
	 * index 1, then each list is drawn as a histogram.
	 */
	private static void printDistances(IntList[] firstPos, IntList[] secondPos, String outpath) throws Exception {
		
		IntList[] mixList = new IntList[]{new IntList(), new IntList()};
		IntList[] firstList = new IntList[]{new IntList(), new IntList()};
		IntList[] secondList = new IntList[]{new IntList(), new IntList()};
		
		for(int i=0; i<firstPos.length; i++){
			IntList first = firstPos[i];
			IntList second = secondPos[i];
			
			// first/first
			for(int j=1; j<first.length(); j++){
				for(int k=0; k<j; k++){
					int pos1 = first.get(j);
					int pos2 = first.get(k);
					
					if(pos1>=0 && pos2>=0){
						// For two minus hits the difference of encoded values is the negated
						// difference of their real positions, e.g. -13 and -11 (positions 12 and
						// 10) give -2.
						firstList[0].add(pos1-pos2);
					}else if(pos1<0 && pos2<0){
						firstList[0].add(pos1-pos2);
					}else if(pos1<0 && pos2>=0){
						// The minus position is decoded back with -p-1, so the offset is the
						// plus-strand position minus the minus-strand one, e.g. -13 and 10 give
						// -13-(-11) = -2.
						firstList[1].add( pos1 - (-pos2-1) );
					}else{
						firstList[1].add( pos2 - (-pos1-1) );
					}
				}
			}
			
			// second/second
			for(int j=1; j<second.length(); j++){
				for(int k=0; k<j; k++){
					int pos1 = second.get(j);
					int pos2 = second.get(k);
					
					if(pos1>=0 && pos2>=0){
						secondList[0].add(pos1-pos2);
					}else if(pos1<0 && pos2<0){
						secondList[0].add(pos1-pos2);
					}else if(pos1<0 && pos2>=0){
						secondList[1].add( pos1 - (-pos2-1) );
					}else{
						secondList[1].add( pos2 - (-pos1-1) );
					}
				}
			}	
			
			// first/second
			for(int j=0; j<first.length(); j++){
				for(int k=0; k<second.length(); k++){
					int pos1 = first.get(j);
					int pos2 = second.get(k);
					
					if(pos1>=0 && pos2>=0){
						// Cross offsets are second minus first on the same strand; on opposite
						// strands they are again plus-strand position minus decoded minus-strand
						// position, whichever component each belongs to.
						mixList[0].add(pos2-pos1);
					}else if(pos1<0 && pos2<0){
						mixList[0].add(pos2-pos1);
					}else if(pos1<0 && pos2>=0){
						mixList[1].add( pos2 - (-pos1-1) );
					}else{
						mixList[1].add( pos1 - (-pos2-1) );
					}
				}
			}	
			
		}

		REnvironment re = new REnvironment();
		re.createVector("mix.same", mixList[0].toArray());
		re.createVector("mix.diff", mixList[1].toArray());
		re.createVector("first.same", firstList[0].toArray());
		re.createVector("first.diff", firstList[1].toArray());
		re.createVector("second.same", secondList[0].toArray());
		re.createVector("second.diff", secondList[1].toArray());
		// my.plot draws a histogram with n breaks, titled with the count of values and the ten
		// most frequent values with their frequencies.
		re.voidEval("my.plot<-function(x,n,title){ so<-sort(table(x),decreasing=T)[1:10];main<-paste(names(so),\"=\",so,sep=\"\",collapse=\", \");hist(x,n,main=paste(title,\": \",\"N=\",length(x),\"; \",main,sep=\"\",collapse=\"\")); }");
		re.plotToPDF("my.plot(mix.same,1000,\"Both, same strand\");my.plot(mix.diff,1000,\"Both, different strands\");my.plot(first.same,1000,\"First, same strand\");my.plot(first.diff,1000,\"First, different strands\");my.plot(second.same,1000,\"Second, same strand\");my.plot(second.diff,1000,\"Second, different strands\")", 30,5, outpath+"_distances.pdf", true);
		re.close();
	}
	
	/**
	 * Draws one dependency logo for all given sequences, with w1 as per-sequence weights, into a
	 * 2500-wide PDF at path.
	 */
	private static void plotDepLogo(LinkedList<Sequence> list1, DoubleList w1, String path) throws Exception{
		int width = 2500;
		int height = SeqLogoPlotter.getHeightForDependencyLogo(list1.get(0).getLength(), list1.size(), new int[]{750}, width, 250 );
		GraphicsAdaptor adaptor = new PDFAdaptor();
		Graphics2D g = adaptor.getGraphics(width, height);
	
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		SeqLogoPlotter.plotDependencyLogo(new DataSet("",list1), null, 2, null, w1.toArray(), g, width, 0, 0, new int[]{list1.size()}, new int[]{750}, 0.03,250,false,3,false,true,true,0.05);
		adaptor.generateOutput( path + "." + adaptor.getGraphicsExtension() );	
	}
	
	/**
	 * Builds a consensus string with one character per PFM row; each row needs at least two
	 * entries.
	 */
	public static String getConsensus(AlphabetContainer con, double[][] pfm){
		String c="";
		for(int l=0; l<pfm.length; l++){
			
			// m tracks the largest and s the second-largest entry, starting from the first two
			// entries.
			int m = pfm[l][0]>pfm[l][1]?0:1;
			int s = 1-m;
			
			for(int p=2; p<pfm[l].length; p++){
				// A new maximum pushes the old one down to second place, so s stays correct when a
				// later entry beats both.
				if(pfm[l][m]<pfm[l][p]){
					s=m;
					m=p;
				}else if(pfm[l][s]<pfm[l][p]){
					s=p;
				}
			}
			
			// The symbol is upper case if the top probability exceeds 0.6 and leads the second by
			// more than 0.1, lower case if it only exceeds 0.6, otherwise N. E.g.
			// [0.1,0.65,0.6,0.0] gives m=1 and s=2 with margin 0.05, so lower case.
			if(pfm[l][m]>0.6){
				if(pfm[l][m]-pfm[l][s]>0.1){
					c+=con.getSymbol(l, m);
				}else{
					c+=con.getSymbol(l, m).toLowerCase();
				}
			}else{
				c+="N";
			}
		}
		return c;
	}	

}
