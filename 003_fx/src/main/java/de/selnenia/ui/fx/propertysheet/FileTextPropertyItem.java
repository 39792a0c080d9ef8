package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.FileTextPropertyEditor;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Optional;

import javafx.beans.value.ObservableValue;
import javafx.stage.FileChooser;

import org.controlsfx.property.editor.PropertyEditor;

/**
 * Bietet ein Item für Felder, die den Inhalt einer Datei (String) benötigen.
 */
public class FileTextPropertyItem extends PropertyItem<String> {

	/**
	 * Starts empty and is null only if a caller passes null to the setter.
	 */
	private Collection<FileChooser.ExtensionFilter> extensionFilter = new LinkedList<>();

	public FileTextPropertyItem(final String name, ObservableValue<String> valueProperty) {
		this(null, name, null, valueProperty);
	}

	public FileTextPropertyItem(final String category, final String name, ObservableValue<String> valueProperty) {
		this(category, name, null, valueProperty);
	}

	public FileTextPropertyItem(final String category, final String name,
			String description, ObservableValue<String> valueProperty) {
		super(category, name, description, valueProperty);
	}

	@Override
	public Class<?> getType() {
		return null;
	}

	/**
	 * Eine Liste mit angezeigten Dateiendungen.
	 */
	public Collection<FileChooser.ExtensionFilter> getExtensionFilters(){
		// Returns the live collection, so callers can add filters to it directly.
		return extensionFilter;
	}

	/**
	 * Setzt eine Liste von anzuzeigenden Dateiendungen in der Form
	 * 
	 * <pre>
	 * "Beschreibung",&lt;ext1&gt; oder 
	 * "Python Dateien",".py", oder
	 * "Textdateien",&lt;ext1&gt;,&lt;ext2&gt;,...,&lt;extn&gt;
	 * "XML Dateien", ".xml"
	 * </pre>
	 * 
	 * @param fileExtensions je Eintrag bestehend aus Beschreibung und Listen von Dateiendungen
	 */
	public void setExtensionFilters(final Collection<FileChooser.ExtensionFilter> fileExtensions){
		// Stores the given collection itself, not a copy.
		extensionFilter=fileExtensions;
	}

	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(FileTextPropertyEditor.class);
	}
}
