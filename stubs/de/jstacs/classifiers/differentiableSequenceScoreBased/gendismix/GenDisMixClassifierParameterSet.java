// Replaces the library's GenDisMixClassifierParameterSet: the settings of the numerical optimisation, which the stand-in training does not use.
package de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix;

import de.jstacs.classifiers.differentiableSequenceScoreBased.OptimizableFunction;
import de.jstacs.data.AlphabetContainer;

public class GenDisMixClassifierParameterSet {

	public GenDisMixClassifierParameterSet( AlphabetContainer con, int length, byte algorithm, double epsilon, double lineEps, double startDistance, boolean free,
			OptimizableFunction.KindOfParameter kind, boolean norm, int threads ) {
	}
}
