// Replaces the library's de.jstacs.sequenceScores.statisticalModels.trainable.mixture.MixtureTrainSM: a mixture of trainable models fitted by EM.
package de.jstacs.sequenceScores.statisticalModels.trainable.mixture;

import java.util.Arrays;
import java.util.Random;

import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.trainable.TrainableStatisticalModel;
import de.jstacs.utils.Normalisation;

/**
 * Fits a mixture of trainable models by EM. Each of ten starts gives every sequence wholly to a
 * random component, using an unseeded Random, so runs differ. It then alternates mStep, which
 * trains each component on its responsibilities and sets log weights from their sums plus the
 * hyperparameters, with eStep, until the log likelihood gains less than 1E-6. The best start's
 * cloned components replace the field. Until then, training changes the caller's component
 * objects, because only the array is copied.
 */
public class MixtureTrainSM implements TrainableStatisticalModel {

	private static final int STARTS = 10;
	private static final int MAX_ITERATIONS = 1000;

	private final double[] hyperparameters;
	private TrainableStatisticalModel[] components;
	private double[] logWeights;

	/**
	 * The hyperparameters are pseudocounts added to the expected number of sequences per component.
	 */
	public MixtureTrainSM( double[] hyperparameters, TrainableStatisticalModel[] components ) {
		this.hyperparameters = hyperparameters.clone();
		this.components = components.clone();
		logWeights = new double[components.length];
		Arrays.fill( logWeights, -Math.log( components.length ) );
	}

	public void train( DataSet data ) {
		train( data, null );
	}

	/**
	 * EM from several random assignments of the sequences to components; keeps the run of highest likelihood.
	 */
	@Override
	public void train( DataSet data, double[] weights ) {
		int n = data.getNumberOfElements();
		int k = components.length;
		Random random = new Random();
		double best = Double.NEGATIVE_INFINITY;
		TrainableStatisticalModel[] bestComponents = null;
		double[] bestLogWeights = null;
		for( int s = 0; s < STARTS; s++ ) {
			double[][] resp = new double[k][n];
			for( int i = 0; i < n; i++ ) {
				resp[random.nextInt( k )][i] = weights == null ? 1 : weights[i];
			}
			double old = Double.NEGATIVE_INFINITY, ll = 0;
			for( int it = 0; it < MAX_ITERATIONS; it++ ) {
				mStep( data, resp );
				ll = eStep( data, weights, resp );
				if( ll - old < 1E-6 ) {
					break;
				}
				old = ll;
			}
			if( bestComponents == null || ll > best ) {
				best = ll;
				bestComponents = cloneComponents();
				bestLogWeights = logWeights.clone();
			}
		}
		components = bestComponents;
		logWeights = bestLogWeights;
	}

	private void mStep( DataSet data, double[][] resp ) {
		double[] counts = new double[components.length];
		double total = 0;
		for( int c = 0; c < components.length; c++ ) {
			components[c].train( data, resp[c] );
			counts[c] = hyperparameters[c];
			for( double r : resp[c] ) {
				counts[c] += r;
			}
			total += counts[c];
		}
		for( int c = 0; c < components.length; c++ ) {
			logWeights[c] = Math.log( counts[c] / total );
		}
	}

	/**
	 * Sets the weighted posterior of each component per sequence and returns the weighted log likelihood.
	 */
	private double eStep( DataSet data, double[] weights, double[][] resp ) {
		double ll = 0;
		double[] scores = new double[components.length];
		for( int i = 0; i < data.getNumberOfElements(); i++ ) {
			double w = weights == null ? 1 : weights[i];
			for( int c = 0; c < components.length; c++ ) {
				scores[c] = logWeights[c] + components[c].getLogProbFor( data.getElementAt( i ) );
			}
			double logSum = Normalisation.getLogSum( scores );
			ll += w * logSum;
			for( int c = 0; c < components.length; c++ ) {
				resp[c][i] = w * Math.exp( scores[c] - logSum );
			}
		}
		return ll;
	}

	public int getIndexOfMaximalComponentFor( Sequence sequence ) {
		int max = 0;
		double maxScore = Double.NEGATIVE_INFINITY;
		for( int c = 0; c < components.length; c++ ) {
			double score = logWeights[c] + components[c].getLogProbFor( sequence );
			if( score > maxScore ) {
				max = c;
				maxScore = score;
			}
		}
		return max;
	}

	@Override
	public double getLogProbFor( Sequence sequence ) {
		double[] scores = new double[components.length];
		for( int c = 0; c < components.length; c++ ) {
			scores[c] = logWeights[c] + components[c].getLogProbFor( sequence );
		}
		return Normalisation.getLogSum( scores );
	}

	private TrainableStatisticalModel[] cloneComponents() {
		TrainableStatisticalModel[] clones = new TrainableStatisticalModel[components.length];
		try {
			for( int c = 0; c < components.length; c++ ) {
				clones[c] = components[c].clone();
			}
		} catch( CloneNotSupportedException e ) {
			throw new IllegalStateException( e );
		}
		return clones;
	}

	@Override
	public MixtureTrainSM clone() throws CloneNotSupportedException {
		MixtureTrainSM clone = (MixtureTrainSM) super.clone();
		clone.components = cloneComponents();
		clone.logWeights = logWeights.clone();
		return clone;
	}

	/**
	 * A header line per component with its weight, followed by the component's own text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder( "Mixture of " + components.length + " components\n" );
		for( int c = 0; c < components.length; c++ ) {
			sb.append( "Component " + c + ", weight " + Math.exp( logWeights[c] ) + ":\n" );
			sb.append( components[c] );
		}
		return sb.toString();
	}
}
