// Replaces the library's de.jstacs.data.DataSet: an ordered collection of sequences, read from and saved to FASTA.
package de.jstacs.data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import de.jstacs.data.sequences.ArbitrarySequence;
import de.jstacs.data.sequences.IntSequence;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotationParser;
import de.jstacs.io.SparseStringExtractor;
import de.jstacs.utils.DoubleList;

public class DataSet implements Iterable<Sequence> {

	public enum PartitionMethod {
		PARTITION_BY_NUMBER_OF_ELEMENTS
	}

	private final Sequence[] seqs;

	public DataSet( String annotation, Collection<Sequence> seqs ) throws EmptyDataSetException, WrongAlphabetException {
		this( annotation, seqs.toArray( new Sequence[0] ) );
	}

	/**
	 * An empty array gives an empty data set here, while the library throws EmptyDataSetException;
	 * the annotation is dropped.
	 */
	public DataSet( String annotation, Sequence... seqs ) throws EmptyDataSetException, WrongAlphabetException {
		this.seqs = seqs.clone();
	}

	public DataSet( AlphabetContainer con, SparseStringExtractor se ) throws WrongAlphabetException, EmptyDataSetException {
		this( con, se, "" );
	}

	/**
	 * Reads each string of the extractor as a sequence of symbols separated by the delimiter; an empty delimiter means one symbol per character.
	 */
	public DataSet( AlphabetContainer con, SparseStringExtractor se, String delimiter ) throws WrongAlphabetException, EmptyDataSetException {
		seqs = new Sequence[se.getNumberOfStrings()];
		for( int i = 0; i < seqs.length; i++ ) {
			seqs[i] = Sequence.create( con, se.getString( i ), delimiter ).annotate( false, se.getAnnotation( i ) );
		}
	}

	public DataSet( AlphabetContainer con, SparseStringExtractor se, String delimiter, int startPos, double fraction ) throws WrongAlphabetException, EmptyDataSetException {
		this( con, se, delimiter );
	}

	public int getNumberOfElements() {
		return seqs.length;
	}

	public Sequence getElementAt( int index ) {
		return seqs[index];
	}

	/**
	 * The length all sequences share, or 0 if their lengths differ.
	 */
	public int getElementLength() {
		for( Sequence s : seqs ) {
			if( s.getLength() != seqs[0].getLength() ) {
				return 0;
			}
		}
		return seqs.length == 0 ? 0 : seqs[0].getLength();
	}

	/**
	 * The alphabet container of the first sequence, or null for no sequences.
	 */
	public AlphabetContainer getAlphabetContainer() {
		return seqs.length == 0 ? null : seqs[0].getAlphabetContainer();
	}

	/**
	 * For each sequence, in order, the parts of the given starts and lengths joined one after the other.
	 */
	public DataSet getCompositeDataSet( int[] starts, int[] lengths ) throws EmptyDataSetException, WrongAlphabetException {
		Sequence[] parts = new Sequence[seqs.length];
		for( int i = 0; i < seqs.length; i++ ) {
			DoubleList values = new DoubleList();
			for( int j = 0; j < starts.length; j++ ) {
				for( int k = starts[j]; k < starts[j] + lengths[j]; k++ ) {
					values.add( seqs[i].continuousVal( k ) );
				}
			}
			AlphabetContainer con = seqs[i].getAlphabetContainer();
			parts[i] = con.isDiscrete() ? new IntSequence( con, Arrays.stream( values.toArray() ).mapToInt( c -> (int) c ).toArray() ) : new ArbitrarySequence( con, values.toArray() );
		}
		return new DataSet( "", parts );
	}

	@Override
	public Iterator<Sequence> iterator() {
		return Arrays.asList( seqs ).iterator();
	}

	/**
	 * Splits the sequences at random into n parts whose sizes differ by at most one.
	 */
	public DataSet[] partition( PartitionMethod method, int n ) throws EmptyDataSetException, WrongAlphabetException {
		ArrayList<Sequence> list = new ArrayList<Sequence>( Arrays.asList( seqs ) );
		Collections.shuffle( list );
		DataSet[] parts = new DataSet[n];
		for( int i = 0, start = 0; i < n; i++ ) {
			int end = start + (seqs.length - start) / (n - i);
			parts[i] = new DataSet( "", list.subList( start, end ) );
			start = end;
		}
		return parts;
	}

	/**
	 * The sequences of the first data set, in order, less one equal sequence (by symbols) of the second for each of its sequences.
	 */
	public static DataSet diff( DataSet data, DataSet remove ) throws EmptyDataSetException, WrongAlphabetException {
		HashMap<Sequence, Integer> count = new HashMap<Sequence, Integer>();
		for( Sequence s : remove.seqs ) {
			count.merge( s, 1, Integer::sum );
		}
		ArrayList<Sequence> list = new ArrayList<Sequence>();
		for( Sequence s : data.seqs ) {
			Integer c = count.get( s );
			if( c == null || c == 0 ) {
				list.add( s );
			} else {
				count.put( s, c - 1 );
			}
		}
		return new DataSet( "", list );
	}

	public static DataSet union( DataSet... data ) throws EmptyDataSetException, WrongAlphabetException {
		ArrayList<Sequence> list = new ArrayList<Sequence>();
		for( DataSet d : data ) {
			list.addAll( Arrays.asList( d.seqs ) );
		}
		return new DataSet( "", list );
	}

	/**
	 * Writes the sequences as FASTA and closes the stream; a null parser writes bare headers.
	 */
	public void save( OutputStream stream, char commentChar, SequenceAnnotationParser parser ) throws IOException {
		PrintWriter out = new PrintWriter( new OutputStreamWriter( stream ) );
		for( Sequence s : seqs ) {
			out.println( commentChar + (parser == null ? "" : parser.toHeader( s.getAnnotation() )) );
			out.println( s );
		}
		out.close();
		if( out.checkError() ) {
			throw new IOException( "Writing the data set failed" );
		}
	}
}
