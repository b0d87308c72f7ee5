// Replaces the library's de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser: headers as "key:value;key:value".
package de.jstacs.data.sequences.annotation;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SplitSequenceAnnotationParser implements SequenceAnnotationParser {

	private final String keyValueDelimiter;
	private final String annotationDelimiter;
	private final ArrayList<SequenceAnnotation> current = new ArrayList<SequenceAnnotation>();

	public SplitSequenceAnnotationParser( String keyValueDelimiter, String annotationDelimiter ) {
		this.keyValueDelimiter = keyValueDelimiter;
		this.annotationDelimiter = annotationDelimiter;
	}

	@Override
	public void clearAnnotation() {
		current.clear();
	}

	/**
	 * Parts without the key-value delimiter are skipped.
	 */
	@Override
	public void addToAnnotation( String header ) {
		if( header.startsWith( ">" ) ) {
			header = header.substring( 1 );
		}
		for( String part : header.split( Pattern.quote( annotationDelimiter ) ) ) {
			int idx = part.indexOf( keyValueDelimiter );
			if( idx >= 0 ) {
				current.add( new SequenceAnnotation( part.substring( 0, idx ).trim(), part.substring( idx + keyValueDelimiter.length() ).trim() ) );
			}
		}
	}

	@Override
	public SequenceAnnotation[] getCurrentAnnotation() {
		return current.toArray( new SequenceAnnotation[0] );
	}

	@Override
	public String toHeader( SequenceAnnotation[] annotation ) {
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < annotation.length; i++ ) {
			if( i > 0 ) {
				sb.append( annotationDelimiter );
			}
			sb.append( annotation[i].getType() + keyValueDelimiter + annotation[i].getIdentifier() );
		}
		return sb.toString();
	}
}
