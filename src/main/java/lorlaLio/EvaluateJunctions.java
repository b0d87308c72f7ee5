package lorlaLio;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * Transcripts built from GFF exon (CDS) lines, as used by the EvaluateCufflinks programs and
 * ModifyCufflinksToCoding.
 */
public class EvaluateJunctions {

	/**
	 * Groups transcripts by chromosome. A transcript with exons on several chromosomes is listed
	 * under each of them.
	 */
	public static HashMap<String, LinkedList<Transcript>> groupByChrom( HashMap<String, Transcript> transcripts ) {
		// A transcript without exons has no chromosomes and so appears under no key; one with
		// exons on two chromosomes is the same object in both lists.
		HashMap<String, LinkedList<Transcript>> map = new HashMap<String, LinkedList<Transcript>>();
		Iterator<Transcript> it = transcripts.values().iterator();
		while( it.hasNext() ) {
			Transcript t = it.next();
			String[] chroms = t.getChroms();
			for( int i = 0; i < chroms.length; i++ ) {
				if( !map.containsKey( chroms[i] ) ) {
					map.put( chroms[i], new LinkedList<Transcript>() );
				}
				map.get( chroms[i] ).add( t );
			}
		}
		return map;
	}

	/**
	 * One exon with 1-based inclusive coordinates (GFF columns 4 and 5). On the plus strand the
	 * acceptor is at the start and the donor at the end, on the minus strand the other way round.
	 */
	public static class Exon {

		private String chrom;
		private int start;
		private int end;
		private boolean strand;
		private boolean first;
		private boolean last;
		private boolean donorValid;
		private boolean acceptorValid;

		public Exon( String chrom, int start, int end, boolean strand ) {
			this.chrom = chrom;
			this.start = start;
			this.end = end;
			this.strand = strand;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		/**
		 * true for plus
		 */
		public boolean getStrand() {
			return strand;
		}

		public String[] getChroms() {
			return new String[]{ chrom };
		}

		/**
		 * Whether this is the 5'-most exon of its transcript (set by Transcript.sortExons).
		 */
		public boolean isFirst() {
			return first;
		}

		/**
		 * Whether this is the 3'-most exon of its transcript (set by Transcript.sortExons).
		 */
		public boolean isLast() {
			return last;
		}

		public void setDonorValid( boolean valid ) {
			donorValid = valid;
		}

		public void setAcceptorValid( boolean valid ) {
			acceptorValid = valid;
		}
	}

	/**
	 * A transcript as the list of its exons.
	 */
	public static class Transcript {

		private String id;
		private ArrayList<Exon> exons;

		public Transcript( String id ) {
			this.id = id;
			this.exons = new ArrayList<Exon>();
		}

		public void addExon( Exon exon ) {
			exons.add( exon );
		}

		public String getID() {
			return id;
		}

		/**
		 * Sorts the exons by chromosome and start, and marks the first and last exon in
		 * transcription order (on the minus strand the first exon is the one with the highest
		 * coordinates).
		 */
		public void sortExons() {
			// Sorts by chromosome name, then start, then end, so exons sharing a start still get a
			// fixed order. Across chromosomes the order is by name, not genomic position.
			exons.sort( ( a, b ) -> !a.chrom.equals( b.chrom ) ? a.chrom.compareTo( b.chrom )
					: a.start != b.start ? Integer.compare( a.start, b.start ) : Integer.compare( a.end, b.end ) );
			for( int i = 0; i < exons.size(); i++ ) {
				// The strand comes from the lowest sorted exon. Both flags are recomputed on every
				// call, so exons replaced by setStartEnd get them only from the sort at its end.
				exons.get( i ).first = getStrand() ? i == 0 : i == exons.size() - 1;
				exons.get( i ).last = getStrand() ? i == exons.size() - 1 : i == 0;
			}
		}

		/**
		 * The distinct chromosomes of the exons, in exon order.
		 */
		public String[] getChroms() {
			LinkedHashSet<String> chroms = new LinkedHashSet<String>();
			for( int i = 0; i < exons.size(); i++ ) {
				chroms.add( exons.get( i ).chrom );
			}
			return chroms.toArray( new String[0] );
		}

