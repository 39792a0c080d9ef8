/*
 * Edits a Color with a ClearableColorPicker whose value the base class keeps in step with the
 * item. Read-only items disable the picker and hide its clear button.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.controls.ClearableColorPicker;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.scene.paint.Color;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

@SuppressWarnings("rawtypes")
public class PaintPropertyEditor extends AbstractPropertyEditor<Color, ClearableColorPicker> {

	public PaintPropertyEditor(PropertySheet.Item property) {
		super(property, new ClearableColorPicker(), false);

		if (property instanceof PropertyItem<?> propertyItem) {
			getEditor().setPromptText(propertyItem.getPromptText());

			// The binding is bidirectional, so disabling the picker also marks the item read-only.
			// The clear button only follows the flag.
			getEditor().disableProperty().bindBidirectional(propertyItem.readOnlyProperty());
			getEditor().clearButtonVisibleProperty().bind(Bindings.not(propertyItem.readOnlyProperty()));
		} else {
			// Plain items are fixed at construction: an item that is not editable gets a disabled
			// picker and no clear button.
			getEditor().setDisable(!property.isEditable());
			getEditor().setClearButtonVisible(property.isEditable());
		}
	}

	@Override
	protected ObservableValue<Color> getObservableValue() {
		return getEditor().valueProperty();
	}

	@Override
	public void setValue(Color value) {
		getEditor().setValue(value);
	}

}
