// Replaces the library's de.jstacs.data.WrongAlphabetException, a checked exception of the data layer.
package de.jstacs.data;

public class WrongAlphabetException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongAlphabetException( String message ) {
		super( message );
	}
}
