package de.selnenia.ui.controlsfx.propertysheet;

import de.selnenia.ui.model.UnidirectionalStringConverter;

/**
 * The text shown for a value; a UnidirectionalStringConverter under the name the choice items
 * use.
 */
public interface FetchTextCallback<T> extends UnidirectionalStringConverter<T> {

	default String getText(T value) {
		return toString(value);
	}
}
