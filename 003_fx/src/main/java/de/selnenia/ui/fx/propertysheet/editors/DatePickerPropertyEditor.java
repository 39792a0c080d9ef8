/*
 * Edits a LocalDate item with a DatePicker whose text is written and read in the
 * TimeFormatType.Date format. Empty or unparseable text becomes null instead of an error. For a
 * PropertyItem, the prompt text is copied once at construction.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.formats.TimeFormatType;

import java.time.LocalDate;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.DatePicker;
import javafx.util.StringConverter;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

/**
 * Date picker editor for a {@link LocalDate} date.
 */
public class DatePickerPropertyEditor extends AbstractPropertyEditor<LocalDate, DatePicker> {
			
    /**
     * The converter is static and stateless, so every picker made by createPicker shares this one
     * instance.
     */
    private static final StringConverter<LocalDate> converter = new StringConverter<LocalDate>() {
		
		@Override
		public String toString(LocalDate object) {
            if (object == null) {
                return null;
            }
            return TimeFormatType.Date.format(object);
		}
		
		@Override
		public LocalDate fromString(String string) {
            if ((string == null) || string.isEmpty()) {
                return null;
            }
            // A parse failure yields null, so invalid text is taken as no date.
            try {
                return LocalDate.parse(string, TimeFormatType.Date.getFormatter());
            } catch (Exception e) {
                return null;
            }
		}
	};

    public DatePickerPropertyEditor(PropertySheet.Item property) {
    	super(property, createPicker());
		if(property instanceof PropertyItem<?>) {
			PropertyItem<?> uiProperty = (PropertyItem<?>) property;
			getEditor().setPromptText(uiProperty.getPromptText());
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

    /**
     * This is static because it runs inside the super call, before this instance can be used.
     */
    private static DatePicker createPicker(){
        DatePicker datePicker = new DatePicker();
        datePicker.setConverter(converter);
        return datePicker;
    }
    
}
