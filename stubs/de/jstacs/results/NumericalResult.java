// Replaces the library's de.jstacs.results.NumericalResult: a result whose value is a number.
package de.jstacs.results;

public class NumericalResult extends Result {

	private final double value;

	public NumericalResult( String name, String comment, double value ) {
		super( name, comment );
		this.value = value;
	}

	@Override
	public Double getValue() {
		return value;
	}
}
