/*
 * Scores each transcript of the second input file against those of the first by nucleotide-level
 * F1 over their CDS exons, then writes one tab-separated line per second-file transcript.
 * readGroupedTranscripts parses both files into chromosome groups. compare fills a shared map from
 * each cuff ID to its best pred ID and F1, using getF1, which sums getMeasures counts over all
 * chromosomes either transcript touches. main then collapses the groups into ID-keyed maps, runs
 * validateExons on each matched pair to set boundary flags on the pred transcript, and prints its
 * counts or NA columns.
 */
package lorlaLio;

import de.jstacs.utils.Pair;
import lorlaLio.EvaluateJunctions.Exon;
import lorlaLio.EvaluateJunctions.Transcript;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class EvaluateCufflinks2b {
	 public static void main ( String[] args ) throws Exception {
		 	HashMap<String, LinkedList<Transcript>> predMap = readGroupedTranscripts( args[0] );
		 	HashMap<String, LinkedList<Transcript>> cuffMap = readGroupedTranscripts( args[1] );
		 	
		 	
		 	Iterator<String> it = predMap.keySet().iterator();
		 	
		 	// Keyed by cuff transcript ID; each value holds the pred ID with the highest F1 seen
		 	// across all chromosome groups, together with that F1.
		 	HashMap<String,Pair<String,Double>> idMap = new HashMap<String,Pair<String,Double>>();
		 	
		 	while( it.hasNext() ) {
		 		String chrom = it.next();
		 		LinkedList<Transcript> pred = predMap.get(chrom);
		 		LinkedList<Transcript> cuff = cuffMap.get(chrom);

		 		// Chromosomes present only in cuffMap are never visited, so their cuff transcripts
		 		// get no idMap entry and are printed with NA.
		 		compare(pred, cuff, idMap, chrom);
		 	}
		 	
		 	
		 	PrintWriter transcriptWriter = new PrintWriter(args[0]+"_coding"+"_cufflinks2a.eval");
		 	
		 	Iterator<String> chromIt = cuffMap.keySet().iterator(); 
			// A transcript on several chromosomes can sit in more than one group; keying by ID
			// collapses these copies so each cuff ID yields one output line.
			HashMap<String,Transcript> uniTrans = new HashMap<String,Transcript>();
			while( chromIt.hasNext() ) {
				String chrom = chromIt.next();
				LinkedList<Transcript> trans = cuffMap.get(chrom);
				if( trans != null ) {
					for( int i = 0; i < trans.size(); i++ ) {
						Transcript tra = trans.get(i);
						uniTrans.put(tra.getID(), tra);
					}
				}
			}
			
			HashMap<String,Transcript> uniPred = new HashMap<String,Transcript>();
		 	chromIt = predMap.keySet().iterator(); 
			while( chromIt.hasNext() ) {
				String chrom = chromIt.next();
				LinkedList<Transcript> trans = predMap.get(chrom);
				if( trans != null ) {
					for( int i = 0; i < trans.size(); i++ ) {
						Transcript tra = trans.get(i);
							uniPred.put(tra.getID(), tra);
					}
				}
			}
			
			System.out.println("num: "+uniPred.size());
			
			Iterator<String> uniIds = uniTrans.keySet().iterator();
			while( uniIds.hasNext() ) {
				
				String cuffID = uniIds.next();
				Transcript tra = uniTrans.get(cuffID);
				Transcript cuffT = tra;
				// Exon count of the cuff transcript, taken before tra is replaced by its matched
				// pred transcript; it becomes the last column.
				int origExons = tra.getNumberOfExons();
				
				String transID = null;
				double f1 = 0;
				
				if( (idMap.get(tra.getID())) != null  ) {
					transID = idMap.get(tra.getID()).getFirstElement();
					f1 = idMap.get(tra.getID()).getSecondElement();
				}
				
				if (transID != null) {
					tra = uniPred.get(transID);
					
					// Must run before printing, because the valid acceptor, donor and exon counts
					// read the flags it sets.
					validateExons(tra,cuffT);
					
						

					String[] chroms = tra.getChroms();
						String chromStr = chroms.length == 1? chroms[0] : Arrays.toString(chroms);
						transcriptWriter.println(chromStr
								+"\t"+tra.getStart()
								+"\t"+tra.getEnd()
								+"\t"+(tra.getStrand()?"+":"-")
								+"\t"+tra.getID()
								+"\t"+tra.getNumberOfExons()
								+"\t"+tra.getNumberOfValidAcceptors()
								+"\t"+tra.getNumberOfValidDonors()
								+"\t"+tra.getNumberOfValidExons(false)
								+"\t"+cuffID+"\t"+f1+"\t"+origExons);
						
				}else {
					// Unmatched rows use the cuff transcript's own chromosome, put NA in the eight
					// pred columns and report f1 as 0.
					String[] chroms = tra.getChroms();
					String chromStr = chroms.length == 1? chroms[0] : Arrays.toString(chroms);
					transcriptWriter.println(chromStr
							+"\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA"
							+"\t"+cuffID+"\t"+f1+"\t"+origExons);
				}
				
			}
		 	
		 	transcriptWriter.close();

	 }
	 
	 /**
	  * For each cuff transcript, keeps the pred with the strictly largest F1, so ties keep the
	  * earlier one. The result is stored only if it is positive and beats what an earlier
	  * chromosome group stored for that ID, so the best match over all groups wins.
	  */
	 private static void compare ( LinkedList<Transcript> pred, LinkedList<Transcript> cuff, HashMap<String,Pair<String,Double>> idMap, String chrom ) {
		 for( int i = 0; i < pred.size(); i++ ) {
			 pred.get(i).sortExons();
		 }
		 
		 if ( cuff == null) {
			 // do nothing
			 
		 }else {
			 
			 for( int i = 0; i < cuff.size(); i++ ) {
				 cuff.get(i).sortExons();
			 }
			 
			 for( int i = 0; i < cuff.size(); i++ ) {
				 Transcript c = cuff.get(i);
				 double maxF1 = 0;
				 Transcript bestP = null;
				 for( int j = 0; j < pred.size(); j++ ) {
					 Transcript p = pred.get(j);
					 // Pairs with no shared position give tp = 0, so sn = pr = 0 and F1 = 0/0 =
					 // NaN; NaN > maxF1 is false, so such pairs are never chosen.
					 double f1 = getF1(p, c,chrom);
					 if (f1 > maxF1 ) {
						 maxF1 = f1;
						 bestP = p;
					 }
				 }
				 
				 if( maxF1 > 0 ){
					 
					 Pair<String, Double> prev = idMap.get(c.getID());
					 if( prev == null || prev.getSecondElement() < maxF1 ) {
						 idMap.put(c.getID(),new Pair<String,Double>(bestP.getID(),maxF1));
					 }
				 }
				 
			 }
			 
		 }
		 
	 }
	 
	/**
	 * On every chromosome of either transcript, marks pred exon boundaries that equal cuff exon
	 * boundaries: on plus strand an equal start sets acceptor and an equal end sets donor, on
	 * minus the roles swap. The scan stops at the first cuff exon matching either boundary.
	 * Example: plus-strand pred exon 100-200 against cuff exons 100-180 then 150-200 gets only its
	 * acceptor marked.
	 */
	private static void validateExons(Transcript bestP, Transcript c) {
		String[] chroms = bestP.getChroms();
		bestP.resetExons();
		
		HashSet<String> allChroms = new HashSet<String>();
		for( int i = 0; i < chroms.length; i++ ) {
			allChroms.add(chroms[i]);
		}
		
		chroms = c.getChroms();
		for( int i = 0; i < chroms.length; i++ ) {
			allChroms.add(chroms[i]);
		}
		
		Iterator<String> it = allChroms.iterator();
		
		while( it.hasNext() ) {
			String chrom = it.next();
			
			Exon[] pe = bestP.getExonsOnChrom(chrom);
			Exon[] ce = c.getExonsOnChrom(chrom);
			
			// validate exons
			int[] corr = new int[pe.length];
			Arrays.fill(corr, -1);
			for( int k = 0; k < pe.length; k++ ) {
				for( int l = 0; l < ce.length; l++ ) {
					boolean found = false;


					if(pe[k].getStrand()){
						if(pe[k].getStart() == ce[l].getStart()){
							pe[k].setAcceptorValid(true);
							found = true;
						}
						if(pe[k].getEnd() == ce[l].getEnd()){
							pe[k].setDonorValid(true);
							found = true;
						}
					}else{
						if(pe[k].getStart() == ce[l].getStart()){
							pe[k].setDonorValid(true);
							found = true;
						}
						if(pe[k].getEnd() == ce[l].getEnd()){
							pe[k].setAcceptorValid(true);
							found = true;
						}
					}
					if(found) {
						break;
					}
				}
			}
		}
		
	}

	/**
	 * Returns the smallest start and largest end; an empty array gives {Integer.MAX_VALUE, 0}.
	 */
	private static int[] getStartEnd(Exon[] pe) {
		int start = Integer.MAX_VALUE;
		int end = 0;

		for( int i = 0; i < pe.length; i++ ) {
			if( pe[i].getStart() < start ) {
				start = pe[i].getStart();
			}
			if( pe[i].getEnd() > end ){
				end = pe[i].getEnd();
			}
		}
		return new int[] {start,end};
	}
	
	/**
	 * Builds one mask per exon set over the joint span, with inclusive exon ends, and counts
	 * positions covered by both (tp), pe only (fp) and ce only (fn). Example: pe = 10-19 and ce =
	 * 15-24 span 15 positions, giving tp = fp = fn = 5.
	 */
	private static double[] getMeasures(Exon[] pe, Exon[] ce) {
		// get TP,FP,FN
		int[] pse = getStartEnd(pe);
		int[] cse = getStartEnd(ce);
		int start = Math.min(pse[0], cse[0]);
		int end = Math.max(pse[1], cse[1]);

		boolean[] pm = new boolean[end-start+1];
		boolean[] cm = new boolean[end-start+1];

		for( int i = 0; i < pe.length; i++ ) {
			for( int j = pe[i].getStart(); j <= pe[i].getEnd(); j++ ) {
				pm[j-start] = true;
			}
		}

		for( int i = 0; i < ce.length; i++ ) {
			for( int j = ce[i].getStart(); j <= ce[i].getEnd(); j++ ) {
				cm[j-start] = true;
			}
		}

		double tp =0; 
		double fp = 0;
		double fn = 0;

		for( int i = 0; i < pm.length; i++ ){
			if( pm[i] && cm[i] ){
				tp++;
			}else if( pm[i] ){
				fp++;
			}else if ( cm[i] ){
				fn++;
			}
		}

		return new double[]{ tp,fp,fn };
	}

	/**
	 * Adds the counts from every other chromosome holding an exon of either transcript, so split
	 * transcripts are scored as a whole. F1 = 2·sn·pr/(sn+pr), i.e. 2tp/(2tp+fp+fn); the 5/5/5
	 * example gives 0.5.
	 */
	private static double getF1( Transcript p, Transcript c, String chrom ) {

		Exon[] pe = p.getExonsOnChrom(chrom);
		Exon[] ce = c.getExonsOnChrom(chrom);
		double[] meas = getMeasures(pe, ce);
		double tp =meas[0]; 
		double fp = meas[1];
		double fn = meas[2];
		//get exons on other chroms
		Exon[] npe = p.getExonsNotOnChrom(chrom);
		Exon[] nce = c.getExonsNotOnChrom(chrom);

		HashSet<String> otherChroms = new HashSet<String>();
		for( int i = 0; i < npe.length; i++ ) {
			otherChroms.add(npe[i].getChroms()[0]);
		}
		for( int i = 0; i < nce.length; i++ ) {
			otherChroms.add(nce[i].getChroms()[0]);
		}

		Iterator<String> it = otherChroms.iterator();
		while (it.hasNext() ) {
			String currChrom = it.next();

			Exon[] pe2 = p.getExonsOnChrom(currChrom);
			Exon[] ce2 = c.getExonsOnChrom(currChrom);

			double[] temp = getMeasures(pe2, ce2);
			tp += temp[0];
			fp += temp[1];
			fn += temp[2];
		}

		//get F1
		double sn = tp/(tp+fn);
		double pr = tp/(tp+fp);

		return (2*sn*pr)/(sn+pr);
	}
	
	 
	 /**
	  * Skips blank and #-lines and keeps only rows whose third tab column is CDS in any case;
	  * columns 1, 4, 5, 7 and 9 give chromosome, start, end, strand and attributes. Anything but +
	  * is read as minus strand.
	  */
	 public static HashMap<String,Transcript> readTranscripts ( String file ) throws NumberFormatException, IOException, CloneNotSupportedException {
	  		BufferedReader read = new BufferedReader(new FileReader(file));
	  		
	  		HashMap<String,Transcript> transcripts = new HashMap<String,Transcript>();
	  		
	  		String str = null;
	  		while( (str = read.readLine()) != null ) {
	  			
	  			if( str.trim().startsWith("#") || str.trim().length() == 0 ){
					continue;
				}
	  			
	  			String[] parts = str.split("\t");
	  			
	  			if( parts[2].equalsIgnoreCase("CDS") ) {
	  				
	  				String chrom = parts[0];
	  				int start = Integer.parseInt( parts[3] );
	  				int end = Integer.parseInt( parts[4] );
	  				boolean strand = "+".equals( parts[6] );
	  				String id = parts[8];
	  				// The greedy pattern drops text up to the last Parent= and then from the next
	  				// semicolon on, e.g. ID=x;Parent=t1;Name=y gives t1; rows sharing this ID
	  				// become exons of one Transcript.
	  				id = id.replaceAll(".*Parent=", "").replaceAll(";.*", "");
	  				
	  				Exon exon = new Exon(chrom, start, end, strand);
	  				
	  				Transcript curr = null;
	  				
	  				if ( transcripts.containsKey(id) ) {
	  					curr = transcripts.get(id);
	  				}else {
	  					curr = new Transcript(id);
	  					transcripts.put(id, curr);
	  				}
	  				curr.addExon(exon);
	  			}
	  		}
	  		read.close();
	  		
			  return transcripts;
	  }
	 
	 /**
	  * Regroups the ID map by chromosome, the form that main and compare iterate.
	  */
	 public static HashMap<String,LinkedList<Transcript>> readGroupedTranscripts( String file ) throws Exception {
		 HashMap<String,Transcript> transcripts = readTranscripts(file);

			HashMap<String, LinkedList<Transcript>> predMap = EvaluateJunctions.groupByChrom(transcripts);
			
			return predMap;
			
	 }
}