		/**
		 * The lowest exon start.
		 */
		public int getStart() {
			return getSpan( exons.toArray( new Exon[0] ) )[0];
		}

		/**
		 * The highest exon end.
		 */
		public int getEnd() {
			return getSpan( exons.toArray( new Exon[0] ) )[1];
		}

		/**
		 * The strand of the first exon, true for plus.
		 */
		public boolean getStrand() {
			// An empty transcript throws IndexOutOfBoundsException here. getSequence therefore
			// needs at least one exon, which also means after setStartEnd with start == end.
			return exons.get( 0 ).strand;
		}

		/**
		 * Whether the spans (lowest start to highest end) of the two transcripts overlap on a
		 * chromosome they share. The strand is not compared.
		 */
		public boolean overlaps( Transcript t ) {
			String[] chroms = getChroms();
			for( int i = 0; i < chroms.length; i++ ) {
				int[] mine = getSpan( getExonsOnChrom( chroms[i] ) );
				int[] other = getSpan( t.getExonsOnChrom( chroms[i] ) );
				// Closed intervals: 100-200 and 200-300 overlap. If t has no exon on this
				// chromosome its span is {MAX_VALUE, 0}, and mine[0] <= 0 fails for 1-based
				// starts.
				if( mine[0] <= other[1] && other[0] <= mine[1] ) {
					return true;
				}
			}
			return false;
		}

		private static int[] getSpan( Exon[] ex ) {
			// An empty array yields {MAX_VALUE, 0}, so getStart of an exonless transcript is
			// Integer.MAX_VALUE and getEnd is 0.
			int[] span = { Integer.MAX_VALUE, 0 };
			for( int i = 0; i < ex.length; i++ ) {
				span[0] = Math.min( span[0], ex[i].start );
				span[1] = Math.max( span[1], ex[i].end );
			}
			return span;
		}

		public int getNumberOfExons() {
			return exons.size();
		}

		public int getNumberOfValidAcceptors() {
			int n = 0;
			for( int i = 0; i < exons.size(); i++ ) {
				if( exons.get( i ).acceptorValid ) {
					n++;
				}
			}
			return n;
		}

		public int getNumberOfValidDonors() {
			int n = 0;
			for( int i = 0; i < exons.size(); i++ ) {
				if( exons.get( i ).donorValid ) {
					n++;
				}
			}
			return n;
		}

		/**
		 * Same as getNumberOfValidExons(true).
		 */
		public int getNumberOfValidExons() {
			return getNumberOfValidExons( true );
		}

		/**
		 * Counts the exons whose borders are all valid. With spliceSitesOnly, the transcript ends
		 * (start of the first exon, end of the last exon in transcription order) are not borders
		 * that must be valid, so the only exon of a single-exon transcript always counts.
		 * Without it, every exon needs a valid acceptor and a valid donor.
		 */
		public int getNumberOfValidExons( boolean spliceSitesOnly ) {
			int n = 0;
			for( int i = 0; i < exons.size(); i++ ) {
				Exon e = exons.get( i );
				// && binds tighter than ||, so each side reads "flag valid, or (spliceSitesOnly
				// and at that transcript end)".
				if( ( e.acceptorValid || spliceSitesOnly && e.first ) && ( e.donorValid || spliceSitesOnly && e.last ) ) {
					n++;
				}
			}
			return n;
		}

		/**
		 * The exons on chrom, in the current exon order; empty if there are none.
		 */
		public Exon[] getExonsOnChrom( String chrom ) {
			return getExons( chrom, true );
		}

		/**
		 * The exons on any other chromosome than chrom; empty if there are none.
		 */
		public Exon[] getExonsNotOnChrom( String chrom ) {
			return getExons( chrom, false );
		}

		private Exon[] getExons( String chrom, boolean on ) {
			LinkedList<Exon> list = new LinkedList<Exon>();
			for( int i = 0; i < exons.size(); i++ ) {
				// Comparing the match with on lets one loop serve both the on-chromosome and
				// off-chromosome selections.
				if( exons.get( i ).chrom.equals( chrom ) == on ) {
					list.add( exons.get( i ) );
				}
			}
			return list.toArray( new Exon[0] );
		}

