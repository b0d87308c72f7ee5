// Replaces the library's de.jstacs.utils.Normalisation: sums and normalisation in log space.
package de.jstacs.utils;

public class Normalisation {

	/**
	 * log(sum_i exp(values[i])), computed without overflow.
	 */
	public static double getLogSum( double... values ) {
		double max = Double.NEGATIVE_INFINITY;
		for( double v : values ) {
			max = Math.max( max, v );
		}
		if( Double.isInfinite( max ) ) {
			return max;
		}
		double sum = 0;
		for( double v : values ) {
			sum += Math.exp( v - max );
		}
		return max + Math.log( sum );
	}

	/**
	 * Divides the values in place by their sum.
	 */
	public static void sumNormalisation( double[] values ) {
		double sum = 0;
		for( double v : values ) {
			sum += v;
		}
		for( int i = 0; i < values.length; i++ ) {
			values[i] /= sum;
		}
	}
}
