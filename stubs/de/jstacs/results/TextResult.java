// Replaces the library's de.jstacs.results.TextResult: a result whose value is a text.
package de.jstacs.results;

public class TextResult extends Result {

	private final String text;

	public TextResult( String name, String comment, String text ) {
		super( name, comment );
		this.text = text;
	}

	@Override
	public String getValue() {
		return text;
	}
}
