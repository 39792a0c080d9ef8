/*
 * Number property item reporting Double as its type. Unless another pattern is given, it uses
 * "0.#", which allows at most one decimal digit and drops a trailing zero.
 */
package de.selnenia.ui.fx.propertysheet;

import javafx.beans.value.ObservableValue;

/**
 * Bietet ein Item für Double Werte
 */
public class DoublePropertyItem<T extends Number> extends NumberPropertyItem<T> {

	public DoublePropertyItem(final String name, ObservableValue<T> valueProperty) {
		this(null, name, valueProperty);
	}

	public DoublePropertyItem(final String name, ObservableValue<T> valueProperty, final String pattern) {
		this(null, name, valueProperty, pattern);
	}

	public DoublePropertyItem(final String category, final String name, ObservableValue<T> valueProperty) {
		// The default one-decimal pattern is supplied here for both pattern-less constructors.
		this(category, name, valueProperty, "0.#");
	}

	public DoublePropertyItem(final String category, final String name, ObservableValue<T> valueProperty,
			final String pattern) {
		super(category, name, valueProperty, pattern);
	}

	@Override
	public Class<?> getType() {
		return Double.class;
	}
}
