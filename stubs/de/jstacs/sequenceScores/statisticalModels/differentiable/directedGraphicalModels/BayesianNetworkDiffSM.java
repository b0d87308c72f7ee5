// Replaces the library's BayesianNetworkDiffSM in the form used here: a position weight matrix over a discrete alphabet.
package de.jstacs.sequenceScores.statisticalModels.differentiable.directedGraphicalModels;

import java.util.Random;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;

public class BayesianNetworkDiffSM implements DifferentiableStatisticalModel {

	private static final Random random = new Random();

	protected final AlphabetContainer con;
	protected final double ess;
	/**
	 * Probabilities per position and symbol.
	 */
	protected double[][] pwm;
	/**
	 * The logarithms of pwm, set whenever pwm is.
	 */
	private double[][] logPwm;

	public BayesianNetworkDiffSM( AlphabetContainer con, double ess, double[][] pwm ) {
		this.con = con;
		this.ess = ess;
		setPWM( pwm );
	}

	private void setPWM( double[][] pwm ) {
		this.pwm = pwm;
		logPwm = new double[pwm.length][];
		for( int i = 0; i < pwm.length; i++ ) {
			logPwm[i] = new double[pwm[i].length];
			for( int a = 0; a < pwm[i].length; a++ ) {
				logPwm[i][a] = Math.log( pwm[i][a] );
			}
		}
	}

	/**
	 * Draws each column from a Dirichlet distribution with parameter ess divided by the alphabet size for each symbol, or
	 * sets it uniform if ess is 0.
	 */
	public void initializeFunctionRandomly( boolean freeParams ) {
		double[][] p = new double[pwm.length][pwm[0].length];
		for( int i = 0; i < p.length; i++ ) {
			double sum = 0;
			for( int a = 0; a < p[i].length; a++ ) {
				p[i][a] = ess == 0 ? 1 : gamma( ess / p[i].length );
				sum += p[i][a];
			}
			for( int a = 0; a < p[i].length; a++ ) {
				p[i][a] /= sum;
			}
		}
		setPWM( p );
	}

	/**
	 * A Gamma(shape, 1) variate (Marsaglia and Tsang; shapes below 1 by the boost U^(1/shape)).
	 */
	private static double gamma( double shape ) {
		if( shape < 1 ) {
			return gamma( shape + 1 ) * Math.pow( random.nextDouble(), 1 / shape );
		}
		double d = shape - 1.0 / 3, c = 1 / Math.sqrt( 9 * d );
		while( true ) {
			double x = random.nextGaussian(), v = 1 + c * x;
			if( v > 0 ) {
				v = v * v * v;
				double u = random.nextDouble();
				if( Math.log( u ) < 0.5 * x * x + d - d * v + d * Math.log( v ) ) {
					return d * v;
				}
			}
		}
	}

	/**
	 * Estimates each column from the symbol counts of data[index], each sequence counted with its weight in
	 * weights[index] (1 if weights[index] is null), plus ess divided by the alphabet size for each symbol.
	 */
	public void initializeFunction( int index, boolean freeParams, DataSet[] data, double[][] weights ) {
		double[][] p = new double[pwm.length][pwm[0].length];
		for( int i = 0; i < p.length; i++ ) {
			java.util.Arrays.fill( p[i], ess / p[i].length );
		}
		for( int n = 0; n < data[index].getNumberOfElements(); n++ ) {
			Sequence seq = data[index].getElementAt( n );
			for( int i = 0; i < p.length; i++ ) {
				p[i][seq.discreteVal( i )] += weights[index] == null ? 1 : weights[index][n];
			}
		}
		for( int i = 0; i < p.length; i++ ) {
			double sum = 0;
			for( int a = 0; a < p[i].length; a++ ) {
				sum += p[i][a];
			}
			for( int a = 0; a < p[i].length; a++ ) {
				p[i][a] /= sum;
			}
		}
		setPWM( p );
	}

	/**
	 * A copy of the probabilities per position and symbol.
	 */
	public double[][] getPWM() {
		double[][] copy = new double[pwm.length][];
		for( int i = 0; i < pwm.length; i++ ) {
			copy[i] = pwm[i].clone();
		}
		return copy;
	}

	@Override
	public int getLength() {
		return pwm.length;
	}

	@Override
	public double getLogScoreFor( Sequence sequence, int start, int end ) {
		double score = 0;
		for( int i = start; i <= end; i++ ) {
			score += logPwm[i - start][sequence.discreteVal( i )];
		}
		return score;
	}

	@Override
	public double getLogProbFor( Sequence sequence ) {
		return getLogScoreFor( sequence, 0, sequence.getLength() - 1 );
	}
}
