/*
 * Edits a boolean property sheet item with a CheckBox whose selected state is the value the
 * ControlsFX base class observes. A PropertyItem ties the box's disabled state both ways to its
 * read-only flag, and any other item sets it once from isEditable.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;

import javafx.beans.property.BooleanProperty;
import javafx.scene.control.CheckBox;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class BooleanCheckBoxPropertyEditor extends AbstractPropertyEditor<Boolean, CheckBox> {
	public BooleanCheckBoxPropertyEditor(PropertySheet.Item property) {
		super(property, new CheckBox(), false);
		if(property instanceof PropertyItem<?>) {
			PropertyItem<?> propertyItem = (PropertyItem<?>) property;
			getEditor().disableProperty().bindBidirectional(propertyItem.readOnlyProperty());
		} else {
			getEditor().setDisable(!property.isEditable()); 
		}
	}

	@Override
	protected BooleanProperty getObservableValue() {
		return getEditor().selectedProperty();
	}

	@Override
	public void setValue(Boolean value) {
		// The Boolean is unboxed here, so value must not be null.
		getEditor().setSelected(value);
	}
}
