// Replaces the library's de.jstacs.data.sequences.annotation.SimpleSequenceAnnotationParser: keeps each header whole as one annotation.
package de.jstacs.data.sequences.annotation;

import java.util.ArrayList;

public class SimpleSequenceAnnotationParser implements SequenceAnnotationParser {

	private final ArrayList<SequenceAnnotation> current = new ArrayList<SequenceAnnotation>();

	@Override
	public void clearAnnotation() {
		current.clear();
	}

	@Override
	public void addToAnnotation( String header ) {
		if( header.startsWith( ">" ) ) {
			header = header.substring( 1 );
		}
		current.add( new SequenceAnnotation( "unparsed comment line", header ) );
	}

	@Override
	public SequenceAnnotation[] getCurrentAnnotation() {
		return current.toArray( new SequenceAnnotation[0] );
	}

	@Override
	public String toHeader( SequenceAnnotation[] annotation ) {
		StringBuilder sb = new StringBuilder();
		for( SequenceAnnotation a : annotation ) {
			sb.append( a.getIdentifier() );
		}
		return sb.toString();
	}
}
