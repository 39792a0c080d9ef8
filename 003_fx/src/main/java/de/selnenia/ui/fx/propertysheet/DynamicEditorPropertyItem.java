/*
 * Property sheet item, also a PageItem, whose editor node and validator are handed in at runtime
 * through setEditor rather than derived from the value type. It always reports PagePropertyEditor
 * as its editor class and null as its type.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PageItem;
import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.PagePropertyEditor;

import java.util.Optional;

import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import org.controlsfx.property.editor.PropertyEditor;

import jidefx.scene.control.validation.Validator;

public class DynamicEditorPropertyItem<T extends Object> extends PropertyItem<T> implements PageItem {

	public DynamicEditorPropertyItem(final String name, ObservableValue<T> valueProperty) {
		this(null, name, null, valueProperty);
	}

	public DynamicEditorPropertyItem(final String category, final String name, ObservableValue<T> valueProperty) {
		this(category, name, null, valueProperty);
	}

	public DynamicEditorPropertyItem(final String category, final String name, String description,
			ObservableValue<T> valueProperty) {
		super(category, name, description, valueProperty);
	}

	@Override
	public Class<?> getType() {
		// No type is reported; the editor class comes from getPropertyEditorClass.
		return null;
	}

	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(PagePropertyEditor.class);
	}

	public void setEditor(final Node editor, final Validator validator) {
		// Takes both pieces in one call and passes them unchanged to the superclass setters,
		// validator first and then the node.
		super.setValidator(validator);
		super.setEditor(editor);
	}

}
