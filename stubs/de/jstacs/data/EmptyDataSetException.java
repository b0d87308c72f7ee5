// Replaces the library's de.jstacs.data.EmptyDataSetException, a checked exception of the data layer.
package de.jstacs.data;

public class EmptyDataSetException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmptyDataSetException( String message ) {
		super( message );
	}
}