		/**
		 * Clears the donor and acceptor flags of all exons.
		 */
		public void resetExons() {
			for( int i = 0; i < exons.size(); i++ ) {
				exons.get( i ).donorValid = false;
				exons.get( i ).acceptorValid = false;
			}
		}

		/**
		 * The spliced sequence of the exons (upper case), read on the transcript's strand: on the
		 * minus strand it is reverse complemented. Sorts the exons first.
		 */
		public String getSequence( HashMap<String, String> chromToSeq ) {
			sortExons();
			StringBuilder sb = new StringBuilder();
			for( int i = 0; i < exons.size(); i++ ) {
				Exon e = exons.get( i );
				// Converts 1-based inclusive to 0-based half-open: exon 11-30 is substring(10,
				// 30), 20 bases. Upper-casing first lets lower-case genome stretches reach the
				// complement table.
				sb.append( chromToSeq.get( e.chrom ).substring( e.start - 1, e.end ).toUpperCase() );
			}
			if( getStrand() ) {
				return sb.toString();
			}
			StringBuilder rc = new StringBuilder();
			for( int i = sb.length() - 1; i >= 0; i-- ) {
				// Any base outside ACGT, including N, becomes N in the reverse complement.
				int k = "ACGT".indexOf( sb.charAt( i ) );
				rc.append( k < 0 ? 'N' : "TGCA".charAt( k ) );
			}
			return rc.toString();
		}

		/**
		 * Keeps only the part of the transcript from offset start (inclusive) to end (exclusive),
		 * both 0-based in the spliced sequence counted from its genomic low end, so that for the
		 * minus strand the offsets of getSequence are mirrored by the caller. start == end keeps
		 * no exon.
		 */
		public void setStartEnd( int start, int end ) {
			sortExons();
			ArrayList<Exon> kept = new ArrayList<Exon>();
			int pos = 0;
			for( int i = 0; i < exons.size(); i++ ) {
				Exon e = exons.get( i );
				int len = e.end - e.start + 1;
				// Clips [start, end) to this exon. For exons 11-30, 41-60, 71-90 and (7, 52): the
				// first becomes 18-30, the second stays whole, and the third, at pos 40, gets to =
				// 12 and becomes 71-82.
				int from = Math.max( start - pos, 0 );
				int to = Math.min( end - pos, len );
				if( from < to ) {
					// New Exon objects carry no validity flags and no first/last marks.
					kept.add( new Exon( e.chrom, e.start + from, e.start + to - 1, e.strand ) );
				}
				pos += len;
			}
			exons = kept;
			// Re-sorting is what sets first and last on the new exons. kept is already in genomic
			// order.
			sortExons();
		}

		/**
		 * Writes one GFF3 CDS line per exon with the attribute Parent=ID. The phase column counts
		 * the coding bases before the exon in transcription order.
		 */
		public void writeGff( PrintWriter out ) {
			// Relies on exons being sorted, as after sortExons, getSequence or setStartEnd, since
			// index 0 is taken as the genomic low end.
			int[] phase = new int[exons.size()];
			int before = 0;
			for( int j = 0; j < exons.size(); j++ ) {
				// On the minus strand transcription order runs from the highest index down.
				int i = getStrand() ? j : exons.size() - 1 - j;
				// Exons of 13, 20 and 12 bases on plus get phases 0, (3-13%3)%3 = 2, and
				// (3-33%3)%3 = 0.
				phase[i] = ( 3 - before % 3 ) % 3;
				before += exons.get( i ).end - exons.get( i ).start + 1;
			}
			for( int i = 0; i < exons.size(); i++ ) {
				Exon e = exons.get( i );
				out.println( e.chrom + "\t.\tCDS\t" + e.start + "\t" + e.end + "\t.\t" + ( e.strand ? "+" : "-" ) + "\t" + phase[i] + "\tParent=" + id );
			}
		}
	}
}
