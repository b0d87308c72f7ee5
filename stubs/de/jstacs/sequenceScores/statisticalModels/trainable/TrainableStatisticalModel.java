// Replaces the library's de.jstacs.sequenceScores.statisticalModels.trainable.TrainableStatisticalModel: a model estimated from weighted data.
package de.jstacs.sequenceScores.statisticalModels.trainable;

import de.jstacs.data.DataSet;
import de.jstacs.sequenceScores.statisticalModels.StatisticalModel;

public interface TrainableStatisticalModel extends StatisticalModel, Cloneable {

	/**
	 * Estimates the parameters from the data, each sequence counted with its weight (null: weight 1).
	 */
	public void train( DataSet data, double[] weights );

	public TrainableStatisticalModel clone() throws CloneNotSupportedException;
}
