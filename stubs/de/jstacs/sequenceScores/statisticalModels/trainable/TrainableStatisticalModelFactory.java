// Replaces the library's de.jstacs.sequenceScores.statisticalModels.trainable.TrainableStatisticalModelFactory: creates trainable models.
package de.jstacs.sequenceScores.statisticalModels.trainable;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.sequenceScores.statisticalModels.trainable.mixture.MixtureTrainSM;

public class TrainableStatisticalModelFactory {

	/**
	 * A position weight matrix of the length whose pseudocounts sum to ess per position.
	 */
	public static TrainableStatisticalModel createPWM( AlphabetContainer con, int length, double ess ) {
		return new PWMTrainSM( con, length, ess );
	}

	/**
	 * A mixture of the components (not copied) whose weights get the hyperparameters as pseudocounts.
	 */
	public static MixtureTrainSM createMixtureModel( double[] hyperparameters, TrainableStatisticalModel[] components ) {
		return new MixtureTrainSM( hyperparameters, components );
	}
}
