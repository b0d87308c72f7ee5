// Replaces the library's de.jstacs.data.sequences.annotation.SequenceAnnotation: a typed annotation with an identifier.
package de.jstacs.data.sequences.annotation;

import de.jstacs.results.CategoricalResult;
import de.jstacs.results.Result;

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

	/**
	 * The identifier is the only result, at index 0.
	 */
	public Result getResultAt( int index ) {
		return new Result[]{ new CategoricalResult( type, "", identifier ) }[index];
	}
}
