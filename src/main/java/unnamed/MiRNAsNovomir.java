/*
 * Reads candidate features from a tab-separated annotation file, skipping lines that start with
 * '#', and groups them by the name in the first column. It then streams a FASTA file one record at
 * a time. For each record, every candidate on that sequence is cut out with flanks and written to
 * its own FASTA file in the directory given as the third argument. A record is handled when the
 * next header arrives, and the last one is handled after the loop.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class MiRNAsNovomir {

	private static class Candidate {
		
		private String chr;
		private int start;
		private int end;
		private boolean strand;
		private String anno;
		
		public Candidate( String chr, int start, int end, boolean strand, String anno ) {
			this.chr = chr;
			this.start = start;
			this.end = end;
			this.strand = strand;
			this.anno = anno;
		}
		
		@Override
		public String toString() {
			return chr+"	annot	cand.classif	"+start+"	"+end+"	."+"	"+(strand?"+":"-")+"	."+"	"+anno;
		}
		
		
	}
	
	public static void main( String [] args ) throws Exception {
		BufferedReader read = new BufferedReader(new FileReader(args[0]));
		HashMap<String, LinkedList<Candidate>> list = new HashMap<>();
		String str = null;
		while( ( str = read.readLine() ) != null ) {
			if( !str.startsWith("#") ) {
				String[] parts = str.split("\t");
				if( list.get(parts[0]) == null ) {
					list.put(parts[0], new LinkedList<Candidate>());
				}
				// Columns 4 and 5 give start and end, column 7 the strand, and column 9 the
				// attribute text kept as the annotation.
				list.get(parts[0]).add(new Candidate(parts[0], Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), "+".equals(parts[6]), parts[8]));
				
			}
		}
		read.close();
		read = new BufferedReader(new FileReader(args[1]));
		
		String dir = args[2];
		String id = null;
		StringBuffer seq = new StringBuffer();
		while( ( str = read.readLine() ) != null ) {
			if( str.startsWith(">") ) {
				// A record is flushed only when the next header arrives, and the final record at
				// the end of the loop.
				if( id != null ) {
					printSequences( list.get(id), seq, dir );
				}
				seq.delete(0,seq.length());
				// The whole header after '>' is used as the key, so it must match the annotation's
				// first column exactly.
				id = str.substring(1).trim();
			} else {
				seq.append(str.trim().toUpperCase());
			}
		}
		
		if( id != null ) {
			printSequences( list.get(id), seq, dir );
		}
		
		read.close();
	}

	private static void printSequences(LinkedList<Candidate> cands,
			StringBuffer seq, String dir) throws Exception {
		// Sequences with no candidates produce no output.
		if( cands == null || cands.size() == 0 ) {
			return;
		}
		
		Iterator<Candidate> it = cands.iterator();
		while( it.hasNext() ) {
			Candidate cand = it.next();
			
			String ann = cand.anno;
			
			// Takes the text between "ID=" and the next ';', for example "abc" from
			// "ID=abc;Name=x", so that ';' must follow ID.
			String id = ann.substring(ann.indexOf("ID=")+3, ann.indexOf( ";", ann.indexOf("ID=") ) );
		
			// Cuts 300 bases of flank on each side, clipped to the sequence ends.
			String region = seq.substring(Math.max(0, cand.start-301), Math.min(seq.length(), cand.end+300));
			
			// For a candidate from 1000 to 1100 the region is substring(699, 1400), which is 701
			// characters; candidates that share an id overwrite the same file.
			PrintWriter wr = new PrintWriter(dir+"/"+id+".fa");
			wr.println(">"+ann);
			wr.println(region);
			wr.close();
		}
	}
}
