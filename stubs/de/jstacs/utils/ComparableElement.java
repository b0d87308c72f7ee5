// Replaces the library's de.jstacs.utils.ComparableElement: an element that sorts by its weight.
package de.jstacs.utils;

public class ComparableElement<T, K extends Comparable<K>> implements Comparable<ComparableElement<T, K>> {

	private final T element;
	private final K weight;

	public ComparableElement( T element, K weight ) {
		this.element = element;
		this.weight = weight;
	}

	public T getElement() {
		return element;
	}

	public K getWeight() {
		return weight;
	}

	@Override
	public int compareTo( ComparableElement<T, K> o ) {
		return weight.compareTo( o.weight );
	}
}
