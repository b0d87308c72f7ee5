// Replaces the library's MixtureDiffSM: a mixture of models of one length, fitted by EM (a plain stand-in, see GenDisMixClassifier).
package de.jstacs.sequenceScores.statisticalModels.differentiable.mixture;

import java.util.Arrays;
import java.util.Random;

import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.io.ArrayHandler;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;
import de.jstacs.utils.Normalisation;

/**
 * The components are clones of the models given, so one model may be passed several times. The first
 * two arguments are not used by the stand-in.
 */
public class MixtureDiffSM implements DifferentiableStatisticalModel {

	private static final int MAX_ITERATIONS = 1000;

	private final DifferentiableStatisticalModel[] components;
	private final double[] logWeights;

	public MixtureDiffSM( int starts, boolean plugIn, DifferentiableStatisticalModel... components ) throws CloneNotSupportedException {
		this.components = new DifferentiableStatisticalModel[components.length];
		for( int c = 0; c < components.length; c++ ) {
			this.components[c] = ArrayHandler.createArrayOf( components[c], 1 )[0];
		}
		logWeights = new double[components.length];
		Arrays.fill( logWeights, -Math.log( components.length ) );
	}

	@Override
	public int getLength() {
		return components[0].getLength();
	}

	/**
	 * EM from a random assignment of the sequences to the components (fixed seed), until the weighted
	 * log-likelihood grows by less than 1E-6.
	 */
	@Override
	public void initializeFunction( int index, boolean freeParams, DataSet[] data, double[][] weights ) throws Exception {
		DataSet d = data[index];
		double[] w = weights == null ? null : weights[index];
		int n = d.getNumberOfElements(), k = components.length;
		double[][] resp = new double[k][n];
		Random r = new Random( 0 );
		for( int i = 0; i < n; i++ ) {
			resp[r.nextInt( k )][i] = 1;
		}
		double last = Double.NEGATIVE_INFINITY;
		for( int it = 0; it < MAX_ITERATIONS; it++ ) {
			double[] mass = new double[k];
			for( int c = 0; c < k; c++ ) {
				double[] cw = new double[n];
				for( int i = 0; i < n; i++ ) {
					cw[i] = resp[c][i] * (w == null ? 1 : w[i]);
					mass[c] += cw[i];
				}
				components[c].initializeFunction( 0, freeParams, new DataSet[]{ d }, new double[][]{ cw } );
			}
			double total = Arrays.stream( mass ).sum(), ll = 0;
			for( int c = 0; c < k; c++ ) {
				logWeights[c] = Math.log( mass[c] / total );
			}
			for( int i = 0; i < n; i++ ) {
				double[] l = new double[k];
				for( int c = 0; c < k; c++ ) {
					l[c] = logWeights[c] + components[c].getLogProbFor( d.getElementAt( i ) );
				}
				double norm = Normalisation.getLogSum( l );
				for( int c = 0; c < k; c++ ) {
					resp[c][i] = Math.exp( l[c] - norm );
				}
				ll += (w == null ? 1 : w[i]) * norm;
			}
			if( ll - last < 1E-6 ) {
				break;
			}
			last = ll;
		}
	}

	@Override
	public double getLogScoreFor( Sequence sequence, int start, int end ) {
		double[] l = new double[components.length];
		for( int c = 0; c < l.length; c++ ) {
			l[c] = logWeights[c] + components[c].getLogScoreFor( sequence, start, end );
		}
		return Normalisation.getLogSum( l );
	}

	@Override
	public double getLogProbFor( Sequence sequence ) {
		return getLogScoreFor( sequence, 0, getLength() - 1 );
	}
}
