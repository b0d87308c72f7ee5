/*
 * Scores every 8-mer by how the ranks of the probes that contain it compare with the ranks of the
 * probes that lack it. The input is a tab-separated probe file whose header is skipped. main ranks
 * the probe values and uses explode to cut each probe into canonical 8-mers over a fixed window.
 * precompute then maps each 8-mer to the 1-based ranks of its probes. The map overload of
 * getStatistics3 reduces those ranks to four numbers, which main folds into one score per
 * enumerated 8-mer, written to a file named after the input and echoed to standard output.
 * getStatistics, getStatistics2 and the array overload of getStatistics3 scan the exploded array
 * directly and are not called from main.
 */
package unnamed;

import de.jstacs.data.DiscreteSequenceEnumerator;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.utils.DoubleList;
import de.jstacs.utils.ToolBox;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class EnrichmentScore {

	public static void main(String[] args) throws Exception {
		// Column indices are zero-based after the tab split, and the window is 30 symbols starting
		// at offset 3, so each probe yields 30-8+1 = 23 k-mers.
		int seqcol = 1;
		int valcol = 2;
		int start = 3;
		int length = 30;
		
		BufferedReader reader = new BufferedReader(new FileReader(args[0]));
		LinkedList<Sequence> probes = new LinkedList<Sequence>();
		DoubleList values = new DoubleList();
		
		String line;
		// skip header line
		reader.readLine();
		while((line = reader.readLine()) != null){
			String[] parts = line.split("\t");
			// Rows with a blank sequence are skipped for both lists, so probes and values stay
			// aligned index by index for the ranking below.
			if(parts[seqcol].trim().length() > 0){
				probes.add(Sequence.create(DNAAlphabetContainer.SINGLETON, parts[seqcol]));
				values.add(Double.parseDouble(parts[valcol]));
			}
		}
		reader.close();
		double[] vals = values.toArray();
		// Ties get ranks in input order; every later use adds 1, so all stored ranks are 1-based.
		int[] ranks = ToolBox.rank(vals, ToolBox.TiedRanks.IN_ORDER);
		
		Sequence[][] exp = explode(probes, 8, start, length);
		
		HashMap<Sequence, DoubleList> list = precompute(exp, ranks);
		
		PrintWriter out = new PrintWriter(args[0]+"_enrich_start"+start+"_length"+length+".txt");
		// Walks all 4^8 = 65536 DNA 8-mers, each of which is looked up in the precomputed map.
		DiscreteSequenceEnumerator en = new DiscreteSequenceEnumerator(DNAAlphabetContainer.SINGLETON, 8, true);
		
		while(en.hasMoreElements()){
			Sequence curr = en.nextElement();
			double[] stat = getStatistics3(curr, list, exp.length);
			// Uses the layout returned by getStatistics3: the background rank remainder per
			// background half-count minus the foreground rank sum per foreground half-count,
			// scaled by one over their total. If no probe contains the k-mer, stat[0] and stat[2]
			// are both 0 and the double arithmetic gives NaN instead of throwing.
			double score = 1/(stat[0]+stat[1])*(stat[3]/stat[1]-stat[2]/stat[0]);
			out.println(curr + "\t" + curr.reverseComplement()+"\t"+score);
			System.out.println(curr + "\t" + curr.reverseComplement()+"\t"+score);
		}
		
		out.close();
		
	}
	
	/**
	 * Splits probes into those containing curr and the rest, then for each group sums the ranks at
	 * or above that group's median. Slots 0 and 1 hold half of each group size.
	 */
	private static double[] getStatistics(Sequence curr, Sequence[][] seqs, int[] ranks){
		DoubleList ranksPos = new DoubleList();
		DoubleList ranksNeg = new DoubleList();
		Outer:
		for(int i = 0; i < seqs.length; i++){
			for(int k = 0; k < seqs[i].length; k++){
				if(curr.equals(seqs[i][k])){
					ranksPos.add(ranks[i]+1);
					continue Outer;
				}
			}
			ranksNeg.add(ranks[i]+1);
		}
		double[] rp = ranksPos.toArray();
		double[] rn = ranksNeg.toArray();
		double tp = ToolBox.median(rp);
		double tn = ToolBox.median(rn);
		
		double[] stats = new double[4];
		// The division is on ints before widening, so 7 positives gives 3, not 3.5.
		stats[0] = rp.length/2;
		stats[1] = rn.length/2;
		for(int j = 0; j < rp.length; j++){
			if(rp[j] >= tp){
				stats[2] += (rp[j]);
			}
		}
		for(int j = 0; j < rn.length; j++){
			if(rn[j] >= tn){
				stats[3] += (rn[j]);
			}
		}
		return stats;
	}
	
	/** Maps each k-mer to the (1-based) ranks of all probes containing it. */
	private static HashMap<Sequence,DoubleList> precompute(Sequence[][] seqs, int[] ranks){
		HashMap<Sequence,DoubleList> list = new HashMap<Sequence, DoubleList>();
		// Collects a probe's k-mers in a set first, so a k-mer seen twice in one probe still adds
		// that probe's rank only once.
		HashSet<Sequence> set = new HashSet<Sequence>();
		DoubleList all = new DoubleList();
		
		for( int i = 0; i < seqs.length; i++ ) {
			set.clear();
			for( int k = 0; k < seqs[i].length; k++ ) {
				set.add(seqs[i][k]);
			}
			Iterator<Sequence> it = set.iterator();
			while( it.hasNext() ) {
				Sequence temp = it.next();
				if( !list.containsKey(temp) ) {
					list.put(temp, new DoubleList());
				}
				list.get(temp).add(ranks[i]+1);
			}
		}
		
		return list;
	}
	
	/**
	 * Sorts the ranks of probes containing curr and sums the fgsize smallest, where fgsize is half
	 * the foreground count. Each value is capped at bgsize+i+1, because the test rp[i]-i > bgsize
	 * is rp[i] > bgsize+i and lastrank equals bgsize+i at step i. Example: num=10, rp={2,6,7,9}
	 * gives fgsize 2 and bgsize 3; step 0 adds 2, step 1 adds min(6,5)=5, so ranksum is 7, total
	 * is 5*6/2=15, and the result is {2,3,7,8}.
	 */
	private static double[] getStatistics3(Sequence curr, HashMap<Sequence,DoubleList> list, int num){
		DoubleList ranksPos = list.get(curr);
		double[] rp = null;
		if(ranksPos != null) {
			rp = ranksPos.toArray();
		} else {
			rp = new double[0];
		}
		// The cap above assumes ascending order, so the smallest ranks are consumed first.
		Arrays.sort(rp);
		int fgsize = rp.length/2;
		int bgsize = (num - rp.length)/2;
		double ranksum = 0;
		int lastrank = bgsize;
		for(int i = 0; i < fgsize; i++){
			if(rp[i]-i > bgsize){
				ranksum += (lastrank+1);
				lastrank++;
			} else {
				ranksum += rp[i];
				lastrank++;
			}
		}
		// The total is the sum of 1 through fgsize+bgsize; the last entry is what remains for the
		// background half.
		double totalRankSum = (fgsize+bgsize)*(fgsize+bgsize+1.0)/2.0;
		return new double[]{rp.length/2,bgsize,ranksum,totalRankSum-ranksum};
	}
	
	/**
	 * Does the same calculation as the map overload but finds the containing probes by scanning.
	 * The break counts a probe once, as the set in precompute does.
	 */
	private static double[] getStatistics3(Sequence curr, Sequence[][] seqs, int[] ranks){
		DoubleList ranksPos = new DoubleList();
		for(int i = 0; i < seqs.length; i++){
			for(int k = 0; k < seqs[i].length; k++){
				if(curr.equals(seqs[i][k])){
					ranksPos.add(ranks[i]+1);
					break;
				}
			}
		}
		double[] rp = ranksPos.toArray();
		Arrays.sort(rp);
		int fgsize = rp.length/2;
		int bgsize = (seqs.length - rp.length)/2;
		double ranksum = 0;
		int lastrank = bgsize;
		for(int i = 0; i < fgsize; i++){
			if(rp[i]-i > bgsize){
				ranksum += (lastrank+1);
				lastrank++;
			} else {
				ranksum += rp[i];
				lastrank++;
			}
		}
		double totalRankSum = (fgsize+bgsize)*(fgsize+bgsize+1.0)/2.0;
		return new double[]{rp.length/2,bgsize,ranksum,totalRankSum-ranksum};
	}
	
	/**
	 * Uses the same capped foreground rank sum as getStatistics3 but returns a single normalised
	 * value, or 0 when fgsize is 0.
	 */
	private static double getStatistics2(Sequence curr, Sequence[][] seqs, int[] ranks){
		DoubleList ranksPos = new DoubleList();
		for(int i = 0; i < seqs.length; i++){
			for(int k = 0; k < seqs[i].length; k++){
				if(curr.equals(seqs[i][k])){
					ranksPos.add(ranks[i]+1);
					break;
				}
			}
		}
		double[] rp = ranksPos.toArray();
		Arrays.sort(rp);
		int fgsize = rp.length/2;
		int bgsize = (seqs.length - rp.length)/2;
		double ranksum = 0;
		int lastrank = bgsize;
		for(int i = 0; i < fgsize; i++){
			if(rp[i]-i > bgsize){
				ranksum += (lastrank+1);
				lastrank++;
			} else {
				ranksum += rp[i];
				lastrank++;
			}
		}
		// The first two terms are int arithmetic, so fgsize*bgsize/2 truncates; for example, 3*5/2
		// gives 7.
		return fgsize > 0 ? ((fgsize *(fgsize+1)/2 + fgsize*bgsize/2 - ranksum)/(fgsize*bgsize)) : 0;
		
	}
	
	/** Splits each probe into all k-mers of the given length, each replaced by the smaller of itself and its reverse complement. */
	private static Sequence[][] explode(LinkedList<Sequence> probes, int length, int start, int totalLength) throws Exception{
		Sequence[][] seqs = new Sequence[probes.size()][];
		Iterator<Sequence> it = probes.iterator();
		int k = 0;
		while(it.hasNext()){
			Sequence curr = it.next();
			seqs[k] = new Sequence[totalLength-length+1];
			for(int i = 0; i < totalLength-length+1; i++){
				Sequence sub = curr.getSubSequence(i+start, length);
				Sequence rc = sub.reverseComplement();
				if(rc.compareTo(sub)<0){
					sub = rc;
				}
				seqs[k][i] = sub;
			}
			k++;
		}
		return seqs;
	}
}
