// Replaces the library's de.jstacs.io.ArrayHandler: creates arrays of independent clones.
package de.jstacs.io;

import java.lang.reflect.Array;

public class ArrayHandler {

	/**
	 * An array of n clones of the element, typed by the element's class; the element needs a public clone().
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T[] createArrayOf( T element, int n ) throws CloneNotSupportedException {
		T[] array = (T[]) Array.newInstance( element.getClass(), n );
		try {
			for( int i = 0; i < n; i++ ) {
				array[i] = (T) element.getClass().getMethod( "clone" ).invoke( element );
			}
		} catch( ReflectiveOperationException e ) {
			throw new CloneNotSupportedException( element.getClass().getName() + " cannot be cloned: " + e );
		}
		return array;
	}
}
