// Replaces the library's de.jstacs.utils.IntList: a growable list of ints.
package de.jstacs.utils;

import java.util.Arrays;

public class IntList implements Cloneable {

	private int[] values = new int[16];
	private int length;

	public void add( int value ) {
		if( length == values.length ) {
			values = Arrays.copyOf( values, 2 * length );
		}
		values[length++] = value;
	}

	public int get( int index ) {
		if( index >= length ) {
			throw new IndexOutOfBoundsException( "Index " + index + " of a list of length " + length );
		}
		return values[index];
	}

	public int length() {
		return length;
	}

	public int[] toArray() {
		return Arrays.copyOf( values, length );
	}

	@Override
	public IntList clone() throws CloneNotSupportedException {
		IntList clone = (IntList) super.clone();
		clone.values = values.clone();
		return clone;
	}
}
