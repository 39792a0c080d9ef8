/*
 * Edits a LocalDateTime item with a DateTimePicker. The ControlsFX base class links the picker's
 * date-time value with the item in both directions, because the editor is created as not
 * read-only.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.controls.DateTimePicker;
import de.selnenia.ui.fx.propertysheet.LocalDateTimePropertyItem;

import java.time.LocalDateTime;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

@SuppressWarnings("rawtypes")
public class LocalDateTimePropertyEditor extends AbstractPropertyEditor<LocalDateTime, DateTimePicker> {

	public LocalDateTimePropertyEditor(PropertySheet.Item property) {
		super(property, new DateTimePicker(), false);

		// Items of this project's PropertyItem type must also be LocalDateTimePropertyItems, or
		// the cast below throws. Their read-only flag keeps steering editability after
		// construction.
		if (property instanceof PropertyItem<?> propertyItem) {
			getEditor().setPromptText(propertyItem.getPromptText());

			getEditor().editableProperty().bind(Bindings.not(propertyItem.readOnlyProperty()));

			LocalDateTimePropertyItem ldtItem = (LocalDateTimePropertyItem) propertyItem;
			// A null format leaves the picker's own format in place.
			if (ldtItem.getFormat() != null) {
				getEditor().setFormat(ldtItem.getFormat());
			}
		} else {
			getEditor().setEditable(property.isEditable());
		}
	}

	@Override
	protected ObservableValue<LocalDateTime> getObservableValue() {
		return getEditor().dateTimeValueProperty();
	}

	@Override
	public void setValue(LocalDateTime value) {
		getEditor().setDateTimeValue(value);
	}

}
