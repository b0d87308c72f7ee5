/*
 * Scores predicted transcripts against a second transcript set, called cuff here, read as CDS
 * lines from two tab-separated annotation files. For each chromosome of the prediction file, each
 * cuff transcript is paired with the overlapping prediction of highest nucleotide-level F1,
 * provided that score is positive. Exact exon boundary matches then mark that prediction's exons
 * as having valid donors or acceptors. The pairing map is filled across all chromosomes before any
 * output is written, because the written counts depend on those flags. One row per cuff transcript
 * is written to the prediction file name plus _cufflinks2.eval.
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

public class EvaluateCufflinks2 {

	public static void main(String[] args) throws Exception {
		
		// args[0] holds the predictions and args[1] the reference; both are parsed the same way.
		HashMap<String, LinkedList<Transcript>> predMap = readTranscripts(args[0]);
		HashMap<String, LinkedList<Transcript>> cuffMap = readTranscripts(args[1]);
		
		
		// Only chromosomes present in the prediction file are compared, so cuff transcripts found
		// only elsewhere stay unpaired and get NA rows.
		Iterator<String> it = predMap.keySet().iterator();
		// Maps cuff transcript ID to the best prediction ID and its F1; it is shared by every
		// compare call, so the highest score over all chromosomes wins.
		HashMap<String,Pair<String,Double>> idMap = new HashMap<String,Pair<String,Double>>();
		
		String chrom;  
		LinkedList<Transcript> pred;
		LinkedList<Transcript> cuff;
		while(it.hasNext()){
			chrom = it.next();
			pred = predMap.get(chrom);
			cuff = cuffMap.get(chrom);
			compare(pred,cuff,idMap,chrom);
		}
		
		PrintWriter transcriptWriter = new PrintWriter(args[0]+"_cufflinks2.eval");
		
		it = cuffMap.keySet().iterator();
		
		// Keyed by ID, so a transcript listed under several chromosomes yields one output row.
		HashMap<String,Transcript> uniTrans = new HashMap<String,Transcript>();
		while(it.hasNext()){
			chrom = it.next();
			LinkedList<Transcript> trans = cuffMap.get(chrom);
			if(trans!=null){
				for(int i=0;i<trans.size();i++){
					Transcript tra = trans.get(i);	
					uniTrans.put(tra.getID(), tra);
				}
			}
		}
		
		HashMap<String,Transcript> uniPred = new HashMap<String,Transcript>();
		it = predMap.keySet().iterator();
		while(it.hasNext()){
			chrom = it.next();
			LinkedList<Transcript> trans = predMap.get(chrom);
			if(trans!=null){
				for(int i=0;i<trans.size();i++){
					Transcript tra = trans.get(i);	
					uniPred.put(tra.getID(), tra);
				}
			}
		}
		
		
		System.out.println("num: "+uniPred.size());
		
		Iterator<String> uniIds = uniTrans.keySet().iterator();
		while(uniIds.hasNext()){
			String cuffID = uniIds.next();
			Transcript tra = uniTrans.get(cuffID);
			String transID = null;
			double f1 = 0d;
			// Unpaired cuff transcripts keep a null prediction ID and an F1 of 0.
			if(idMap.get(tra.getID())!=null){
				transID = idMap.get(tra.getID()).getFirstElement();
				f1 = idMap.get(tra.getID()).getSecondElement();
			}
			if(transID!=null){
				// Coordinates, strand, ID and valid-site counts in the row come from the paired
				// prediction, using the flags set in compare; the cuff ID and F1 are appended.
				tra = uniPred.get(transID);
				String[] chroms = tra.getChroms();
				String chromStr = chroms.length==1?chroms[0]:Arrays.toString(chroms);
				transcriptWriter.println(chromStr+"\t"+tra.getStart()+"\t"+tra.getEnd()+"\t"+(tra.getStrand()?"+":"-")+"\t"+tra.getID()+
						"\t"+tra.getNumberOfExons()+"\t"+tra.getNumberOfValidAcceptors()+"\t"+tra.getNumberOfValidDonors()
						+"\t"+tra.getNumberOfValidExons()+"\t"+cuffID+"\t"+f1);
			}else{
				String[] chroms = tra.getChroms();
				String chromStr = chroms.length==1?chroms[0]:Arrays.toString(chroms);
				// The NA row uses the cuff transcript's own chromosomes.
				transcriptWriter.println(chromStr+"\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\t"+cuffID+"\t"+f1);
			}
		}
		transcriptWriter.close();

	}
	
	
	private static void compare(LinkedList<Transcript> pred, LinkedList<Transcript> cuff, HashMap<String, Pair<String, Double>> idMap, String chrom) {
		 
		for(int i=0;i<pred.size();i++){
			Transcript p = pred.get(i);
			// Prediction exons are sorted even when this chromosome has no cuff transcripts.
			p.sortExons();
		}
		if(cuff==null){
			return;
		}
		for(int i=0;i<cuff.size();i++){
			Transcript c = cuff.get(i);
			c.sortExons();
		}
		
		for(int i=0;i<cuff.size();i++){
			Transcript c = cuff.get(i);
			double maxF1 = 0d;
			Transcript bestP = null;
			for(int j=0;j<pred.size();j++){
				Transcript p = pred.get(j);
				// Only overlapping predictions are scored; non-overlapping ones keep F1 out of the
				// search.
				if(p.overlaps(c)){
					double f1 = getF1(p,c,chrom);
					// Strict comparison keeps the earliest prediction on ties, and a NaN score (no
					// shared positions) never wins.
					if(f1>maxF1){
						maxF1 = f1;
						bestP = p;
					}
					
				}
			}
			
			if(maxF1>0){
				Pair<String,Double> prev = idMap.get(c.getID());
				// A pairing from an earlier chromosome is replaced only by a strictly higher
				// score.
				if(prev==null||prev.getSecondElement()<maxF1){
					if(prev!=null){
						bestP.resetExons();
					}
					idMap.put(c.getID(),new Pair<String, Double>(bestP.getID(),maxF1));
					Exon[] pe = bestP.getExonsOnChrom(chrom);
					Exon[] ce = c.getExonsOnChrom(chrom);
					// corr[k] gets the index of the first cuff exon matched to prediction exon k,
					// or -1 if none matches.
					int[] corr = new int[pe.length];
					Arrays.fill(corr, -1);
					for(int k=0;k<pe.length;k++){
						outer: for(int l=0;l<ce.length;l++){
							// A sole exon only needs to lie inside a cuff exon and sets no flag. A
							// first exon compares only its inner end (donor), and a last exon only
							// its inner start (acceptor). Any other exon needs both ends equal.
							if(pe[k].getStrand()){
								// plus strand: donor at the exon end, acceptor at the exon start
								if(pe[k].isFirst()&&pe[k].isLast() && pe[k].getStart()>=ce[l].getStart() && pe[k].getEnd()<=ce[l].getEnd()){
									corr[k]=l;
									break outer;
								}else if(pe[k].isFirst()&&!pe[k].isLast()&&pe[k].getEnd()==ce[l].getEnd()){
									corr[k]=l;
									pe[k].setDonorValid(true);
									break outer;
								}else if(pe[k].isLast()&&!pe[k].isFirst()&&pe[k].getStart()==ce[l].getStart()){
									corr[k]=l;
									pe[k].setAcceptorValid(true);
									break outer;
								}else if(pe[k].getStart()==ce[l].getStart()&&pe[k].getEnd()==ce[l].getEnd()){
									corr[k]=l;
									pe[k].setAcceptorValid(true);
									pe[k].setDonorValid(true);
									break outer;
								}
							}else{
								// minus strand: donor at the exon start, acceptor at the exon end
								if(pe[k].isFirst()&&pe[k].isLast() && pe[k].getStart()>=ce[l].getStart() && pe[k].getEnd()<=ce[l].getEnd()){
									corr[k]=l;
									break outer;
								}else if(pe[k].isFirst()&&!pe[k].isLast()&&pe[k].getStart()==ce[l].getStart()){
									corr[k]=l;
									pe[k].setDonorValid(true);
									break outer;
								}else if(pe[k].isLast()&&!pe[k].isFirst()&&pe[k].getEnd()==ce[l].getEnd()){
									corr[k]=l;
									pe[k].setAcceptorValid(true);
									break outer;
								}else if(pe[k].getStart()==ce[l].getStart()&&pe[k].getEnd()==ce[l].getEnd()){
									corr[k]=l;
									pe[k].setAcceptorValid(true);
									pe[k].setDonorValid(true);
									break outer;
								}
							}
						}
					}
				}		
			}
			
		}
		
	}
	
	/**
	 * Returns {lowest start, highest end}; an empty array gives {Integer.MAX_VALUE, 0}, which min
	 * and max in getF1 then ignore.
	 */
	private static int[] getStartEnd(Exon[] pe) {
		int start = Integer.MAX_VALUE;
		int end = 0;
		for(int i=0;i<pe.length;i++){
			if(pe[i].getStart()<start){
				start=pe[i].getStart();
			}
			if(pe[i].getEnd()>end){
				end=pe[i].getEnd();
			}
		}
		return new int[]{start,end};
	}

	// nucleotide-level F1 of the exons of p and c on the given chromosome
	private static double getF1(Transcript p,Transcript c, String chrom){
		Exon[] pe = p.getExonsOnChrom(chrom);
		Exon[] ce = c.getExonsOnChrom(chrom);
		int[] pse = getStartEnd(pe);
		int[] cse = getStartEnd(ce);
		int start = Math.min(pse[0], cse[0]);
		int end = Math.max(pse[1], cse[1]);
		// One flag per position of the combined span, so a position covered by several exons
		// counts once.
		boolean[] pm = new boolean[end-start+1];
		boolean[] cm = new boolean[end-start+1];
		for(int i=0;i<pe.length;i++){
			for(int j=pe[i].getStart();j<=pe[i].getEnd();j++){
				pm[j-start]=true;
			}
		}
		for(int i=0;i<ce.length;i++){
			for(int j=ce[i].getStart();j<=ce[i].getEnd();j++){
				cm[j-start]=true;
			}
		}
		double tp = 0d;
		double fp = 0d;
		double fn = 0d;
		for(int i=0;i<pm.length;i++){
			if(pm[i]&&cm[i]){
				tp++;
			}else if(pm[i]){
				fp++;
			}else if(cm[i]){
				fn++;
			}
		}
		// Example: prediction 10..19 against cuff 15..24 gives tp=5, fp=5, fn=5, so sensitivity
		// and precision are 0.5 and F1 is 0.5. With tp=0 both ratios are 0 and the result is NaN.
		double sn = tp/(tp+fn);
		double pr = tp/(tp+fp);
		return 2*sn*pr/(sn+pr);		
	}


	private static HashMap<String, LinkedList<Transcript>> readTranscripts(String file) throws Exception {
		BufferedReader read = new BufferedReader(new FileReader(file));
		HashMap<String,Transcript> transcripts = new HashMap<String, Transcript>();
		
		String str = null;
		while((str=read.readLine())!=null){
			// A non-empty non-comment line with fewer than three tab-separated fields throws.
			if(!str.trim().startsWith("#") && str.trim().length() > 0){
				String[] parts = str.split("\t");
				// Only CDS features are read, so each Exon here is a coding segment.
				if(parts[2].equalsIgnoreCase("CDS")){
					String chrom = parts[0];
					int start = Integer.parseInt(parts[3]);
					int end = Integer.parseInt(parts[4]);
					// Any strand value other than "+" is read as minus.
					boolean strand = "+".equals(parts[6]);
					String id = parts[8];
				
					// The greedy match removes everything up to the last "Parent=", then
					// everything from the first ";". For example, "ID=c1;Parent=tx1;x=y" becomes
					// "tx1".
					id = id.replaceAll(".*Parent=","").replaceAll(";.*", "");
				
					Exon exon = new Exon(chrom,start,end,strand);
					Transcript curr = null;
					if(transcripts.containsKey(id)){
						curr = transcripts.get(id);
					}else{
						curr = new Transcript(id);
						transcripts.put(id, curr);
					}
					curr.addExon(exon);
				}
			}
		}
		read.close();
		// Transcripts are collected across the whole file before grouping, so CDS lines of one
		// parent may appear in any order.
		HashMap<String, LinkedList<Transcript>> predMap = EvaluateJunctions.groupByChrom(transcripts);
		
		return predMap;
	}
	


}
