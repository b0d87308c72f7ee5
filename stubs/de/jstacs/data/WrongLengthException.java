// Replaces the library's de.jstacs.data.WrongLengthException, a checked exception of the data layer.
package de.jstacs.data;

public class WrongLengthException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongLengthException( String message ) {
		super( message );
	}
}
