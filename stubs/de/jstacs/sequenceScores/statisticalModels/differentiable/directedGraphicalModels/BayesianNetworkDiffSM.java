// Replaces the library's BayesianNetworkDiffSM in the form used here: a position weight matrix over a discrete alphabet.
package de.jstacs.sequenceScores.statisticalModels.differentiable.directedGraphicalModels;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;

public class BayesianNetworkDiffSM implements DifferentiableStatisticalModel {

	protected final AlphabetContainer con;
	protected final double ess;
	/**
	 * Probabilities per position and symbol.
	 */
	protected double[][] pwm;

	public BayesianNetworkDiffSM( AlphabetContainer con, double ess, double[][] pwm ) {
		this.con = con;
		this.ess = ess;
		this.pwm = pwm;
	}

	@Override
	public int getLength() {
		return pwm.length;
	}

	@Override
	public double getLogScoreFor( Sequence sequence, int start, int end ) {
		double score = 0;
		for( int i = start; i <= end; i++ ) {
			score += Math.log( pwm[i - start][sequence.discreteVal( i )] );
		}
		return score;
	}

	@Override
	public double getLogProbFor( Sequence sequence ) {
		return getLogScoreFor( sequence, 0, sequence.getLength() - 1 );
	}
}
