// Replaces the library's de.jstacs.io.SparseStringExtractor: reads the sequence strings of a file with their header annotations.
package de.jstacs.io;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import de.jstacs.data.sequences.annotation.SequenceAnnotation;
import de.jstacs.data.sequences.annotation.SequenceAnnotationParser;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;

public class SparseStringExtractor {

	private final ArrayList<String> strings = new ArrayList<String>();
	private final ArrayList<SequenceAnnotation[]> annotations = new ArrayList<SequenceAnnotation[]>();

	/**
	 * With '>' the file is read as FASTA and the headers as "key:value;key:value"; with any other
	 * character, lines starting with it are skipped and each other line is one string.
	 */
	public SparseStringExtractor( String file, char comment ) throws FileNotFoundException, IOException {
		this( file, comment, new SplitSequenceAnnotationParser( ":", ";" ) );
	}

	/**
	 * A null parser reads no annotations.
	 */
	public SparseStringExtractor( String file, char comment, SequenceAnnotationParser parser ) throws FileNotFoundException, IOException {
		BufferedReader reader = new BufferedReader( new FileReader( file ) );
		String line;
		StringBuilder current = null;
		SequenceAnnotation[] header = null;
		while( (line = reader.readLine()) != null ) {
			if( comment == '>' ) {
				if( line.startsWith( ">" ) ) {
					add( current, header );
					current = new StringBuilder();
					header = parse( parser, line.substring( 1 ) );
				} else if( current != null ) {
					current.append( line.trim() );
				}
			} else if( line.length() > 0 && line.charAt( 0 ) != comment ) {
				add( new StringBuilder( line ), null );
			}
		}
		add( current, header );
		reader.close();
	}

	private static SequenceAnnotation[] parse( SequenceAnnotationParser parser, String header ) {
		if( parser == null ) {
			return null;
		}
		parser.clearAnnotation();
		parser.addToAnnotation( header );
		return parser.getCurrentAnnotation();
	}

	private void add( StringBuilder string, SequenceAnnotation[] annotation ) {
		if( string != null ) {
			strings.add( string.toString() );
			annotations.add( annotation );
		}
	}

	public int getNumberOfStrings() {
		return strings.size();
	}

	public String getString( int index ) {
		return strings.get( index );
	}

	public SequenceAnnotation[] getAnnotation( int index ) {
		return annotations.get( index );
	}
}
