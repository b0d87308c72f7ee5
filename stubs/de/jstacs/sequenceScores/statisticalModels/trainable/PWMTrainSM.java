// Stands in for the library's trainable position weight matrix: independent positions estimated from weighted counts.
package de.jstacs.sequenceScores.statisticalModels.trainable;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModelFactory;
import de.jstacs.sequenceScores.statisticalModels.differentiable.directedGraphicalModels.BayesianNetworkDiffSM;

public class PWMTrainSM implements TrainableStatisticalModel {

	private final AlphabetContainer con;
	private final double ess;
	/**
	 * The matrix, uniform until trained.
	 */
	private BayesianNetworkDiffSM pwm;

	public PWMTrainSM( AlphabetContainer con, int length, double ess ) {
		this.con = con;
		this.ess = ess;
		pwm = DifferentiableStatisticalModelFactory.createPWM( con, length, ess );
	}

	/**
	 * Each probability is the weighted count plus ess spread evenly over the symbols, normalised per position.
	 */
	@Override
	public void train( DataSet data, double[] weights ) {
		pwm.initializeFunction( 0, false, new DataSet[]{ data }, new double[][]{ weights } );
	}

	@Override
	public double getLogProbFor( Sequence sequence ) {
		return pwm.getLogProbFor( sequence );
	}

	@Override
	public PWMTrainSM clone() throws CloneNotSupportedException {
		PWMTrainSM clone = (PWMTrainSM) super.clone();
		clone.pwm = new BayesianNetworkDiffSM( con, ess, pwm.getPWM() );
		return clone;
	}

	/**
	 * One line per position: "P(X_l=s)=p" for each symbol s, tab-separated.
	 */
	@Override
	public String toString() {
		double[][] p = pwm.getPWM();
		StringBuilder sb = new StringBuilder();
		for( int l = 0; l < p.length; l++ ) {
			for( int a = 0; a < p[l].length; a++ ) {
				sb.append( (a > 0 ? "\t" : "") + "P(X_" + l + "=" + con.getSymbol( l, a ) + ")=" + p[l][a] );
			}
			sb.append( "\n" );
		}
		return sb.toString();
	}
}
