// Replaces the library's de.jstacs.data.AlphabetContainer: the alphabet used at every position of a sequence.
package de.jstacs.data;

import de.jstacs.data.alphabets.Alphabet;
import de.jstacs.data.alphabets.DiscreteAlphabet;

public class AlphabetContainer {

	private final Alphabet alphabet;

	public AlphabetContainer( Alphabet alphabet ) {
		this.alphabet = alphabet;
	}

	public Alphabet getAlphabet() {
		return alphabet;
	}

	public boolean isDiscrete() {
		return alphabet instanceof DiscreteAlphabet;
	}

	/**
	 * Pos only enters the error text; Jstacs looks up the alphabet assigned to that position.
	 */
	public double getCode( int pos, String symbol ) throws WrongAlphabetException {
		try {
			return alphabet.getCodeFor( symbol );
		} catch( IllegalArgumentException e ) {
			throw new WrongAlphabetException( e.getMessage() + " at position " + pos );
		}
	}

	public String getSymbol( int pos, int code ) {
		return alphabet.getSymbolFor( code );
	}
}
