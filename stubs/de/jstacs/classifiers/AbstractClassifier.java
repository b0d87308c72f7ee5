// Replaces the library's de.jstacs.classifiers.AbstractClassifier: a two-class classifier that is trained on and evaluated with data sets.
package de.jstacs.classifiers;

import de.jstacs.classifiers.performanceMeasures.PerformanceMeasureParameterSet;
import de.jstacs.data.DataSet;
import de.jstacs.results.ResultSet;

public abstract class AbstractClassifier {

	/**
	 * Trains on one data set per class, the foreground (class 0) first.
	 */
	public abstract void train( DataSet... data ) throws Exception;

	/**
	 * The results of all measures, in their order, for telling foreground from background.
	 */
	public abstract ResultSet evaluate( PerformanceMeasureParameterSet params, boolean exceptionIfNotComputeable, DataSet foreground, DataSet background );
}
