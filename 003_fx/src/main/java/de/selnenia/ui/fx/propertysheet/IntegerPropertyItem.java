/*
 * Number property item reporting Integer as its type. Unless another pattern is given, it uses
 * "0", which shows no decimal digits.
 */
package de.selnenia.ui.fx.propertysheet;

import javafx.beans.value.ObservableValue;

/**
 * Bietet ein Item für Integer Werte
 */
public class IntegerPropertyItem<T extends Number> extends NumberPropertyItem<T> {

	public IntegerPropertyItem(final String name, ObservableValue<T> valueProperty) {
		this(null, name, valueProperty);
	}

	public IntegerPropertyItem(final String category, final String name, ObservableValue<T> valueProperty) {
		// The default integer pattern is supplied here for both pattern-less constructors.
		this(category, name, valueProperty, "0");
	}

	public IntegerPropertyItem(final String category, final String name, ObservableValue<T> valueProperty,
			final String pattern) {
		super(category, name, valueProperty, pattern);
	}

	@Override
	public Class<?> getType() {
		return Integer.class;
	}
}
