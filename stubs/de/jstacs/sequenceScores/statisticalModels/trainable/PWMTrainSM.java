// Stands in for the library's trainable position weight matrix: independent positions estimated from weighted counts.
package de.jstacs.sequenceScores.statisticalModels.trainable;

import java.util.Arrays;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DiscreteAlphabet;
import de.jstacs.data.sequences.Sequence;

public class PWMTrainSM implements TrainableStatisticalModel {

	private final AlphabetContainer con;
	private final double ess;
	/**
	 * Probabilities per position and symbol, uniform until trained.
	 */
	private double[][] pwm;

	public PWMTrainSM( AlphabetContainer con, int length, double ess ) {
		this.con = con;
		this.ess = ess;
		int size = ((DiscreteAlphabet) con.getAlphabet()).length();
		pwm = new double[length][size];
		for( double[] row : pwm ) {
			Arrays.fill( row, 1.0 / size );
		}
	}

	/**
	 * Each probability is the weighted count plus ess spread evenly over the symbols, normalised per position.
	 */
	@Override
	public void train( DataSet data, double[] weights ) {
		for( int l = 0; l < pwm.length; l++ ) {
			double[] counts = new double[pwm[l].length];
			Arrays.fill( counts, ess / counts.length );
			double sum = ess;
			for( int i = 0; i < data.getNumberOfElements(); i++ ) {
				double w = weights == null ? 1 : weights[i];
				counts[data.getElementAt( i ).discreteVal( l )] += w;
				sum += w;
			}
			for( int a = 0; a < counts.length; a++ ) {
				pwm[l][a] = counts[a] / sum;
			}
		}
	}

	@Override
	public double getLogProbFor( Sequence sequence ) {
		double score = 0;
		for( int l = 0; l < pwm.length; l++ ) {
			score += Math.log( pwm[l][sequence.discreteVal( l )] );
		}
		return score;
	}

	@Override
	public PWMTrainSM clone() throws CloneNotSupportedException {
		PWMTrainSM clone = (PWMTrainSM) super.clone();
		clone.pwm = new double[pwm.length][];
		for( int l = 0; l < pwm.length; l++ ) {
			clone.pwm[l] = pwm[l].clone();
		}
		return clone;
	}

	/**
	 * One line per position: "P(X_l=s)=p" for each symbol s, tab-separated.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for( int l = 0; l < pwm.length; l++ ) {
			for( int a = 0; a < pwm[l].length; a++ ) {
				sb.append( (a > 0 ? "\t" : "") + "P(X_" + l + "=" + con.getSymbol( l, a ) + ")=" + pwm[l][a] );
			}
			sb.append( "\n" );
		}
		return sb.toString();
	}
}
