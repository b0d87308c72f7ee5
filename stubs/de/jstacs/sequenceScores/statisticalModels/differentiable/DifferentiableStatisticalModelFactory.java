// Replaces the library's de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModelFactory: creates position weight matrices.
package de.jstacs.sequenceScores.statisticalModels.differentiable;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.alphabets.DiscreteAlphabet;
import de.jstacs.sequenceScores.statisticalModels.differentiable.directedGraphicalModels.BayesianNetworkDiffSM;

public class DifferentiableStatisticalModelFactory {

	/**
	 * A uniform position weight matrix of the length with equivalent sample size ess.
	 */
	public static BayesianNetworkDiffSM createPWM( AlphabetContainer con, int length, double ess ) {
		int size = ((DiscreteAlphabet) con.getAlphabet()).length();
		double[][] pwm = new double[length][size];
		for( double[] column : pwm ) {
			java.util.Arrays.fill( column, 1.0 / size );
		}
		return new BayesianNetworkDiffSM( con, ess, pwm );
	}
}
