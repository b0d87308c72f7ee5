// Replaces the library's de.jstacs.data.sequences.annotation.SequenceAnnotation: a typed annotation with an identifier.
package de.jstacs.data.sequences.annotation;

public class SequenceAnnotation {

	private final String type;
	private final String identifier;

	public SequenceAnnotation( String type, String identifier ) {
		this.type = type;
		this.identifier = identifier;
	}

	public String getType() {
		return type;
	}

	public String getIdentifier() {
		return identifier;
	}
}
