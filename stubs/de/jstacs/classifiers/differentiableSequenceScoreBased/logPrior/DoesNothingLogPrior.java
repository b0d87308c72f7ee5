// Replaces the library's DoesNothingLogPrior: no prior on the parameters of the models.
package de.jstacs.classifiers.differentiableSequenceScoreBased.logPrior;

public class DoesNothingLogPrior {

	public static final DoesNothingLogPrior defaultInstance = new DoesNothingLogPrior();

	private DoesNothingLogPrior() {
	}
}
