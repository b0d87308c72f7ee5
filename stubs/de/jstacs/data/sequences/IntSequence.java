// Replaces the library's de.jstacs.data.sequences.IntSequence: a sequence stored as an array of discrete codes.
package de.jstacs.data.sequences;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;

public class IntSequence extends Sequence<int[]> {

	private final int[] codes;

	public IntSequence( AlphabetContainer con, int[] codes ) {
		this( con, codes, null );
	}

	private IntSequence( AlphabetContainer con, int[] codes, SequenceAnnotation[] annotation ) {
		super( con, annotation );
		// The codes are not checked against the alphabet here, while Jstacs' constructor can throw
		// WrongAlphabetException.
		this.codes = codes.clone();
	}

	@Override
	public int getLength() {
		return codes.length;
	}

	@Override
	public int discreteVal( int pos ) {
		return codes[pos];
	}

	@Override
	protected IntSequence copyWith( SequenceAnnotation[] annotation ) {
		return new IntSequence( alphabetCon, codes, annotation );
	}
}
