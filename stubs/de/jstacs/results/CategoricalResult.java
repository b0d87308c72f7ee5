// Replaces the library's de.jstacs.results.CategoricalResult: a result whose value is a text.
package de.jstacs.results;

public class CategoricalResult extends Result {

	private final String value;

	public CategoricalResult( String name, String comment, String value ) {
		super( name, comment );
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}
}
