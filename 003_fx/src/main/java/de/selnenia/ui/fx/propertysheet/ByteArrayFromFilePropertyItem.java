/*
 * Property sheet item for a byte array value, edited by ByteArrayFromFilePropertyEditor. It holds
 * file chooser settings (extension filters, initial directory and initial file name) as plain
 * fields with no validation, read back through the getters. It also holds a converter that turns
 * the bytes into display text, which by default is a Base64 preview.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.ByteArrayFromFilePropertyEditor;
import de.selnenia.ui.model.UnidirectionalStringConverter;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import javafx.beans.value.ObservableValue;
import javafx.stage.FileChooser;

import org.controlsfx.property.editor.PropertyEditor;

public class ByteArrayFromFilePropertyItem extends PropertyItem<byte[]> {

	private FileChooser.ExtensionFilter[] extensionFilters;

	private File initialDirectory;
	private String initialFilename;

	/**
	 * Encodes at most 30 bytes and appends an ellipsis when there are more. For example, 45 bytes
	 * encode only the first 30, giving 40 Base64 characters plus the ellipsis, while 12 bytes
	 * encode in full. The array must not be null, since bytes.length is read first.
	 */
	private final UnidirectionalStringConverter<byte[]> DEFAULT_CONVERTER = (bytes) -> {
		if (bytes.length > 30) {
			return Base64.getEncoder().encodeToString(Arrays.copyOf(bytes, 30)) + '\u2026';
		} else {
			return Base64.getEncoder().encodeToString(bytes);
		}
	};

	/**
	 * Starts as the Base64 preview and can be replaced through setConverter.
	 */
	private UnidirectionalStringConverter<byte[]> converter = DEFAULT_CONVERTER;

	public ByteArrayFromFilePropertyItem(final String name, ObservableValue<byte[]> valueProperty) {
		// Category and description are both null here.
		super(null, name, null, valueProperty);
	}

	public ByteArrayFromFilePropertyItem(final String category, final String name, String description,
			ObservableValue<byte[]> valueProperty) {
		super(category, name, description, valueProperty);
	}

	public UnidirectionalStringConverter<byte[]> getConverter() {
		return converter;
	}

	public void setConverter(UnidirectionalStringConverter<byte[]> converter) {
		this.converter = converter;
	}

	public FileChooser.ExtensionFilter[] getExtensionFilters() {
		return extensionFilters;
	}

	/**
	 * Because this is varargs, a call with no arguments stores an empty array, whereas the field
	 * starts out null.
	 */
	public void setExtensionFilters(FileChooser.ExtensionFilter... extensionFilters) {
		this.extensionFilters = extensionFilters;
	}

	public File getInitialDirectory() {
		return initialDirectory;
	}

	public void setInitialDirectory(File initialDirectory) {
		this.initialDirectory = initialDirectory;
	}

	public String getInitialFilename() {
		return initialFilename;
	}

	public void setInitialFilename(String initialFilename) {
		this.initialFilename = initialFilename;
	}

	@Override
	public Class<?> getType() {
		return byte[].class;
	}

	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(ByteArrayFromFilePropertyEditor.class);
	}

}
