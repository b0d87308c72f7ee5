// Replaces the library's RepeatedHoldOutAssessParameterSet: how often and how much of each class a repeated hold-out experiment holds out.
package de.jstacs.classifiers.assessment;

import de.jstacs.data.DataSet;

public class RepeatedHoldOutAssessParameterSet {

	final boolean exceptionIfNotComputeable;
	final int repeats;
	final double[] testShares;

	/**
	 * The share of each class held out for testing, per class in the order of the data sets; the
	 * sequences are split by number (the only method there is) and the element length is not used.
	 */
	public RepeatedHoldOutAssessParameterSet( DataSet.PartitionMethod method, int elementLength, boolean exceptionIfNotComputeable, int repeats, double[] testShares ) {
		this.exceptionIfNotComputeable = exceptionIfNotComputeable;
		this.repeats = repeats;
		this.testShares = testShares.clone();
	}
}
