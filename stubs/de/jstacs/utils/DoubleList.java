// Replaces the library's de.jstacs.utils.DoubleList: a growable list of doubles.
package de.jstacs.utils;

import java.util.Arrays;

public class DoubleList {

	private double[] values = new double[16];
	private int length;

	public void add( double value ) {
		if( length == values.length ) {
			values = Arrays.copyOf( values, 2 * length );
		}
		values[length++] = value;
	}

	public double get( int index ) {
		if( index >= length ) {
			throw new IndexOutOfBoundsException( "Index " + index + " of a list of length " + length );
		}
		return values[index];
	}

	/**
	 * The median of the entries from start (inclusive) to end (exclusive), or NaN for none.
	 */
	public double median( int start, int end ) {
		return ToolBox.median( Arrays.copyOfRange( values, start, end ) );
	}

	public int length() {
		return length;
	}

	public double[] toArray() {
		return Arrays.copyOf( values, length );
	}
}
