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

	public int length() {
		return length;
	}

	public double[] toArray() {
		return Arrays.copyOf( values, length );
	}
}
