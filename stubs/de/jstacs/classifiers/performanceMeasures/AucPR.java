// Replaces the library's de.jstacs.classifiers.performanceMeasures.AucPR: the area under the precision-recall curve.
package de.jstacs.classifiers.performanceMeasures;

import de.jstacs.results.NumericalResult;
import de.jstacs.results.NumericalResultSet;

public class AucPR extends NumericalPerformanceMeasure {

	/**
	 * Two results. Between two points of the curve the false positives grow in proportion to the true
	 * positives tp, so the precision is tp/(a+b*tp). "AUC-PR (Davis and Goadrich)" joins the points at
	 * every whole positive of that by straight lines; "AUC-PR (Integral)" integrates it exactly. The
	 * curve starts at recall 0 with the precision of its first step.
	 */
	@Override
	public NumericalResultSet compute( double[] sortedScoresFg, double[] weightsFg, double[] sortedScoresBg, double[] weightsBg ) {
		double[][] c = getCurve( sortedScoresFg, weightsFg, sortedScoresBg, weightsBg );
		double[] tp = c[0], fp = c[1];
		double dg = 0, integral = 0;
		for( int k = 1; k < tp.length; k++ ) {
			double dt = tp[k] - tp[k - 1];
			if( dt > 0 ) {
				double skew = (fp[k] - fp[k - 1]) / dt, b = 1 + skew, a = fp[k - 1] - skew * tp[k - 1];
				integral += dt / b - (a == 0 ? 0 : a / (b * b) * Math.log( (a + b * tp[k]) / (a + b * tp[k - 1]) ));
				double x = tp[k - 1], p = precision( a, b, x );
				while( x < tp[k] ) {
					double y = Math.min( x + 1, tp[k] ), q = precision( a, b, y );
					dg += (y - x) * (p + q) / 2;
					x = y;
					p = q;
				}
			}
		}
		double pos = tp[tp.length - 1];
		return new NumericalResultSet( new NumericalResult( "AUC-PR (Davis and Goadrich)", "Area under the PR curve, interpolated at every positive", dg / pos ),
				new NumericalResult( "AUC-PR (Integral)", "Area under the PR curve, integrated", integral / pos ) );
	}

	private static double precision( double a, double b, double tp ) {
		return a == 0 ? 1 / b : tp / (a + b * tp);
	}
}
