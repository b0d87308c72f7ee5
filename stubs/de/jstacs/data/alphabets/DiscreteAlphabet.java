// Replaces the library's de.jstacs.data.alphabets.DiscreteAlphabet: a finite list of symbols coded 0..n-1.
package de.jstacs.data.alphabets;

public class DiscreteAlphabet extends Alphabet {

	private final String[] symbols;
	private final boolean ignoreCase;

	public DiscreteAlphabet( boolean ignoreCase, String... symbols ) {
		this.ignoreCase = ignoreCase;
		// Duplicate symbols are accepted here; Jstacs' DiscreteAlphabet rejects them with a
		// DoubleSymbolException.
		this.symbols = symbols.clone();
	}

	public int length() {
		return symbols.length;
	}

	public String getSymbolAt( int code ) {
		return symbols[code];
	}

	public int getCode( String symbol ) {
		for( int i = 0; i < symbols.length; i++ ) {
			if( ignoreCase ? symbols[i].equalsIgnoreCase( symbol ) : symbols[i].equals( symbol ) ) {
				return i;
			}
		}
		throw new IllegalArgumentException( "Symbol " + symbol + " is not in the alphabet" );
	}

	@Override
	public double getCodeFor( String symbol ) {
		return getCode( symbol );
	}

	@Override
	public String getSymbolFor( double code ) {
		return symbols[(int) code];
	}
}
