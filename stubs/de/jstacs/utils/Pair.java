// Replaces the library's de.jstacs.utils.Pair: an immutable pair of two elements.
package de.jstacs.utils;

public class Pair<S, T> {

	private final S first;
	private final T second;

	public Pair( S first, T second ) {
		this.first = first;
		this.second = second;
	}

	public S getFirstElement() {
		return first;
	}

	public T getSecondElement() {
		return second;
	}
}
