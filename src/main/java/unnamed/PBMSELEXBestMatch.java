/*
 * Finds, for every sequence in a FASTA file (args[1]), the window on either strand with the lowest
 * mismatch cost against a TAL's RVD string, and writes those windows to args[1] plus
 * "_bestmatch.fa". The TAL name is the file name up to its first '_', and it is looked up as a
 * header in args[0]. getTALScore turns the RVDs into a cost matrix, and score sums that matrix
 * along a window. Each window keeps the source annotations plus mms, the minimum cost, and seq,
 * the RVD string.
 */
package unnamed;

import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.io.SparseStringExtractor;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Arrays;
import java.util.LinkedList;

public class PBMSELEXBestMatch {

	public static void main(String[] args) throws Exception {

		BufferedReader tals = new BufferedReader(new FileReader(args[0]));
			
		// For example, "data/T1_rep.fa" gives "T1"; a file name without '_' makes substring throw.
		String talName = args[1].substring(args[1].lastIndexOf('/')+1);
		talName = talName.substring(0, talName.indexOf('_'));
		
		String talStr = null;
		
		String line= null;
		boolean useNext = false;
		// After the matching header, the first non-header line is taken as the RVD string and
		// reading stops.
		while((line = tals.readLine())!=null) {
			if(line.startsWith(">")) {
				line = line.substring(1).trim();
				if(line.equals(talName)) {
					useNext = true;
				}
			} else if(useNext) {
				talStr = line.trim();
				break;
			}
		}
		
		tals.close();
		if(talStr==null) {
			throw new RuntimeException("TAL not found");
		}
		
		double[][] talScore = getTALScore(talStr);
		
		String keyValueDelimiter = ":";
		String annotationDelimiter = ";";
		
		int offset = 8;
		
		DataSet ds = new DataSet(DNAAlphabetContainer.SINGLETON, new SparseStringExtractor(args[1], '>'),"",0,0.1);
		
		LinkedList<Sequence> list = new LinkedList<Sequence>();

		for(int i = 0; i < ds.getNumberOfElements(); i++) {
			Sequence seq = ds.getElementAt(i);
			// Sequences whose signal identifier is "NULL" are dropped; those with no signal
			// annotation at all are kept.
			if(seq.getSequenceAnnotationByType("signal", 0) ==null || !"NULL".equals(seq.getSequenceAnnotationByType("signal", 0).getIdentifier())) {
				// Annotations are saved before the strand switch, so the window carries the source
				// record's annotations.
				SequenceAnnotation[] anns = seq.getAnnotation();
				
				double min = Double.POSITIVE_INFINITY;
				Sequence minSeq = null;
				
				// search both strands for the best-scoring site
				for(int s = 0; s<2; s++) {
					// Keeps offset positions clear at both ends; a sequence shorter than the
					// window plus 2*offset adds no candidate and is skipped below.
					for(int j = offset; j < seq.getLength() -talScore.length+1-offset;j++) {
						double curr = score(talScore, seq, j);
						// Strict < keeps the first window found on ties, so a forward-strand site
						// wins over an equal reverse-strand one.
						if(curr < min) {
							min = curr;
							minSeq = seq.getSubSequence(j, talScore.length);
						}
					}
					if(s==0) {
						// Later windows are cut from the reverse complement, so a reverse-strand
						// hit is stored in that orientation.
						seq = seq.reverseComplement();
					}
				}
				if(minSeq == null) {
					continue;
				}
				minSeq = minSeq.annotate(true, anns);
				minSeq = minSeq.annotate(true, new SequenceAnnotation("mms", min+""));
				minSeq = minSeq.annotate(true, new SequenceAnnotation("seq", talStr));
				list.add(minSeq);
			}
			
		}
		new DataSet("",list).save(new FileOutputStream(args[1]+"_bestmatch.fa"), '>', new SplitSequenceAnnotationParser(keyValueDelimiter, annotationDelimiter));
		
		
	}

	/**
	 * Cost of the window starting at j: one matrix row per window position, indexed by the base's
	 * discrete value; lower means a better match.
	 */
	private static double score(double[][] talScore, Sequence seq, int j) {
		double val = 0;
		for(int i = 0; i < talScore.length; i++) {
			val += talScore[i][seq.discreteVal(i+j)];
		}
		return val;
	}

	/**
	 * Row 0 covers the base before the repeats and costs 0 only for discrete value 3. Each RVD row
	 * costs 1 except at its matching column: HD at 1, NI at 0, NG at 3, and NN with 0 at column 2
	 * and 0.5 at column 0. For example, "HD-NI" gives 3 rows, so a window with values 3, 1, 0
	 * scores 0; any other RVD throws.
	 */
	private static double[][] getTALScore(String talStr) {
		String[] rvds = talStr.split("-");
		double[][] ts = new double[rvds.length+1][];
		ts[0] = new double[]{0.5,0.5,0.5,0};
		for(int i =0; i < rvds.length; i++) {
			double[] temp = new double[4];
			Arrays.fill(temp, 1);
			if("HD".equals(rvds[i])) {
				temp[1] = 0;
			} else if("NI".equals(rvds[i])) {
				temp[0] = 0;
			}else if("NN".equals(rvds[i])) {
				temp[0] = 0.5;
				temp[2] = 0;
			}else if("NG".equals(rvds[i])) {
				temp[3] = 0;
			}else {
				throw new RuntimeException("Unknown RVD "+rvds[i]);
			}
			ts[i+1] = temp;
		}
		return ts;
	}
	
}
