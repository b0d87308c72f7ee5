// Replaces the library's de.jstacs.data.alphabets.Alphabet: the common type of discrete and continuous alphabets.
package de.jstacs.data.alphabets;

public abstract class Alphabet {

	/**
	 * Returns the code of a symbol, or throws an {@link IllegalArgumentException} for a symbol not in
	 * the alphabet.
	 */
	public abstract double getCodeFor( String symbol );

	/**
	 * Returns the text of a code.
	 */
	public abstract String getSymbolFor( double code );
}
