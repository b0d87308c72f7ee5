/*
 * Compares predicted transcripts (args[0]) with cuff transcripts (args[1]), both built from the
 * CDS lines of tab-separated annotation files. For each prediction chromosome, each cuff
 * transcript is paired with the prediction of highest positive nucleotide-level F1. Here the score
 * pools position counts over every chromosome either transcript touches, and no overlap test
 * limits which predictions are scored. Exact exon boundary matches flag the chosen prediction's
 * exons as valid donors or acceptors. Rows go to args[0] plus _cufflinks2a.eval, with the cuff
 * transcript's exon count as a last column.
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

public class EvaluateCufflinks2a {

	public static void main(String[] args) throws Exception {
		
		HashMap<String, LinkedList<Transcript>> predMap = readGroupedTranscripts(args[0]);
		HashMap<String, LinkedList<Transcript>> cuffMap = readGroupedTranscripts(args[1]);
		
		
		// Cuff transcripts on chromosomes absent from the prediction file are never compared and
		// get NA rows.
		Iterator<String> it = predMap.keySet().iterator();
		// Shared by every compare call: cuff ID to best prediction ID and F1, where the higher
		// score over all chromosomes wins.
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
		
		PrintWriter transcriptWriter = new PrintWriter(args[0]+"_cufflinks2a.eval");
		
		it = cuffMap.keySet().iterator();
		
		// Collapses the per-chromosome lists into one entry per ID, so a multi-chromosome
		// transcript is written once.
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
			// Read before tra is replaced by the prediction, so the last column always holds the
			// cuff transcript's exon count.
			int origExons = tra.getNumberOfExons();
			String transID = null;
			double f1 = 0d;
			if(idMap.get(tra.getID())!=null){
				transID = idMap.get(tra.getID()).getFirstElement();
				f1 = idMap.get(tra.getID()).getSecondElement();
			}
			if(transID!=null){
				// From here on, every field except the cuff ID, F1 and original exon count
				// describes the prediction, including site counts flagged in compare.
				tra = uniPred.get(transID);
				String[] chroms = tra.getChroms();
				String chromStr = chroms.length==1?chroms[0]:Arrays.toString(chroms);
				transcriptWriter.println(chromStr+"\t"+tra.getStart()+"\t"+tra.getEnd()+"\t"+(tra.getStrand()?"+":"-")+"\t"+tra.getID()+
						"\t"+tra.getNumberOfExons()+"\t"+tra.getNumberOfValidAcceptors()+"\t"+tra.getNumberOfValidDonors()
						+"\t"+tra.getNumberOfValidExons()+"\t"+cuffID+"\t"+f1+"\t"+origExons);
			}else{
				String[] chroms = tra.getChroms();
				String chromStr = chroms.length==1?chroms[0]:Arrays.toString(chroms);
				// Unpaired rows keep the cuff transcript's chromosomes and an F1 of 0.
				transcriptWriter.println(chromStr+"\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\t"+cuffID+"\t"+f1+"\t"+origExons);
			}
		}
		transcriptWriter.close();

	}
	
	
	private static void compare(LinkedList<Transcript> pred, LinkedList<Transcript> cuff, HashMap<String, Pair<String, Double>> idMap, String chrom) {
		 
		for(int i=0;i<pred.size();i++){
			Transcript p = pred.get(i);
			// Prediction exons are sorted before any early return, so they are ordered even on
			// chromosomes without cuff transcripts.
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
				// Every prediction on the chromosome is scored; a pair sharing no position yields
				// NaN, which fails the strict comparison below.
				double f1 = getF1(p,c,chrom);
				if(f1>maxF1){
					maxF1 = f1;
					bestP = p;
				}
					
			}
			
			if(maxF1>0){
				Pair<String,Double> prev = idMap.get(c.getID());
				// An earlier pairing is replaced only when this chromosome gives a strictly higher
				// score.
				if(prev==null||prev.getSecondElement()<maxF1){
					if(prev!=null){
						bestP.resetExons();
					}
					idMap.put(c.getID(),new Pair<String, Double>(bestP.getID(),maxF1));
					Exon[] pe = bestP.getExonsOnChrom(chrom);
					Exon[] ce = c.getExonsOnChrom(chrom);
					// corr[k] records the first cuff exon index matched to prediction exon k; -1
					// marks no match.
					int[] corr = new int[pe.length];
					Arrays.fill(corr, -1);
					for(int k=0;k<pe.length;k++){
						outer: for(int l=0;l<ce.length;l++){
							// A single exon passes when it lies inside a cuff exon and sets no
							// flag. The first exon checks only its donor end and the last exon
							// only its acceptor end. Inner exons need both ends equal, and the
							// first hit ends the scan.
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
	 * For an empty array this returns {Integer.MAX_VALUE, 0}; the min and max in getMeasures then
	 * keep the other array's bounds.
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

	// nucleotide-level counts {tp, fp, fn} of the exons pe against ce
	private static double[] getMeasures(Exon[] pe,Exon[] ce){
		
		int[] pse = getStartEnd(pe);
		int[] cse = getStartEnd(ce);
		int start = Math.min(pse[0], cse[0]);
		int end = Math.max(pse[1], cse[1]);
		// Positions are marked, not counted, so overlapping exons of one transcript do not inflate
		// tp, fp or fn.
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
		// Example: pe 100..109 and ce 105..114 give {5, 5, 5}.
		return new double[]{tp,fp,fn};
	}
	
	private static double getF1(Transcript p,Transcript c, String chrom){
		Exon[] pe = p.getExonsOnChrom(chrom);
		Exon[] ce = c.getExonsOnChrom(chrom);
		double[] meas = getMeasures(pe, ce);
		double tp = meas[0];
		double fp = meas[1];
		double fn = meas[2];
		// Exons on other chromosomes add their own counts. For example, prediction exons on a
		// chromosome where the cuff transcript has none all become false positives and lower
		// precision.
		Exon[] npe = p.getExonsNotOnChrom(chrom);
		Exon[] nce = c.getExonsNotOnChrom(chrom);
		HashSet<String> otherChroms = new HashSet<String>();
		for(int i=0;i<npe.length;i++){
			// Only the first chromosome of each exon is used as the key.
			otherChroms.add(npe[i].getChroms()[0]);
		}
		for(int i=0;i<nce.length;i++){
			otherChroms.add(nce[i].getChroms()[0]);
		}
		Iterator<String> it = otherChroms.iterator();
		while(it.hasNext()){
			String currChrom = it.next();
			pe = p.getExonsOnChrom(currChrom);
			ce = c.getExonsOnChrom(currChrom);
			double[] temp = getMeasures(pe, ce);
			tp += temp[0];
			fp += temp[1];
			fn += temp[2];
		}
		
		
		// With no shared position at all, tp is 0, both ratios are 0, and the result is NaN.
		double sn = tp/(tp+fn);
		double pr = tp/(tp+fp);
		return 2*sn*pr/(sn+pr);		
	}

	
	/**
	 * Every CDS line becomes one Exon of the transcript named by its Parent attribute, so
	 * transcripts are complete only after the whole file is read.
	 */
	public static HashMap<String,Transcript> readTranscripts(String file) throws NumberFormatException, IOException, CloneNotSupportedException{
		BufferedReader read = new BufferedReader(new FileReader(file));
		HashMap<String,Transcript> transcripts = new HashMap<String, Transcript>();
		
		String str = null;
		while((str=read.readLine())!=null){
			if(!str.trim().startsWith("#") && str.trim().length() > 0){
				String[] parts = str.split("\t");
				if(parts[2].equalsIgnoreCase("CDS")){
					String chrom = parts[0];
					int start = Integer.parseInt(parts[3]);
					int end = Integer.parseInt(parts[4]);
					// Any strand other than "+" counts as minus.
					boolean strand = "+".equals(parts[6]);
					String id = parts[8];
				
					// Removes text up to the last "Parent=" and from the first ";"; for example,
					// "ID=a;Parent=t7;n=1" gives "t7".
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
		return transcripts;
	}

	public static HashMap<String, LinkedList<Transcript>> readGroupedTranscripts(String file) throws Exception {
		
		HashMap<String,Transcript> transcripts = readTranscripts(file);
		// Regroups the ID-keyed map into per-chromosome lists for compare.
		HashMap<String, LinkedList<Transcript>> predMap = EvaluateJunctions.groupByChrom(transcripts);
		
		return predMap;
	}
	


}
