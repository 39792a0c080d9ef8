/*
 * Number property item for currency amounts. Unless another pattern is passed, it uses "0.00 €":
 * two decimal digits followed by the euro sign.
 */
package de.selnenia.ui.fx.propertysheet;

import javafx.beans.value.ObservableValue;

/**
 * Bietet ein Item für Währungswerte.
 */
public class CurrencyPropertyItem<T extends Number> extends NumberPropertyItem<T> {

	public CurrencyPropertyItem(final String name, ObservableValue<T> valueProperty) {
		this(null, name, valueProperty);
	}

	public CurrencyPropertyItem(final String name, ObservableValue<T> valueProperty, final String pattern) {
		this(null, name, valueProperty, pattern);
	}

	public CurrencyPropertyItem(final String category, final String name, ObservableValue<T> valueProperty) {
		// This is where the default currency pattern is supplied for both pattern-less
		// constructors.
		this(category, name, valueProperty, "0.00 \u20AC");
	}

	public CurrencyPropertyItem(final String category, final String name, ObservableValue<T> valueProperty,
			final String pattern) {
		super(category, name, valueProperty, pattern);
	}

	@Override
	public Class<?> getType() {
		// Reports Double whatever numeric type T is.
		return Double.class;
	}
}
