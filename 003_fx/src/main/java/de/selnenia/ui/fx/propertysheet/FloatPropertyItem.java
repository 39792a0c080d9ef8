/*
 * Number property item reporting Float as its type. Unless another pattern is given, it uses
 * "0.#", allowing at most one decimal digit.
 */
package de.selnenia.ui.fx.propertysheet;

import javafx.beans.value.ObservableValue;

/**
 * Bietet ein Item für Float Werte
 */
public class FloatPropertyItem<T extends Number> extends NumberPropertyItem<T> {

	public FloatPropertyItem(final String name, ObservableValue<T> valueProperty) {
		// Uses no category and the default pattern.
		this(null, name, valueProperty);
	}

	public FloatPropertyItem(final String category, final String name, ObservableValue<T> valueProperty) {
		this(category, name, valueProperty, "0.#");
	}

	public FloatPropertyItem(final String category, final String name, ObservableValue<T> valueProperty, final String pattern) {
		super(category, name, valueProperty, pattern);
	}

	@Override
	public Class<?> getType() {
		return Float.class;
	}
}
