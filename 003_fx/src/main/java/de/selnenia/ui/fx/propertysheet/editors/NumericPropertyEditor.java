/*
 * Edits a number through a NumericField built for the item's numeric class and its
 * NumberPropertyItem pattern. The field's positive-only switch is also taken from that item. Edits
 * reach the item through the base class, and an extra listener pushes item changes into the field
 * only when they differ from what it shows.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.controls.NumericField;
import de.selnenia.ui.fx.propertysheet.NumberPropertyItem;

import javafx.beans.value.ObservableValue;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class NumericPropertyEditor extends AbstractPropertyEditor<Number, NumericField> {

	@SuppressWarnings("rawtypes")
	public NumericPropertyEditor(final PropertySheet.Item property) {
		// The item must be a NumberPropertyItem, or this cast throws before the editor exists.
		super(property, new NumericField((Class) property.getType(), ((NumberPropertyItem) property).getPattern()), false);

		getEditor().setEditable(property.isEditable());

		if (property instanceof PropertyItem) {
			getEditor().setPromptText(((PropertyItem) property).getPromptText());

			ObservableValue<Boolean> readonlyProperty = ((PropertyItem) property).readOnlyProperty();
			// Only later changes of the read-only flag reach the field; the starting state comes
			// from isEditable above.
			readonlyProperty.addListener((observable, oldValue, newValue) -> {
				getEditor().setEditable(!newValue);
			});
		}

		if (property instanceof NumberPropertyItem) {
			NumberPropertyItem nItem = (NumberPropertyItem) property;
			getEditor().setPositiveOnly(nItem.isPositiveOnly());
		}

		// This needs the item to expose an observable value. Equal values are not written again:
		// item 5 with field 5 leaves the field alone, while item null with field 3 clears it.
		property.getObservableValue().get().addListener((o, ov, nv) -> {
			Number textValue = getValue();
			Number itemValue = (Number) nv;

			if (nv == null && textValue != null) {
				setValue(null);
			} else if (textValue == null && nv != null) {
				setValue(itemValue);
			} else if (textValue != null && nv != null && !nv.equals(textValue)) {
				setValue(itemValue);
			}
		});
	}

	@Override
	protected ObservableValue<Number> getObservableValue() {
		return getEditor().valueProperty();
	}

	@Override
	public Number getValue() {
		return getEditor().getValue();
	}

	@Override
	public void setValue(Number value) {
		getEditor().setValue(value);
	}

}
