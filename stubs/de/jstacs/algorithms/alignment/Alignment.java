// Replaces the library's de.jstacs.algorithms.alignment.Alignment: minimal-cost pairwise alignment with a cost per gap symbol.
package de.jstacs.algorithms.alignment;

import de.jstacs.algorithms.alignment.cost.SimpleCosts;
import de.jstacs.data.sequences.Sequence;

public class Alignment {

	public enum AlignmentType {
		/**
		 * The second sequence is aligned whole; gaps before and after it in the first are free.
		 */
		SEMI_GLOBAL,
		/**
		 * Overhangs at both ends of both sequences are free.
		 */
		FREE_SHIFT
	}

	private final SimpleCosts costs;

	public Alignment( SimpleCosts costs ) {
		this.costs = costs;
	}

	/**
	 * An alignment of minimal cost. The aligned strings show both sequences whole, the free
	 * overhangs set against gaps.
	 */
	public PairwiseStringAlignment getAlignment( AlignmentType type, Sequence s1, Sequence s2 ) {
		int n = s1.getLength(), m = s2.getLength();
		double gap = costs.getGapCosts();
		// d[i][j]: cost of the best alignment of the first i symbols of s1 and the first j of s2
		double[][] d = new double[n + 1][m + 1];
		for( int i = 0; i <= n; i++ ) {
			for( int j = 0; j <= m; j++ ) {
				if( j == 0 ) {
					d[i][j] = 0;
				} else if( i == 0 ) {
					d[i][j] = type == AlignmentType.FREE_SHIFT ? 0 : j * gap;
				} else {
					d[i][j] = Math.min( d[i - 1][j - 1] + costs.getCostFor( s1.discreteVal( i - 1 ), s2.discreteVal( j - 1 ) ), Math.min( d[i - 1][j], d[i][j - 1] ) + gap );
				}
			}
		}
		// the alignment ends with all of s2 (trailing part of s1 free) or, for free shift, also with all of s1
		int bi = n, bj = m;
		for( int i = 0; i <= n; i++ ) {
			if( d[i][m] < d[bi][bj] ) {
				bi = i;
			}
		}
		if( type == AlignmentType.FREE_SHIFT ) {
			for( int j = 0; j <= m; j++ ) {
				if( d[n][j] < d[bi][bj] ) {
					bi = n;
					bj = j;
				}
			}
		}
		String t1 = s1.toString(), t2 = s2.toString();
		StringBuilder a1 = new StringBuilder(), a2 = new StringBuilder();
		for( int i = n; i > bi; i-- ) {
			a1.append( t1.charAt( i - 1 ) );
			a2.append( '-' );
		}
		for( int j = m; j > bj; j-- ) {
			a1.append( '-' );
			a2.append( t2.charAt( j - 1 ) );
		}
		int i = bi, j = bj;
		while( i > 0 || j > 0 ) {
			if( i > 0 && j > 0 && d[i][j] == d[i - 1][j - 1] + costs.getCostFor( s1.discreteVal( i - 1 ), s2.discreteVal( j - 1 ) ) ) {
				a1.append( t1.charAt( --i ) );
				a2.append( t2.charAt( --j ) );
			} else if( i > 0 && (j == 0 || d[i][j] == d[i - 1][j] + gap) ) {
				a1.append( t1.charAt( --i ) );
				a2.append( '-' );
			} else {
				a1.append( '-' );
				a2.append( t2.charAt( --j ) );
			}
		}
		return new PairwiseStringAlignment( a1.reverse().toString(), a2.reverse().toString(), d[bi][bj] );
	}
}
