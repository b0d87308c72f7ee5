// Replaces the library's de.jstacs.algorithms.alignment.PairwiseStringAlignment: two aligned strings and their cost.
package de.jstacs.algorithms.alignment;

public class PairwiseStringAlignment {

	private final String[] aligned;
	private final double cost;

	PairwiseStringAlignment( String first, String second, double cost ) {
		this.aligned = new String[]{ first, second };
		this.cost = cost;
	}

	public double getCost() {
		return cost;
	}

	/**
	 * The first (0) or second (1) sequence with '-' for its gaps.
	 */
	public String getAlignedString( int row ) {
		return aligned[row];
	}
}
