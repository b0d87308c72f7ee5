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
	 * The sample standard deviation (divisor n-1) of the entries from start (inclusive) to end (exclusive).
	 */
	public static double sd( int start, int end, double[] values ) {
		double mean = mean( start, end, values ), sq = 0;
		for( int i = start; i < end; i++ ) {
			sq += (values[i] - mean) * (values[i] - mean);
		}
		return Math.sqrt( sq / (end - start - 1) );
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
		double sum = 0;
		for( double v : values ) {
			sum += v;
		}
		return sum;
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
}
