// Replaces the library's de.jstacs.classifiers.performanceMeasures.PerformanceMeasureParameterSet: the measures a classifier is evaluated with.
package de.jstacs.classifiers.performanceMeasures;

public class PerformanceMeasureParameterSet {

	private final NumericalPerformanceMeasure[] measures;

	public PerformanceMeasureParameterSet( NumericalPerformanceMeasure... measures ) {
		this.measures = measures.clone();
	}

	public NumericalPerformanceMeasure[] getMeasures() {
		return measures.clone();
	}
}
