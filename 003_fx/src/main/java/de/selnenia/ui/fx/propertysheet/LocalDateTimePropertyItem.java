/*
 * Wraps an observable LocalDateTime as a property-sheet item that reports LocalDateTime as its
 * type and names LocalDateTimePropertyEditor as its editor. The shorter constructors pass null for
 * the missing category and description down to the four-argument one, which hands everything to
 * the PropertyItem base. A format string can also be stored with the item.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.LocalDateTimePropertyEditor;

import java.time.LocalDateTime;
import java.util.Optional;

import javafx.beans.value.ObservableValue;

import org.controlsfx.property.editor.PropertyEditor;

public class LocalDateTimePropertyItem extends PropertyItem<LocalDateTime> {

	/**
	 * Null until setFormat is called. getFormat returns it as is, with no check or parsing of the
	 * pattern.
	 */
	private String format;

	public LocalDateTimePropertyItem(String name, ObservableValue<LocalDateTime> valueProperty) {
		this(null, name, valueProperty);
	}
	
	public LocalDateTimePropertyItem(String category, String name, ObservableValue<LocalDateTime> valueProperty) {
		this(category, name, null, valueProperty);
	}
	
	public LocalDateTimePropertyItem(String category, String name, String description, ObservableValue<LocalDateTime> valueProperty) {
		super(category, name, description, valueProperty);
	}

	
	@Override
	public Class<?> getType() {
		return LocalDateTime.class;
	}


	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(LocalDateTimePropertyEditor.class);
	}

	
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

}
