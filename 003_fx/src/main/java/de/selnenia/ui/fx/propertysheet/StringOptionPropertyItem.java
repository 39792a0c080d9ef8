/*
 * A String property-sheet item whose value is picked from an observable list of options and edited
 * by StringOptionPropertyEditor. The options list is the shared state: the constructors fill it in
 * three ways, and getOptions and choicesProperty both hand out the same live list, which
 * setChoices rewrites in place. Flags for allowing null and for showing choice hints are stored
 * next to the list. getValueText passes strings through unchanged and maps the NULL_OBJECT marker
 * to null.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.StringOptionPropertyEditor;

import java.util.Collection;
import java.util.Optional;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.controlsfx.property.editor.PropertyEditor;

public class StringOptionPropertyItem extends PropertyItem<String> {

	private final ObservableList<String> options;

	/**
	 * Defaults to true; showChoiceHints defaults to false.
	 */
	private boolean isNullable = true;

	private boolean showChoiceHints = false;


	public StringOptionPropertyItem(String name, ObservableValue<String> valueProperty) {
		this(null, name, null, valueProperty);
	}
	
	public StringOptionPropertyItem(String category, String name, ObservableValue<String> valueProperty) {
		this(category, name, null, valueProperty);
	}
	
	/**
	 * With no options given, the only option is the current value, which may be null, and the item
	 * is made read-only. Example: a value of "A" gives options ["A"].
	 */
	public StringOptionPropertyItem(String category, String name, String description, ObservableValue<String> valueProperty) {
		super(category, name, description, valueProperty);

		this.options = FXCollections.observableArrayList();
		this.options.add(valueProperty.getValue());

		setReadOnly(true);
	}
	
	public StringOptionPropertyItem(String name, ObservableValue<String> valueProperty, Collection<String> options) {
		this(null, name, valueProperty, options);
	}
	
	public StringOptionPropertyItem(String category, String name, ObservableValue<String> valueProperty, Collection<String> options) {
		this(category, name, null, valueProperty, options);
	}
	
	/**
	 * Copies the given options into a new list, so later changes to the caller's collection do not
	 * reach it. A null argument leaves the list empty. Unlike the constructor without options,
	 * this one does not make the item read-only.
	 */
	public StringOptionPropertyItem(String category, String name, String description, ObservableValue<String> valueProperty, Collection<String> options) {
		super(category, name, description, valueProperty);
		
		this.options = FXCollections.observableArrayList();
		if (options != null) {
			this.options.setAll(options);
		}
	}
	
	public StringOptionPropertyItem(String name, ObservableValue<String> valueProperty, ObservableList<String> options) {
		this(null, name, null, valueProperty, options);
	}
	
	public StringOptionPropertyItem(String category, String name, ObservableValue<String> valueProperty, ObservableList<String> options) {
		this(category, name, null, valueProperty, options);
	}
	
	/**
	 * Keeps the caller's ObservableList itself, so changes made through the caller's reference
	 * appear here and the other way round. The argument must be non-null for setChoices and the
	 * getters to work.
	 */
	public StringOptionPropertyItem(String category, String name, String description, ObservableValue<String> valueProperty, ObservableList<String> options) {
		super(category, name, description, valueProperty);
		
		this.options = options;
	}

	
	public Collection<String> getOptions() {
		return options;
	}
	
	/**
	 * Replaces the contents, not the list reference, so anyone holding the list from getOptions or
	 * choicesProperty sees the update. A null argument clears the list.
	 */
	public void setChoices(Collection<String> options) {
		if (options == null) {
			this.options.clear();
		} else {
			this.options.setAll(options);
		}
	}
	
	public ObservableList<String> choicesProperty() {
		return options;
	}
	
	

	public boolean isNullable() {
		return isNullable;
	}

	public void setNullable(boolean isNullable) {
		this.isNullable = isNullable;
	}
	
	public boolean getShowChoiceHints() {
		return this.showChoiceHints;
	}
	
	public void setShowChoiceHints(boolean showChoiceHints) {
		this.showChoiceHints = showChoiceHints;
	}
	
	
	@Override
	public Class<?> getType() {
		return null;
	}
	
	
	/**
	 * Reads straight from the value property. It is final, so subclasses cannot change it.
	 */
	@Override
	public final String getValue() {
		return valueProperty().getValue();
	}


	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(StringOptionPropertyEditor.class);
	}
	
	@Override
	public String getValueText(Object o) {
		if (o == NULL_OBJECT) {
			return null;
		}

		// A null argument returns null. Any other value that is not a String throws
		// ClassCastException.
		return (String)o;
	}

}
