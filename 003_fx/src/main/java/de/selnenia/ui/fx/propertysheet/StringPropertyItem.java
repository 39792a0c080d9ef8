/*
 * Wraps an observable String as a property-sheet item and chooses its editor each time it is
 * asked: TextAreaEditor when the area flag is set, TextPropertyEditor otherwise. The shorter
 * constructors pass null for a missing category and description to the four-argument one.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.TextAreaEditor;
import de.selnenia.ui.fx.propertysheet.editors.TextPropertyEditor;

import java.util.Optional;

import javafx.beans.value.ObservableValue;

import org.controlsfx.property.editor.PropertyEditor;

public class StringPropertyItem extends PropertyItem<String> {
	
	/**
	 * Read on every call to getPropertyEditorClass, so set it before the sheet asks for the
	 * editor; a later change affects only later lookups.
	 */
	private boolean useAreaEditor = false;

	
	
	public StringPropertyItem(String name, ObservableValue<String> valueProperty) {
		this(null, name, null, valueProperty);
	}
	
	public StringPropertyItem(String category, String name, ObservableValue<String> valueProperty) {
		this(category, name, null, valueProperty);
	}
	
	public StringPropertyItem(String category, String name, String description, ObservableValue<String> valueProperty) {
		super(category, name, description, valueProperty);
	}
	
	
	@Override
	public Class<?> getType() {
		return String.class;
	}
	
	
	public void useAreaEditor(boolean useAreaEditor) {
		this.useAreaEditor = useAreaEditor;
	}


	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return useAreaEditor ? Optional.of(TextAreaEditor.class) : Optional.of(TextPropertyEditor.class);
	}


	/**
	 * Reads straight from the value property. It is final, so subclasses cannot change what value
	 * the sheet sees.
	 */
	@Override
	public final String getValue() {
		return valueProperty().getValue();
	}

	
}
