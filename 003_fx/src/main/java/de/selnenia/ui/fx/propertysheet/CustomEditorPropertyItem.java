/*
 * Property sheet item whose editor class is supplied by the caller and kept in an observable
 * property, so it can be replaced after construction through editorClassProperty. It can also
 * carry an arbitrary edit item, exposed through getEditItem, and offers valueChanged to mark the
 * item as changed.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;

import java.util.Optional;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

import org.controlsfx.property.editor.PropertyEditor;

/**
 * Bietet ein Item für Felder, die einen Custom PropertyEditor benötigen.
 */
public class CustomEditorPropertyItem<T extends Object> extends PropertyItem<T> {

	/**
	 * Held as a property so it can be observed or rebound; getPropertyEditorClass reads its
	 * current value on every call.
	 */
	private final SimpleObjectProperty<Class<? extends PropertyEditor<T>>> editorClassProperty = new SimpleObjectProperty<Class<? extends PropertyEditor<T>>>();

	private final Object editItem;

	public CustomEditorPropertyItem(final String name, final Class<? extends PropertyEditor<T>> editorClass, ObservableValue<T> valueProperty) {
		this(null, name, editorClass, valueProperty);
	}

	public CustomEditorPropertyItem(final String category, final String name, final Class<? extends PropertyEditor<T>> editorClass, 
			ObservableValue<T> valueProperty) {
		// Without an edit item, editItem is null.
		this(category, name, editorClass, null, valueProperty);
	}
	
	public CustomEditorPropertyItem(final String category, final String name, final Class<? extends PropertyEditor<T>> editorClass, 
			final Object editItem, ObservableValue<T> valueProperty) {
		this(category, name, null, editorClass, editItem, valueProperty);
	}
	
	public CustomEditorPropertyItem(final String category, final String name,String description, final Class<? extends PropertyEditor<T>> editorClass,
			final Object editItem, ObservableValue<T> valueProperty) {
		super(category, name, description, valueProperty);
		editorClassProperty.set(editorClass);
		this.editItem = editItem;
	}

	@Override
	public Class<?> getType() {
		return null;
	}

	/**
	 * Das Item, das bearbeitet wird.
	 */
	public Object getEditItem() {
		return editItem;
	}

	public void valueChanged() {
		// Only raises the changed flag; the value itself is left untouched.
		setHasChanges(true);
	}

	public Property<Class<? extends PropertyEditor<T>>> editorClassProperty() {
		return editorClassProperty;
	}

	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		// The raw Class cast bridges PropertyEditor<T> to PropertyEditor<?>. The editor class must
		// be non-null here, because Optional.of throws NullPointerException on null.
		return Optional.of((Class) editorClassProperty.get());
	}

}
