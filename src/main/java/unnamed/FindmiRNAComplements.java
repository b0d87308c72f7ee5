/*
 * Marks candidate regions from a tab-separated annotation table by whether their reverse
 * complement aligns closely within the 300 bases on either side. Candidates are grouped by the
 * chromosome in column 0. The genome FASTA is then read record by record, and each completed
 * record's candidates are checked by findComplements. Each candidate is printed as a tab-separated
 * line, its annotation extended by the verdict and its sequence.
 */
package unnamed;

import de.jstacs.algorithms.alignment.Alignment;
import de.jstacs.algorithms.alignment.PairwiseStringAlignment;
import de.jstacs.algorithms.alignment.cost.SimpleCosts;
import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.alphabets.DiscreteAlphabet;
import de.jstacs.data.sequences.Sequence;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class FindmiRNAComplements {
	
	/**
	 * Start and end are 1-based inclusive coordinates, which is how the substring calls in
	 * findComplements use them.
	 */
	private static class Candidate {
		private String chr;
		private int start, end;
		private boolean strand;
		private String anno;
		
		public Candidate( String chr, int start, int end, boolean strand, String anno ) {
			this.chr = chr;
			this.start = start;
			this.end = end;
			this.strand = strand;
			this.anno = anno;
		}
		
		public String toString() {
			return chr+"\tdana\tcand.classif\t"+start+"\t"+end+"\t.\t"+(strand?"+":"-")+"\t.\t"+anno;
		}
	}
	
	public static void main( String[] args ) throws Exception {
		BufferedReader read = new BufferedReader( new FileReader( args[0] ) );
		HashMap<String,LinkedList<Candidate>> list = new HashMap<String, LinkedList<Candidate>>();
		String line = null;
		while( (line = read.readLine()) != null ) {
			if( !line.startsWith("#") ) {
				String[] parts = line.split( "\t" );
				if( list.get(parts[0]) == null ) {
					list.put(parts[0], new LinkedList<Candidate>());
				}
				// Columns 3, 4, 6 and 8 give start, end, strand and annotation; any strand other
				// than "+" counts as minus.
				list.get( parts[0] ).add( new Candidate(parts[0], Integer.parseInt( parts[3] ), Integer.parseInt( parts[4] ), "+".equals(parts[6]), parts[8] ) );
			}
		}
		read.close();
		
		read = new BufferedReader( new FileReader( args[1] ) );
		String id = null;
		StringBuffer seq = new StringBuffer();
		while( (line = read.readLine()) != null ) {
			if( line.startsWith(">") ) {
				// A record is checked only once the next header or the end of input shows it is
				// complete; chromosomes without candidates, or absent from the FASTA, produce no
				// output.
				if( id != null ) {
					findComplements( list.get(id), seq );
				}
				seq.delete( 0, seq.length() );
				id = line.substring(1).trim();
			} else {
				seq.append( line.trim().toUpperCase() );
			}
		}
		if( id != null ) {
			findComplements( list.get(id), seq );
		}
		
		read.close();
	}
	
	/**
	 * Reverses the string and complements A, C, G and T; any other character, such as N, is kept,
	 * so "ACGN" becomes "NCGT".
	 */
	private static String rc( String orig ) {
		StringBuffer sb = new StringBuffer();
		
		for( int i = orig.length()-1; i >= 0; i-- ) {
			char c = orig.charAt(i);
			char r;
			switch(c) {
				case 'A':
					r='T';
					break;
				case 'T':
					r='A';
					break;
				case 'C':
					r='G';
					break;
				case 'G':
					r='C';
					break;
				default:
					r=c;
				break;
			}
			sb.append(r);
		}
		return sb.toString();
	}
	
	private static void findComplements( LinkedList<Candidate> cands, StringBuffer seq ) throws Exception {
		if( cands == null || cands.size() == 0 ) {
			return;
		}
		Iterator<Candidate> it = cands.iterator();
		
		Alignment al = new Alignment(new SimpleCosts( 0, 1, 1 ));
		while( it.hasNext() ) {
			Candidate cand = it.next();
					
			// For start 101 and end 120, this takes indices 100 to 119, which are the candidate's
			// 20 bases.
			String miStr = seq.substring( cand.start-1, cand.end );
			String rev = rc(miStr);
			
			// Flanks are up to 300 bases and are shortened at the sequence ends; a candidate
			// starting at 1 gets an empty upstream window.
			String upstream = seq.substring( Math.max( 0, cand.start-301 ), cand.start-1 );
			String downstream = seq.substring( cand.end, Math.min( seq.length(), cand.end+300 ) );
			
			// The reported sequence is read on the candidate's strand, while the alignment always
			// uses the reverse complement of the plus-strand bases.
			if( !cand.strand ) {
				miStr = rev;
			}
			
			if( existsAlignment( upstream, rev, al ) || existsAlignment( downstream, rev, al ) ) {
				cand.anno += "; miRNA-candidate=true; seq="+miStr;
			}else {
				cand.anno += "; miRNA-candidate=false; seq="+miStr;
			}
			System.out.println(cand);
		}
	}
	
	private static boolean existsAlignment( String window, String rev, Alignment al ) throws Exception {
		AlphabetContainer con = new AlphabetContainer( new DiscreteAlphabet(true, "A","C","G","T","N") );
		
		Sequence seq = Sequence.create(con, window);
		Sequence mir = Sequence.create(con, rev);
		
		PairwiseStringAlignment align = al.getAlignment( Alignment.AlignmentType.SEMI_GLOBAL, seq, mir );
		double cost = align.getCost();
		
		// A semi-global alignment cost below 7, under the costs set in findComplements, counts as
		// a match.
		if( cost < 7 ) {
			return true;
		} else {
			return false;
		}
	}
}
