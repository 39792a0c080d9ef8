/*
 * Edits a string in a single-line TextField whose text the base class keeps in step with the item
 * in both directions. For PropertyItems, the prompt is copied once and editability tracks the
 * read-only flag; otherwise isEditable is read once.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;

import javafx.beans.binding.Bindings;
import javafx.beans.property.StringProperty;
import javafx.scene.control.TextField;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class TextPropertyEditor extends AbstractPropertyEditor<String, TextField> {

	@SuppressWarnings("rawtypes")
	public TextPropertyEditor(final PropertySheet.Item property) {
		super(property, new TextField(), false);

		if (property instanceof PropertyItem<?> propertyItem) {
			getEditor().setPromptText(propertyItem.getPromptText());
			getEditor().editableProperty().bind(Bindings.not(propertyItem.readOnlyProperty()));
		} else {
			getEditor().setEditable(property.isEditable());
		}
	}

	@Override
	protected StringProperty getObservableValue() {
		return getEditor().textProperty();
	}

	@Override
	public void setValue(String value) {
		getEditor().setText(value);
	}

}
