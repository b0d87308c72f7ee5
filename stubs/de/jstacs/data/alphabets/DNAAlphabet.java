// Replaces the library's de.jstacs.data.alphabets.DNAAlphabet: A, C, G, T coded 0..3, so the complement of c is 3-c.
package de.jstacs.data.alphabets;

public class DNAAlphabet extends DiscreteAlphabet {

	public static final DNAAlphabet SINGLETON = new DNAAlphabet();

	private DNAAlphabet() {
		super( true, "A", "C", "G", "T" );
	}
}
