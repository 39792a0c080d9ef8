/*
 * Edits a LocalDate item with a DatePicker that formats and parses text with the format field,
 * TimeFormatType.Date. A PropertyItem also supplies its prompt text and keeps text entry editable
 * only while the item is not read-only.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.formats.TimeFormatType;

import java.time.LocalDate;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.DatePicker;
import javafx.util.StringConverter;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

/**
 * Date picker editor for a {@link LocalDate} date.
 */
public class LocalDatePropertyEditor extends AbstractPropertyEditor<LocalDate, DatePicker> {

	/**
	 * This is an inner class so that it reads the format field at each call.
	 */
	private class InternalConverter extends StringConverter<LocalDate> {
		
		@Override
		public String toString(LocalDate object) {
			return object!=null ? format.format(object) : "";
		}

		@Override
		public LocalDate fromString(String value) {
            if (value == null) {
                return null;
            }
            // Non-null text, an empty string included, goes to LocalDate.parse, which throws
            // DateTimeParseException on text that does not match.
            return LocalDate.parse(value, format.getFormatter()); 
		}
	};

	private TimeFormatType format = TimeFormatType.Date;

    public LocalDatePropertyEditor(PropertySheet.Item property) {
    	super(property, new DatePicker(), false);
		getEditor().setConverter(new InternalConverter());
		if(property instanceof PropertyItem<?>) {
			PropertyItem<?> uiProperty = (PropertyItem<?>) property;
			getEditor().setPromptText(uiProperty.getPromptText());
			getEditor().editableProperty().bind(Bindings.not(uiProperty.readOnlyProperty()));
		} else {
			// Other items set editability once from isEditable.
			getEditor().setEditable(property.isEditable());
		}
    }

    @Override
    protected ObservableValue<LocalDate> getObservableValue() {
        return getEditor().valueProperty();
    }

    @Override
    public void setValue(LocalDate value) {
        getEditor().setValue(value);
    }
}
