/*
 * Edits text held per locale through a LocaleTextField. The field's default locale and locale
 * descriptors come from the item when it is a LocaleStringPropertyItem; otherwise they come from
 * the JVM default locale and the global descriptor list. The base class keeps the field's locale
 * text and the item in step.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.controls.LocaleTextField;
import de.selnenia.ui.fx.propertysheet.LocaleStringPropertyItem;
import de.selnenia.ui.text.LocaleDescriptor;
import de.selnenia.ui.text.LocaleDescriptors;

import java.util.Locale;

import javafx.beans.value.ObservableValue;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

@SuppressWarnings("rawtypes")
public class LocaleTextPropertyEditor extends AbstractPropertyEditor<String, LocaleTextField> {

	public LocaleTextPropertyEditor(PropertySheet.Item property) {
		// The helpers are static because they run inside the super call, before the instance
		// exists.
		super(property, new LocaleTextField(getItemDefaultLocale(property), getItemLocaleDescriptors(property)), false);

		if (property instanceof PropertyItem<?> propertyItem) {
			getEditor().setPromptText(propertyItem.getPromptText());
			// The binding is bidirectional, so disabling the field marks the item read-only, and a
			// read-only item disables the field.
			getEditor().disableProperty().bindBidirectional(propertyItem.readOnlyProperty());
		} else {
			getEditor().setDisable(!property.isEditable());
		}
	}

	private static Locale getItemDefaultLocale(PropertySheet.Item item) {

		if (item instanceof LocaleStringPropertyItem) {
			return ((LocaleStringPropertyItem) item).getDefaultLocale();
		}

		return Locale.getDefault();
	}

	private static LocaleDescriptor[] getItemLocaleDescriptors(PropertySheet.Item item) {
		if (item instanceof LocaleStringPropertyItem) {
			return ((LocaleStringPropertyItem) item).getLocaleDescriptors();
		}

		return LocaleDescriptors.getDescriptors();
	}

	@Override
	protected ObservableValue<String> getObservableValue() {
		return getEditor().localeTextProperty();
	}

	@Override
	public void setValue(String value) {
		getEditor().setLocaleText(value);
	}

}
