/*
 * Pairs transcripts of two annotation files by reciprocal best nucleotide-level F1 and writes one
 * tab-separated line per second-file transcript. readTranscripts parses the CDS rows of each file
 * into chromosome groups. compare runs in both directions, filling one map from cuff ID to best
 * pred and one from pred ID to best cuff, and sets exon boundary flags on each match it stores.
 * main then keeps only cuff entries whose pred points back to them and prints that pred
 * transcript's counts, or NA columns.
 */
package lorlaLio;

import de.jstacs.utils.Pair;
import lorlaLio.EvaluateJunctions.Exon;
import lorlaLio.EvaluateJunctions.Transcript;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class EvaluateCufflinks3 {
	 public static void main ( String[] args ) throws Exception {
		 	HashMap<String, LinkedList<Transcript>> predMap = readTranscripts( args[0] );
		 	HashMap<String, LinkedList<Transcript>> cuffMap = readTranscripts(args[1]);
		 	
		 	Iterator<String> it = predMap.keySet().iterator();
		 	
		 	HashMap<String,Pair<String,Double>> idMapCuff = new HashMap<String,Pair<String,Double>>();
		 	HashMap<String,Pair<String,Double>> idMapPred = new HashMap<String,Pair<String,Double>>();
		 	
		 	while( it.hasNext() ) {
		 		String chrom = it.next();
		 		LinkedList<Transcript> pred = predMap.get(chrom);
		 		LinkedList<Transcript> cuff = cuffMap.get(chrom);
		 		if(pred!=null){
		 			// In the second call the roles swap, so flags land on cuff exons, while this
		 			// call sets the flags on pred exons that the output reads.
		 			compare(pred, cuff, idMapCuff,chrom);
		 		}
		 		if(cuff!=null){
		 			compare(cuff, pred, idMapPred,chrom);
		 		}
		 	}
		 	
		 	
		 	PrintWriter transcriptWriter = new PrintWriter(args[0]+"_cufflinks3.eval");
		 	
		 	// keep only reciprocal best matches
		 	HashMap<String,Pair<String,Double>> idMapCuff2 = new HashMap<String,Pair<String,Double>>();
		 	// A cuff ID survives only if the reverse map sends its pred back to the same cuff.
		 	// Example: cuff A → pred P but pred P → cuff B drops A, which then prints as NA.
		 	Iterator<String> cuffIds = idMapCuff.keySet().iterator();
		 	while(cuffIds.hasNext()){
		 		String cuffId = cuffIds.next();
		 		String predId = idMapCuff.get(cuffId).getFirstElement();
		 		String revId = idMapPred.get(predId).getFirstElement();
		 		if(cuffId.equals(revId)){
		 			idMapCuff2.put(cuffId, idMapCuff.get(cuffId));
		 		}
		 	}
		 	
		 	idMapCuff = idMapCuff2;
		 	
		 	Iterator<String> chromIt = cuffMap.keySet().iterator(); 
			// Keyed by ID so that a transcript placed in several chromosome groups yields one
			// output line.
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
			
			Iterator<String> uniIds = uniTrans.keySet().iterator();
			while( uniIds.hasNext() ) {
				String cuffID = uniIds.next();
				Transcript tra = uniTrans.get(cuffID);
				
				String transID = null;
				double f1 = 0;
				
				if( (idMapCuff.get(tra.getID())) != null  ) {
					transID = idMapCuff.get(tra.getID()).getFirstElement();
					f1 = idMapCuff.get(tra.getID()).getSecondElement();
				}
				
				if (transID != null) {
					// The printed flag counts come from compare, which validated every match at
					// the moment it was stored, before the reciprocal filter ran.
					tra = uniPred.get(transID);
					
						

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
								+"\t"+tra.getNumberOfValidExons()
								+"\t"+cuffID+"\t"+f1);
						

					
				}else {
					String[] chroms = tra.getChroms();
					String chromStr = chroms.length == 1? chroms[0] : Arrays.toString(chroms);
					transcriptWriter.println(chromStr
							+"\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA"
							+"\t"+cuffID+"\t"+f1);
				}
				
			}
		 	
		 	transcriptWriter.close();
	 }
	 
	 /**
	  * For each transcript in cuff, scores only those pred transcripts for which overlaps returns
	  * true. It keeps the one with the strictly highest F1 and stores it if positive and better
	  * than an entry left by an earlier chromosome group. Each newly stored match then has its
	  * exons on chrom checked against the cuff exons; exons on other chromosomes get no flags
	  * here.
	  */
	 private static void compare(LinkedList<Transcript> pred, LinkedList<Transcript> cuff,
				HashMap<String,Pair<String,Double>> idMap,String chrom) {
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
						 if(p.overlaps(c)){
							 double f1 = getF1(p, c,chrom);
							 if (f1 > maxF1 ) {
								 maxF1 = f1;
								 bestP = p;
							 }
						 }
					 }
					 
					 if( maxF1 > 0 ){
						 Pair<String, Double> prev = idMap.get(c.getID());
						 if( prev == null || prev.getSecondElement() < maxF1 ){
							 if( prev != null ) {
								 // Resets the newly chosen transcript, not the one stored earlier
								 // for this ID.
								 bestP.resetExons();
							 }
							 idMap.put(c.getID(),new Pair<String,Double>(bestP.getID(),maxF1));
							 
							 // validate exons
							 Exon[] pe = bestP.getExonsOnChrom(chrom);
							 Exon[] ce = c.getExonsOnChrom(chrom);
							 
							 int[] corr = new int[pe.length];
							 Arrays.fill(corr, -1);
							 // First matching cuff exon wins. A single-exon pred inside a cuff
							 // exon is paired without flags. A first, non-last exon needs its end
							 // (plus) or start (minus) equal and gets donor. A last, non-first
							 // exon needs the other boundary equal and gets acceptor. Any exon
							 // equal at both ends gets both. Because the terminal cases are tested
							 // first, a first exon matching exactly still gets only donor, and
							 // inner exons match only on both ends.
							 for( int k = 0; k < pe.length; k++ ) {
								 for( int l = 0; l < ce.length; l++ ) {
									 if(pe[k].getStrand()){
										 if(pe[k].isFirst() && pe[k].isLast()
												 && pe[k].getStart() >= ce[l].getStart()
												 && pe[k].getEnd() <= ce[l].getEnd()){
											 corr[k] = l;
											 break;
										 }else if(pe[k].isFirst() && !pe[k].isLast() && pe[k].getEnd() == ce[l].getEnd()){
											 corr[k] = l;
											 pe[k].setDonorValid(true);
											 break;
										 }else if(pe[k].isLast() && !pe[k].isFirst() && pe[k].getStart() == ce[l].getStart()){
											 corr[k] = l;
											 pe[k].setAcceptorValid(true);
											 break;
										 }else if(pe[k].getStart() == ce[l].getStart() && pe[k].getEnd() == ce[l].getEnd()){
											 corr[k] = l;
											 pe[k].setAcceptorValid(true);
											 pe[k].setDonorValid(true);
											 break;
										 }
									}else{
										 if(pe[k].isFirst() && pe[k].isLast()
												 && pe[k].getStart() >= ce[l].getStart()
												 && pe[k].getEnd() <= ce[l].getEnd()){
											 corr[k] = l;
											 break;
										 }else if(pe[k].isFirst() && !pe[k].isLast() && pe[k].getStart() == ce[l].getStart()){
											 corr[k] = l;
											 pe[k].setDonorValid(true);
											 break;
										 }else if(pe[k].isLast() && !pe[k].isFirst() && pe[k].getEnd() == ce[l].getEnd()){
											 corr[k] = l;
											 pe[k].setAcceptorValid(true);
											 break;
										 }else if(pe[k].getStart() == ce[l].getStart() && pe[k].getEnd() == ce[l].getEnd()){
											 corr[k] = l;
											 pe[k].setAcceptorValid(true);
											 pe[k].setDonorValid(true);
											 break;
										 }
									}
								 }
							 }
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
		 * Only exons on chrom are counted, with inclusive ends: positions covered by both count as
		 * tp, p only as fp, c only as fn. Example: p = 10-19 and c = 15-24 give tp = fp = fn = 5,
		 * so sn = pr = 0.5 and F1 = 0.5; pairs with no shared position give 0/0 = NaN, which
		 * compare never selects.
		 */
		private static double getF1( Transcript p, Transcript c, String chrom ) {
			Exon[] pe = p.getExonsOnChrom(chrom);
			Exon[] ce = c.getExonsOnChrom(chrom);
			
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

			//get F1
			double sn = tp/(tp+fn);
			double pr = tp/(tp+fp);

			return (2*sn*pr)/(sn+pr);
		}
	 
	 
	 
/**
 * Skips blank and #-lines and keeps rows whose third tab column is CDS; columns 1, 4, 5 and 7 give
 * chromosome, start, end and strand, with anything but + read as minus. The text after the last
 * Parent= up to the next semicolon is the ID, e.g. ID=x;Parent=t1;Name=y gives t1, and rows
 * sharing an ID build one transcript before grouping by chromosome.
 */
private static HashMap<String,LinkedList<Transcript>> readTranscripts( String file ) throws Exception {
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

		HashMap<String, LinkedList<Transcript>> predMap = EvaluateJunctions.groupByChrom(transcripts);
		return predMap;
		
}
}
