// Replaces the library's GaussianNetwork in the form used here (no parents): one Gaussian per column, fitted by maximum likelihood (a plain stand-in, see GenDisMixClassifier).
package de.jstacs.sequenceScores.statisticalModels.differentiable.continuous;

import java.util.Arrays;

import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;

/**
 * Each column is an independent Gaussian (parents are not modelled). NaN values are left out of
 * fitting and scoring, and so is a column that had no values to fit.
 */
public class GaussianNetwork implements DifferentiableStatisticalModel, Cloneable {

	/**
	 * The smallest variance, so that a column of equal values still gives finite scores.
	 */
	private static final double MIN_VARIANCE = 1E-6;

	private double[] means, variances;

	/**
	 * One column per entry; before fitting each is a standard normal.
	 */
	public GaussianNetwork( int[][] parents ) {
		means = new double[parents.length];
		variances = new double[parents.length];
		Arrays.fill( variances, 1 );
	}

	@Override
	public int getLength() {
		return means.length;
	}

	/**
	 * Weighted maximum-likelihood mean and variance of each column.
	 */
	@Override
	public void initializeFunction( int index, boolean freeParams, DataSet[] data, double[][] weights ) {
		DataSet d = data[index];
		double[] w = weights == null ? null : weights[index];
		for( int j = 0; j < means.length; j++ ) {
			double sum = 0, sumX = 0, sumXX = 0;
			for( int i = 0; i < d.getNumberOfElements(); i++ ) {
				double x = d.getElementAt( i ).continuousVal( j ), wi = w == null ? 1 : w[i];
				if( !Double.isNaN( x ) ) {
					sum += wi;
					sumX += wi * x;
					sumXX += wi * x * x;
				}
			}
			means[j] = sumX / sum;
			variances[j] = Math.max( MIN_VARIANCE, sumXX / sum - means[j] * means[j] );
		}
	}

	@Override
	public double getLogScoreFor( Sequence sequence, int start, int end ) {
		double score = 0;
		for( int j = 0; j < means.length; j++ ) {
			double d = sequence.continuousVal( start + j ) - means[j];
			double term = -0.5 * (Math.log( 2 * Math.PI * variances[j] ) + d * d / variances[j]);
			if( !Double.isNaN( term ) ) {
				score += term;
			}
		}
		return score;
	}

	@Override
	public double getLogProbFor( Sequence sequence ) {
		return getLogScoreFor( sequence, 0, getLength() - 1 );
	}

	@Override
	public GaussianNetwork clone() throws CloneNotSupportedException {
		GaussianNetwork clone = (GaussianNetwork) super.clone();
		clone.means = means.clone();
		clone.variances = variances.clone();
		return clone;
	}
}
