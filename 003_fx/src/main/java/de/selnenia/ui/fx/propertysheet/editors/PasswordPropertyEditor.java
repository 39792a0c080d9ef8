/*
 * Edits a string in a PasswordField that masks its text, and the base class keeps the text in step
 * with the item. Editability follows the item's read-only flag as it changes; for plain sheet
 * items it is read once from isEditable.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.PasswordField;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class PasswordPropertyEditor extends AbstractPropertyEditor<String, PasswordField> {

	@SuppressWarnings("rawtypes")
	public PasswordPropertyEditor(final PropertySheet.Item property) {
		super(property, new PasswordField(), false);

		if (property instanceof PropertyItem<?> propertyItem) {
			getEditor().setPromptText(propertyItem.getPromptText());
			// The binding is one way, so the field itself cannot change the flag.
			getEditor().editableProperty().bind(Bindings.not(propertyItem.readOnlyProperty()));
		} else {
			getEditor().setEditable(property.isEditable());
		}
	}

	@Override
	public void setValue(String value) {
		getEditor().setText(value);
	}

	@Override
	protected ObservableValue<String> getObservableValue() {
		return getEditor().textProperty();
	}

}
