// Replaces the library's OptimizableFunction as far as used here: the kinds of parameters an optimisation starts from.
package de.jstacs.classifiers.differentiableSequenceScoreBased;

public abstract class OptimizableFunction {

	public enum KindOfParameter {
		PLUGIN
	}
}
