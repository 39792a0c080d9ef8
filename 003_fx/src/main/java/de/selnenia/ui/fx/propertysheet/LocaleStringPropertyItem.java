/*
 * Presents a String value as a property-sheet item edited by LocaleTextPropertyEditor, and carries
 * a default locale and an array of locale descriptors with the value. Both start from the JVM
 * default locale and LocaleDescriptors.getDescriptors() when the item is built, and setLocales
 * replaces the two together. The constructors lead into the four-argument one, passing null for a
 * missing category or description.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.LocaleTextPropertyEditor;
import de.selnenia.ui.text.LocaleDescriptor;
import de.selnenia.ui.text.LocaleDescriptors;

import java.util.Locale;
import java.util.Optional;

import javafx.beans.value.ObservableValue;

import org.controlsfx.property.editor.PropertyEditor;

public class LocaleStringPropertyItem extends PropertyItem<String> {

	/**
	 * Read from Locale.getDefault() once, when the instance is created, so a later change to the
	 * JVM default does not reach items that already exist.
	 */
	private Locale defaultLocale = Locale.getDefault();

	private LocaleDescriptor[] localeDescriptors = LocaleDescriptors.getDescriptors();


	public LocaleStringPropertyItem(String name, ObservableValue<String> valueProperty) {
		this(null, name, null, valueProperty);
	}

	public LocaleStringPropertyItem(String category, String name, ObservableValue<String> valueProperty) {
		this(category, name, null, valueProperty);
	}

	public LocaleStringPropertyItem(String category, String name, String description, ObservableValue<String> valueProperty) {
		super(category, name, description, valueProperty);
	}

	/**
	 * Stores both arguments as given, with no null check and no copy of the array, so later
	 * changes to the caller's array show through getLocaleDescriptors.
	 */
	public void setLocales(Locale defaultLocale, LocaleDescriptor[] localeDescriptors) {
		this.defaultLocale = defaultLocale;
		this.localeDescriptors = localeDescriptors;
	}

	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	public LocaleDescriptor[] getLocaleDescriptors() {
		return localeDescriptors;
	}


	@Override
	public Class<?> getType() {
		return String.class;
	}


	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(LocaleTextPropertyEditor.class);
	}


	/**
	 * Reads straight from the value property. It is final, so subclasses cannot change what value
	 * the sheet sees.
	 */
	@Override
	public final String getValue() {
		return valueProperty().getValue();
	}

}
