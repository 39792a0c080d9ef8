/*
 * Converts a value to display text in one direction only; there is no parsing back.
 */
package de.selnenia.ui.model;

public interface UnidirectionalStringConverter<T> {
	public String toString(T value);
}
