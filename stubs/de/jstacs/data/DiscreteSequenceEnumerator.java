// Replaces the library's de.jstacs.data.DiscreteSequenceEnumerator: enumerates every word of a length in lexicographic order.
package de.jstacs.data;

import de.jstacs.data.alphabets.DiscreteAlphabet;
import de.jstacs.data.sequences.IntSequence;
import de.jstacs.data.sequences.Sequence;

public class DiscreteSequenceEnumerator {

	private final AlphabetContainer con;
	private final boolean revComp;
	private final int size;
	private final int[] current;
	private Sequence<int[]> next;

	/**
	 * With revComp, only the word of each reverse-complement pair that compares smaller is given.
	 */
	public DiscreteSequenceEnumerator( AlphabetContainer con, int length, boolean revComp ) {
		this.con = con;
		this.revComp = revComp;
		this.size = ((DiscreteAlphabet) con.getAlphabet()).length();
		this.current = new int[length];
		reset();
	}

	public void reset() {
		java.util.Arrays.fill( current, 0 );
		next = new IntSequence( con, current );
	}

	public boolean hasMoreElements() {
		return next != null;
	}

	public Sequence<int[]> nextElement() {
		Sequence<int[]> result = next;
		do {
			int i = current.length - 1;
			while( i >= 0 && ++current[i] == size ) {
				current[i--] = 0;
			}
			next = i < 0 ? null : new IntSequence( con, current );
		} while( revComp && next != null && next.reverseComplement().compareTo( next ) < 0 );
		return result;
	}
}
