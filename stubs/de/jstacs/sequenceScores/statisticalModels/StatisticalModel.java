// Replaces the library's de.jstacs.sequenceScores.statisticalModels.StatisticalModel: a model that gives sequences a log probability.
package de.jstacs.sequenceScores.statisticalModels;

import de.jstacs.data.sequences.Sequence;

public interface StatisticalModel {

	public double getLogProbFor( Sequence sequence );
}
