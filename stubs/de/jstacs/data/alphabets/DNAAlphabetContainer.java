// Replaces the library's de.jstacs.data.alphabets.DNAAlphabetContainer: the container of the DNA alphabet.
package de.jstacs.data.alphabets;

import de.jstacs.data.AlphabetContainer;

public class DNAAlphabetContainer extends AlphabetContainer {

	public static final DNAAlphabetContainer SINGLETON = new DNAAlphabetContainer();

	private DNAAlphabetContainer() {
		super( DNAAlphabet.SINGLETON );
	}
}
