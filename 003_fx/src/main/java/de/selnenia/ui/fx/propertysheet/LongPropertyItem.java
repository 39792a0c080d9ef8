/*
 * Number item that reports Long as its type while accepting any Number subtype as the observable
 * value. When no pattern is given, it passes "0" to NumberPropertyItem as the pattern.
 */
package de.selnenia.ui.fx.propertysheet;

import javafx.beans.value.ObservableValue;

public class LongPropertyItem<T extends Number> extends NumberPropertyItem<T> {

	public LongPropertyItem(String name, ObservableValue<T> valueProperty) {
		this(null, name, valueProperty);
	}
	
	public LongPropertyItem(String category, String name, ObservableValue<T> valueProperty) {
		this(category, name, valueProperty, "0");
	}
	
	public LongPropertyItem(String category, String name, ObservableValue<T> valueProperty, String pattern) {
		super(category, name, valueProperty, pattern);
	}


	@Override
	public Class<?> getType() {
		return Long.class;
	}

}
