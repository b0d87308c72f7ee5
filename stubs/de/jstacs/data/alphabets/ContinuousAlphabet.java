// Replaces the library's de.jstacs.data.alphabets.ContinuousAlphabet: real numbers as symbols.
package de.jstacs.data.alphabets;

public class ContinuousAlphabet extends Alphabet {

	public ContinuousAlphabet() {
	}

	/**
	 * The flag makes no difference here: every text Java reads as a double (also "NaN") is a symbol.
	 */
	public ContinuousAlphabet( boolean flag ) {
	}

	/**
	 * The number the symbol stands for; a text that is no number throws a {@link NumberFormatException}.
	 */
	@Override
	public double getCodeFor( String symbol ) {
		return Double.parseDouble( symbol );
	}

	@Override
	public String getSymbolFor( double code ) {
		return String.valueOf( code );
	}
}
