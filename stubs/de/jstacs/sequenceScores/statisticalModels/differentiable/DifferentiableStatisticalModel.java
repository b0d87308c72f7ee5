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
	 * Sets the parameters at random.
	 */
	public void initializeFunctionRandomly( boolean freeParams );

	/**
	 * Sets the parameters from data[index], each sequence counted with its weight in weights[index].
	 */
	public void initializeFunction( int index, boolean freeParams, DataSet[] data, double[][] weights );
}
