// Replaces the library's de.jstacs.data.sequences.ArbitrarySequence: a sequence of real numbers.
package de.jstacs.data.sequences;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;

public class ArbitrarySequence extends Sequence<double[]> {

	private final double[] values;

	public ArbitrarySequence( AlphabetContainer con, double[] values ) {
		this( con, values, null );
	}

	private ArbitrarySequence( AlphabetContainer con, double[] values, SequenceAnnotation[] annotation ) {
		super( con, annotation );
		// The values are not checked against the alphabet here, while Jstacs' constructor can
		// throw WrongAlphabetException.
		this.values = values.clone();
	}

	@Override
	public int getLength() {
		return values.length;
	}

	/**
	 * The value cut to an int.
	 */
	@Override
	public int discreteVal( int pos ) {
		return (int) values[pos];
	}

	@Override
	public double continuousVal( int pos ) {
		return values[pos];
	}

	@Override
	protected ArbitrarySequence copyWith( SequenceAnnotation[] annotation ) {
		return new ArbitrarySequence( alphabetCon, values, annotation );
	}
}
