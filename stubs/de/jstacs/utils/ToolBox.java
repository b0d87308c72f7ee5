// Replaces the library's de.jstacs.utils.ToolBox: statistics over arrays of doubles.
package de.jstacs.utils;

import java.util.Arrays;

public class ToolBox {

	public enum TiedRanks {
		/**
		 * Equal values get distinct ranks in the order they stand in the input.
		 */
		IN_ORDER
	}

	/**
	 * The mean of the entries from start (inclusive) to end (exclusive).
	 */
	public static double mean( int start, int end, double[] values ) {
		double sum = 0;
		for( int i = start; i < end; i++ ) {
			sum += values[i];
		}
		return sum / (end - start);
	}

	/**
	 * The sum of the entries from start (inclusive) to end (exclusive).
	 */
	public static double sum( int start, int end, double[] values ) {
		double sum = 0;
		for( int i = start; i < end; i++ ) {
			sum += values[i];
		}
		return sum;
	}

	/**
	 * The largest of the entries from start (inclusive) to end (exclusive).
	 */
	public static double max( int start, int end, double[] values ) {
		double max = Double.NEGATIVE_INFINITY;
		for( int i = start; i < end; i++ ) {
			max = Math.max( max, values[i] );
		}
		return max;
	}

	public static double sum( double... values ) {
		return sum( 0, values.length, values );
	}

	/**
	 * The median, or NaN for no values.
	 */
	public static double median( double[] values ) {
		if( values.length == 0 ) {
			return Double.NaN;
		}
		double[] sorted = values.clone();
		Arrays.sort( sorted );
		int m = sorted.length / 2;
		return sorted.length % 2 == 1 ? sorted[m] : (sorted[m - 1] + sorted[m]) / 2;
	}

	/**
	 * The 0-based rank of each value, the largest value ranked 0.
	 */
	public static int[] rank( double[] values, TiedRanks ties ) {
		Integer[] order = new Integer[values.length];
		for( int i = 0; i < order.length; i++ ) {
			order[i] = i;
		}
		Arrays.sort( order, ( a, b ) -> Double.compare( values[b], values[a] ) );
		int[] ranks = new int[values.length];
		for( int i = 0; i < order.length; i++ ) {
			ranks[order[i]] = i;
		}
		return ranks;
	}

	/**
	 * The sample standard deviation (divisor n-1) of the entries from start (inclusive) to end (exclusive).
	 */
	public static double sd( int start, int end, double[] values ) {
		double mean = mean( start, end, values ), sum = 0;
		for( int i = start; i < end; i++ ) {
			sum += (values[i] - mean) * (values[i] - mean);
		}
		return Math.sqrt( sum / (end - start - 1) );
	}

	public static double pearsonCorrelation( double[] x, double[] y ) {
		double mx = mean( 0, x.length, x ), my = mean( 0, y.length, y ), sxy = 0, sxx = 0, syy = 0;
		for( int i = 0; i < x.length; i++ ) {
			sxy += (x[i] - mx) * (y[i] - my);
			sxx += (x[i] - mx) * (x[i] - mx);
			syy += (y[i] - my) * (y[i] - my);
		}
		return sxy / Math.sqrt( sxx * syy );
	}

	/**
	 * The Pearson correlation of the ranks, equal values sharing their mean rank.
	 */
	public static double spearmanCorrelation( double[] x, double[] y ) {
		return pearsonCorrelation( meanRanks( x ), meanRanks( y ) );
	}

	private static double[] meanRanks( double[] values ) {
		Integer[] order = order( values );
		double[] ranks = new double[values.length];
		for( int i = 0; i < order.length; ) {
			int j = i;
			while( j < order.length && values[order[j]] == values[order[i]] ) {
				j++;
			}
			for( int k = i; k < j; k++ ) {
				ranks[order[k]] = (i + j - 1) / 2.0;
			}
			i = j;
		}
		return ranks;
	}

	private static Integer[] order( double[] values ) {
		Integer[] order = new Integer[values.length];
		for( int i = 0; i < order.length; i++ ) {
			order[i] = i;
		}
		Arrays.sort( order, ( a, b ) -> Double.compare( values[a], values[b] ) );
		return order;
	}

	/**
	 * Sorts keys ascending in place and puts the entries of each other array in the same new order.
	 */
	public static void sortAlongWith( double[] keys, double[]... others ) {
		Integer[] order = order( keys );
		for( double[] a : others ) {
			double[] copy = a.clone();
			for( int i = 0; i < order.length; i++ ) {
				a[i] = copy[order[i]];
			}
		}
		Arrays.sort( keys );
	}
}
