// Replaces the library's de.jstacs.data.sequences.annotation.SequenceAnnotationParser: turns header lines into annotations and back.
package de.jstacs.data.sequences.annotation;

public interface SequenceAnnotationParser {

	public void clearAnnotation();

	/**
	 * Parses a header line (a leading '>' is dropped) and adds its annotations to the current ones.
	 */
	public void addToAnnotation( String header );

	public SequenceAnnotation[] getCurrentAnnotation();

	/**
	 * The header text, without the leading '>', that this parser reads back as the annotations.
	 */
	public String toHeader( SequenceAnnotation[] annotation );
}
