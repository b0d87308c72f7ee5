// Replaces the library's IndependentProductDiffSM: models of consecutive parts of a sequence, scored and fitted each on its own part.
package de.jstacs.sequenceScores.statisticalModels.differentiable;

import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.io.ArrayHandler;

/**
 * The parts are clones of the models given, in order. The equivalent sample size and the flag are not
 * used by the stand-in.
 */
public class IndependentProductDiffSM implements DifferentiableStatisticalModel {

	private final double ess;
	private final boolean plugIn;
	private final DifferentiableStatisticalModel[] models;

	public IndependentProductDiffSM( double ess, boolean plugIn, DifferentiableStatisticalModel... models ) throws CloneNotSupportedException {
		this.ess = ess;
		this.plugIn = plugIn;
		this.models = new DifferentiableStatisticalModel[models.length];
		for( int m = 0; m < models.length; m++ ) {
			this.models[m] = ArrayHandler.createArrayOf( models[m], 1 )[0];
		}
	}

	@Override
	public int getLength() {
		int len = 0;
		for( DifferentiableStatisticalModel m : models ) {
			len += m.getLength();
		}
		return len;
	}

	@Override
	public void initializeFunction( int index, boolean freeParams, DataSet[] data, double[][] weights ) throws Exception {
		double[][] w = { weights == null ? null : weights[index] };
		int start = 0;
		for( DifferentiableStatisticalModel m : models ) {
			m.initializeFunction( 0, freeParams, new DataSet[]{ data[index].getCompositeDataSet( new int[]{ start }, new int[]{ m.getLength() } ) }, w );
			start += m.getLength();
		}
	}

	@Override
	public double getLogScoreFor( Sequence sequence, int start, int end ) {
		double score = 0;
		for( DifferentiableStatisticalModel m : models ) {
			score += m.getLogScoreFor( sequence, start, start + m.getLength() - 1 );
			start += m.getLength();
		}
		return score;
	}

	@Override
	public double getLogProbFor( Sequence sequence ) {
		return getLogScoreFor( sequence, 0, getLength() - 1 );
	}

	@Override
	public IndependentProductDiffSM clone() throws CloneNotSupportedException {
		return new IndependentProductDiffSM( ess, plugIn, models );
	}
}
