// Stands in for projects.dimont.Interpolation: turns a statistic per sequence (e.g. a ChIP signal) into foreground weights.
package projects.dimont;

import java.util.Arrays;

import de.jstacs.data.DataSet;

public enum Interpolation {
	/**
	 * Weight 1 for the ranks up to fraction*n, then falling linearly with the log of the rank to 0 at
	 * rank n.
	 */
	RANK_LOG;

	/**
	 * The foreground weight of each sequence of data from the rank of its statistic (1 = largest;
	 * equal values share the best of their ranks); only the statistics are read. Only RANK_LOG exists.
	 */
	public static double[] getWeight( DataSet data, double[] statistics, double fraction, Interpolation interpolation ) {
		int n = statistics.length;
		Integer[] order = new Integer[n];
		for( int i = 0; i < n; i++ ) {
			order[i] = i;
		}
		Arrays.sort( order, ( a, b ) -> Double.compare( statistics[b], statistics[a] ) );
		double top = fraction * n;
		double[] w = new double[n];
		int rank = 1;
		for( int i = 0; i < n; i++ ) {
			if( i > 0 && statistics[order[i]] != statistics[order[i - 1]] ) {
				rank = i + 1;
			}
			w[order[i]] = rank <= top ? 1 : 1 - Math.log( rank / top ) / Math.log( n / top );
		}
		return w;
	}

	/**
	 * The background weight 1-w of each foreground weight w, in a new array.
	 */
	public static double[] getBgWeight( double[] w ) {
		double[] bg = new double[w.length];
		for( int i = 0; i < w.length; i++ ) {
			bg[i] = 1 - w[i];
		}
		return bg;
	}
}
