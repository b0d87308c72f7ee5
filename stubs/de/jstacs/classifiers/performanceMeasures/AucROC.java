// Replaces the library's de.jstacs.classifiers.performanceMeasures.AucROC: the area under the ROC curve.
package de.jstacs.classifiers.performanceMeasures;

import de.jstacs.results.NumericalResult;
import de.jstacs.results.NumericalResultSet;

public class AucROC extends NumericalPerformanceMeasure {

	/**
	 * One result "AUC-ROC": the weighted share of foreground-background pairs where the foreground
	 * scores higher, ties counting half (the trapezoid area under the ROC curve).
	 */
	@Override
	public NumericalResultSet compute( double[] sortedScoresFg, double[] weightsFg, double[] sortedScoresBg, double[] weightsBg ) {
		double[][] c = getCurve( sortedScoresFg, weightsFg, sortedScoresBg, weightsBg );
		double[] tp = c[0], fp = c[1];
		double auc = 0;
		for( int k = 1; k < tp.length; k++ ) {
			auc += (fp[k] - fp[k - 1]) * (tp[k] + tp[k - 1]) / 2;
		}
		return new NumericalResultSet( new NumericalResult( "AUC-ROC", "Area under the ROC curve", auc / (tp[tp.length - 1] * fp[fp.length - 1]) ) );
	}
}
