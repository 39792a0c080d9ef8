/*
 * Property sheet item for a LocalDate value, edited through DatePickerPropertyEditor, with
 * LocalDate reported as its type. The constructors differ only in whether category and description
 * are given or passed on as null.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.DatePickerPropertyEditor;

import java.time.LocalDate;
import java.util.Optional;

import javafx.beans.value.ObservableValue;

import org.controlsfx.property.editor.PropertyEditor;

/**
 * Bietet ein Item zur Auswahl von LocalDates für Felder.
 */
public class LocalDatePropertyItem extends PropertyItem<LocalDate> {

	public LocalDatePropertyItem(final String name, ObservableValue<LocalDate> valueProperty) {
		// Delegates with a null category, and that constructor in turn passes a null description.
		this(null, name, valueProperty);
	}

	public LocalDatePropertyItem(final String category, final String name, ObservableValue<LocalDate> valueProperty) {
		this(category, name, null, valueProperty);
	}

	public LocalDatePropertyItem(final String category, final String name, String description,
			ObservableValue<LocalDate> valueProperty) {
		super(category, name, description, valueProperty);
	}

	@Override
	public Class<?> getType() {
		return LocalDate.class;
	}

	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(DatePickerPropertyEditor.class);
	}
}
