/*
 * Edits a string in a multi-line TextArea styled with the text-field class, and the base class
 * keeps its text in step with the item. For PropertyItems, the prompt and editability follow the
 * item's properties as they change.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.binding.Bindings;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableObjectValue;
import javafx.scene.control.TextArea;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

@SuppressWarnings("rawtypes")
public class TextAreaEditor extends AbstractPropertyEditor<String, TextArea> {

	@SuppressWarnings("unchecked")
	public TextAreaEditor(PropertySheet.Item property) {
		super(property, new TextArea(), false);

		getEditor().getStyleClass().add("text-field");

		if (property instanceof PropertyItem<?> propertyItem) {
			// The prompt is shown on one line: "Name\nValue" becomes "Name Value", and null passes
			// through unchanged.
			ObservableObjectValue<String> promptTextBinding = Bindings.map(propertyItem.promptTextProperty(),
					promptText -> {

						if (promptText != null) {
							if (promptText.contains("\n")) {
								return promptText.replace("\n", " ");
							}
						}

						return promptText;
					});

			getEditor().promptTextProperty().bind(promptTextBinding);

			// The class name is written out in full because Bindings in this file names the
			// project's own binding helper.
			getEditor().editableProperty()
					.bind(javafx.beans.binding.Bindings.not(propertyItem.readOnlyProperty()));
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
