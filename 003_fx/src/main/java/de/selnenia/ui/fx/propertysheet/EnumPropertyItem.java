/*
 * Choice property item whose choices are all the constants of an enum class. They are sorted by
 * ComparableEnum.COMPARATOR when the enum implements ComparableEnum, and kept in declaration order
 * otherwise.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.model.ComparableEnum;

import java.util.Arrays;
import java.util.Collection;

import javafx.beans.value.ObservableValue;

/**
 * Bietet ein Item, das alle Konstanten eines Enums zur Auswahl bietet.
 */
public class EnumPropertyItem<T extends Enum<?>> extends ChoicePropertyItem<T> {

	public EnumPropertyItem(final String name, final Class<T> clazz, ObservableValue<T> valueProperty) {
		this(null, name, clazz, valueProperty);
	}
	
	public EnumPropertyItem(final String category, final String name, 
			final Class<T> clazz, ObservableValue<T> valueProperty) {
		this(category, name, null, clazz, valueProperty);
	}
	
	public EnumPropertyItem(final String category, final String name, String description, 
			final Class<T> clazz, ObservableValue<T> valueProperty) {
		super(category, name, description, valueProperty, getEnumConstants(clazz));
	}
	
	public static <T extends Enum<?>> Collection<T> getEnumConstants(final Class<T> clazz) {
		T[] constants = clazz.getEnumConstants();
		if (ComparableEnum.class.isAssignableFrom(clazz)) {
			@SuppressWarnings("unchecked")
			ComparableEnum[] comparableConstants = (ComparableEnum[]) constants;
			Arrays.sort(comparableConstants, ComparableEnum.COMPARATOR);
		}
		// Arrays.asList wraps the possibly sorted array; the ChoicePropertyItem constructor then
		// copies it into its own list.
		return Arrays.asList(constants);
	}
	
}
