// Replaces the library's de.jstacs.classifiers.ClassifierFactory: makes a classifier of one model per class.
package de.jstacs.classifiers;

import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifier;
import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.LearningPrinciple;
import de.jstacs.classifiers.differentiableSequenceScoreBased.logPrior.DoesNothingLogPrior;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;

public class ClassifierFactory {

	/**
	 * A classifier trained with the plain stand-in of {@link GenDisMixClassifier}; it needs no parameter set.
	 */
	public static AbstractClassifier createClassifier( LearningPrinciple principle, DifferentiableStatisticalModel... models ) {
		return new GenDisMixClassifier( null, DoesNothingLogPrior.defaultInstance, principle, models );
	}
}
