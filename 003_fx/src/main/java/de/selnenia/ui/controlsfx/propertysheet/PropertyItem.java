package de.selnenia.ui.controlsfx.propertysheet;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WritableValue;
import javafx.scene.Node;

import org.controlsfx.control.PropertySheet;

import jidefx.scene.control.validation.ValidationEvent;
import jidefx.scene.control.validation.ValidationObject;
import jidefx.scene.control.validation.Validator;

/**
 * A property sheet item over an observable value. It tracks whether the value changed since it
 * was created or last reset, whether the item's validator refuses the value, and whether the item
 * is read-only.
 */
public abstract class PropertyItem<T> implements PropertySheet.Item {

	/**
	 * Stands for "no value" where a list cannot hold null, as in the choice editors; it is written
	 * to the value as null.
	 */
	public static final Object NULL_OBJECT = new Object() {
		@Override
		public String toString() {
			return "";
		}
	};

	private String category;
	private final String name;
	private final String description;
	private final ObservableValue<T> value;
	private final BooleanProperty readOnly = new SimpleBooleanProperty(this, "readOnly", false);
	private final StringProperty promptText = new SimpleStringProperty(this, "promptText");
	private final BooleanProperty hasChanges = new SimpleBooleanProperty(this, "hasChanges", false);
	private final ReadOnlyBooleanWrapper invalid = new ReadOnlyBooleanWrapper(this, "invalid", false);
	private Validator validator;
	private Node editor;
	/**
	 * The value that counts as unchanged: the one at creation or at the last resetChanges.
	 */
	private T originalValue;

	public PropertyItem(String category, String name, String description, ObservableValue<T> value) {
		this.category = category;
		this.name = name;
		this.description = description;
		this.value = value;
		this.originalValue = value.getValue();
		value.addListener((o, oldValue, newValue) -> {
			validate(oldValue, newValue);
			valueChanged();
		});
	}

	@Override
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public ObservableValue<T> valueProperty() {
		return value;
	}

	@Override
	public T getValue() {
		return value.getValue();
	}

	/**
	 * Writes through to the value, which must be writable; NULL_OBJECT is written as null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Object value) {
		((WritableValue<Object>) this.value).setValue(value == NULL_OBJECT ? null : value);
	}

	@Override
	public Optional<ObservableValue<? extends Object>> getObservableValue() {
		return Optional.of(value);
	}

	/**
	 * Called on every change of the value: the item has changes while the value differs from the
	 * unchanged one.
	 */
	protected void valueChanged() {
		setHasChanges(!Objects.equals(getValue(), originalValue));
	}

	public BooleanProperty hasChangesProperty() {
		return hasChanges;
	}

	public void setHasChanges(boolean hasChanges) {
		this.hasChanges.set(hasChanges);
	}

	/**
	 * The current value becomes the unchanged one.
	 */
	public void resetChanges() {
		originalValue = getValue();
		setHasChanges(false);
	}

	public BooleanProperty readOnlyProperty() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly.set(readOnly);
	}

	@Override
	public boolean isEditable() {
		return !readOnly.get();
	}

	public StringProperty promptTextProperty() {
		return promptText;
	}

	public String getPromptText() {
		return promptText.get();
	}

	/**
	 * The validator checks every new value; the item is invalid while it answers with an error.
	 */
	public void setValidator(Validator validator) {
		this.validator = validator;
		forceValidate();
	}

	public void forceValidate() {
		validate(getValue(), getValue());
	}

	private void validate(T oldValue, T newValue) {
		ValidationEvent event = validator != null ? validator.call(new ValidationObject(this, oldValue, newValue)) : null;
		invalid.set(event != null && event.getEventType() == ValidationEvent.VALIDATION_ERROR);
	}

	public ReadOnlyBooleanProperty invalidProperty() {
		return invalid.getReadOnlyProperty();
	}

	/**
	 * A node of the item's own that stands in the sheet for its editor, if it has one.
	 */
	public Node getEditor() {
		return editor;
	}

	public void setEditor(Node editor) {
		this.editor = editor;
	}

	/**
	 * The text shown for a value of the item.
	 */
	public String getValueText(Object o) {
		return o == null || o == NULL_OBJECT ? null : o.toString();
	}
}
