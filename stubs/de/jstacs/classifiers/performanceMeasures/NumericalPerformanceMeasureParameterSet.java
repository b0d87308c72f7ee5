// Replaces the library's de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasureParameterSet: measures that all give numbers.
package de.jstacs.classifiers.performanceMeasures;

public class NumericalPerformanceMeasureParameterSet extends PerformanceMeasureParameterSet {

	public NumericalPerformanceMeasureParameterSet( NumericalPerformanceMeasure... measures ) {
		super( measures );
	}
}
