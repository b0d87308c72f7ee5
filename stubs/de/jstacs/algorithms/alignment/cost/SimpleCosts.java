// Replaces the library's de.jstacs.algorithms.alignment.cost.SimpleCosts: fixed costs for a match, a mismatch and a gap.
package de.jstacs.algorithms.alignment.cost;

public class SimpleCosts {

	private final double match, mismatch, gap;

	public SimpleCosts( double match, double mismatch, double gap ) {
		this.match = match;
		this.mismatch = mismatch;
		this.gap = gap;
	}

	/**
	 * The cost of aligning two symbol codes with each other.
	 */
	public double getCostFor( int code1, int code2 ) {
		return code1 == code2 ? match : mismatch;
	}

	/**
	 * The cost of aligning one symbol with a gap.
	 */
	public double getGapCosts() {
		return gap;
	}
}
