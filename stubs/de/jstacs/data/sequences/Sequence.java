// Replaces the library's de.jstacs.data.sequences.Sequence: an annotated sequence of symbol codes over an alphabet container.
package de.jstacs.data.sequences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.WrongAlphabetException;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;

public abstract class Sequence<T> implements Comparable<Sequence> {

	protected final AlphabetContainer alphabetCon;
	protected SequenceAnnotation[] annotation;

	protected Sequence( AlphabetContainer alphabetCon, SequenceAnnotation[] annotation ) {
		this.alphabetCon = alphabetCon;
		this.annotation = annotation == null ? new SequenceAnnotation[0] : annotation.clone();
	}

	/**
	 * Reads a sequence, one symbol per character.
	 */
	public static Sequence create( AlphabetContainer con, String sequence ) throws WrongAlphabetException {
		int[] codes = new int[sequence.length()];
		for( int i = 0; i < codes.length; i++ ) {
			codes[i] = (int) con.getCode( i, sequence.substring( i, i + 1 ) );
		}
		return new IntSequence( con, codes );
	}

	/**
	 * Reads a sequence whose symbols are separated by the delimiter; an empty delimiter means one symbol per character.
	 * Over a continuous alphabet the symbols are numbers.
	 */
	public static Sequence create( AlphabetContainer con, String sequence, String delimiter ) throws WrongAlphabetException {
		if( delimiter.isEmpty() ) {
			return create( con, sequence );
		}
		String[] symbols = sequence.split( Pattern.quote( delimiter ) );
		double[] codes = new double[symbols.length];
		for( int i = 0; i < codes.length; i++ ) {
			codes[i] = con.getCode( i, symbols[i] );
		}
		return con.isDiscrete() ? new IntSequence( con, Arrays.stream( codes ).mapToInt( c -> (int) c ).toArray() ) : new ArbitrarySequence( con, codes );
	}

	public abstract int getLength();

	public abstract int discreteVal( int pos );

	public double continuousVal( int pos ) {
		return discreteVal( pos );
	}

	/**
	 * A copy of this sequence that carries the given annotations.
	 */
	protected abstract Sequence<T> copyWith( SequenceAnnotation[] annotation );

	public AlphabetContainer getAlphabetContainer() {
		return alphabetCon;
	}

	public SequenceAnnotation[] getAnnotation() {
		return annotation.clone();
	}

	/**
	 * Returns the index-th annotation of the type, or null if there is none.
	 */
	public SequenceAnnotation getSequenceAnnotationByType( String type, int index ) {
		for( SequenceAnnotation a : annotation ) {
			if( a.getType().equals( type ) && index-- == 0 ) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Returns a new sequence with the annotations appended to this one's (add) or in their place.
	 */
	public Sequence<T> annotate( boolean add, SequenceAnnotation... annotation ) {
		ArrayList<SequenceAnnotation> list = new ArrayList<SequenceAnnotation>();
		if( add ) {
			list.addAll( Arrays.asList( this.annotation ) );
		}
		if( annotation != null ) {
			list.addAll( Arrays.asList( annotation ) );
		}
		return copyWith( list.toArray( new SequenceAnnotation[0] ) );
	}

	/**
	 * The reverse complement of a DNA sequence, without annotations.
	 */
	public Sequence reverseComplement() {
		int n = getLength();
		int[] codes = new int[n];
		for( int i = 0; i < n; i++ ) {
			// 3 - c is the complement only for DNA codes 0..3, and this stub accepts any alphabet,
			// while the library refuses one that has no complement.
			codes[i] = 3 - discreteVal( n - 1 - i );
		}
		return new IntSequence( alphabetCon, codes );
	}

	/**
	 * The part of the sequence of the given length from start, without annotations.
	 */
	public Sequence getSubSequence( int start, int length ) {
		if( start < 0 || length < 0 || start + length > getLength() ) {
			throw new IndexOutOfBoundsException( "Subsequence " + start + "+" + length + " of a sequence of length " + getLength() );
		}
		int[] codes = new int[length];
		for( int i = 0; i < length; i++ ) {
			codes[i] = discreteVal( start + i );
		}
		return new IntSequence( alphabetCon, codes );
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < getLength(); i++ ) {
			sb.append( alphabetCon.getSymbol( i, discreteVal( i ) ) );
		}
		return sb.toString();
	}

	@Override
	public int compareTo( Sequence o ) {
		int n = Math.min( getLength(), o.getLength() );
		for( int i = 0; i < n; i++ ) {
			int c = Integer.compare( discreteVal( i ), o.discreteVal( i ) );
			if( c != 0 ) {
				return c;
			}
		}
		return Integer.compare( getLength(), o.getLength() );
	}

	@Override
	public boolean equals( Object o ) {
		return o instanceof Sequence && compareTo( (Sequence) o ) == 0;
	}

	@Override
	public int hashCode() {
		int h = getLength();
		for( int i = 0; i < getLength(); i++ ) {
			h = 31 * h + discreteVal( i );
		}
		return h;
	}
}
