// Replaces the library's de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasure: a measure of how well scores separate foreground from background.
package de.jstacs.classifiers.performanceMeasures;

import java.util.Arrays;

import de.jstacs.results.NumericalResultSet;
import de.jstacs.utils.DoubleList;

public abstract class NumericalPerformanceMeasure {

	/**
	 * The measure with every score weighted 1. Both arrays must be sorted ascending.
	 */
	public NumericalResultSet compute( double[] sortedScoresFg, double[] sortedScoresBg ) {
		double[] fgW = new double[sortedScoresFg.length], bgW = new double[sortedScoresBg.length];
		Arrays.fill( fgW, 1 );
		Arrays.fill( bgW, 1 );
		return compute( sortedScoresFg, fgW, sortedScoresBg, bgW );
	}

	/**
	 * The measure where each score counts with its weight. Both score arrays must be sorted ascending,
	 * their weights permuted alike.
	 */
	public abstract NumericalResultSet compute( double[] sortedScoresFg, double[] weightsFg, double[] sortedScoresBg, double[] weightsBg );

	/**
	 * The curve of summed foreground weights (row 0) and background weights (row 1) scoring at or above
	 * a threshold, starting at (0,0) and lowering the threshold from the highest score to each next
	 * distinct score.
	 */
	protected static double[][] getCurve( double[] fg, double[] fgW, double[] bg, double[] bgW ) {
		DoubleList tp = new DoubleList(), fp = new DoubleList();
		tp.add( 0 );
		fp.add( 0 );
		double t = 0, f = 0;
		int i = fg.length - 1, j = bg.length - 1;
		while( i >= 0 || j >= 0 ) {
			boolean takeFg = j < 0 || (i >= 0 && fg[i] >= bg[j]);
			double s = takeFg ? fg[i] : bg[j];
			if( takeFg ) {
				t += fgW[i--];
			} else {
				f += bgW[j--];
			}
			if( (i < 0 || fg[i] != s) && (j < 0 || bg[j] != s) ) {
				tp.add( t );
				fp.add( f );
			}
		}
		return new double[][]{ tp.toArray(), fp.toArray() };
	}
}
