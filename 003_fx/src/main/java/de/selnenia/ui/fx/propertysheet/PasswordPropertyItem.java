/*
 * Wraps an observable String as a property-sheet item that reports String as its type but names
 * PasswordPropertyEditor as its editor. The two shorter constructors pass null for the category
 * and/or description to the four-argument one.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.PasswordPropertyEditor;

import java.util.Optional;

import javafx.beans.value.ObservableValue;

import org.controlsfx.property.editor.PropertyEditor;

public class PasswordPropertyItem extends PropertyItem<String> {
	
	/**
	 * Both category and description are left null.
	 */
	public PasswordPropertyItem(String name, ObservableValue<String> valueProperty) {
		this(null, name, null, valueProperty);
	}
	
	public PasswordPropertyItem(String category, String name, String description, ObservableValue<String> valueProperty) {
		super(category, name, description, valueProperty);
	}
	
	public PasswordPropertyItem(String category, String name, ObservableValue<String> valueProperty) {
		this(category, name, null, valueProperty);
	}

	
	@Override
	public Class<?> getType() {
		return String.class;
	}
	
	
	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(PasswordPropertyEditor.class);
	}
	
}
