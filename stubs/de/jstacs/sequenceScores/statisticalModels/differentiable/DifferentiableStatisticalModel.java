// Replaces the library's de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel: a model of a fixed length that scores subsequences.
package de.jstacs.sequenceScores.statisticalModels.differentiable;

import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.StatisticalModel;

public interface DifferentiableStatisticalModel extends StatisticalModel {

	public int getLength();

	/**
	 * The log score of the part of the sequence from start to end, both inclusive.
	 */
	public double getLogScoreFor( Sequence sequence, int start, int end );

	/**
	 * Sets the parameters at random; models that are only fitted to data do not support it.
	 */
	public default void initializeFunctionRandomly( boolean freeParams ) {
		throw new UnsupportedOperationException( getClass().getSimpleName() + " is not set at random here" );
	}

	/**
	 * Fits the model to data[index], each sequence counting with its entry of weights[index] (all 1 if
	 * weights or weights[index] is null).
	 */
	public void initializeFunction( int index, boolean freeParams, DataSet[] data, double[][] weights ) throws Exception;
}
