/*
 * Base class for numeric property-sheet items. It keeps a format pattern fixed at construction and
 * two plain flags, positive-only and spinner visibility, and every instance names
 * NumericPropertyEditor as its editor. The constructors store the pattern as given, null included.
 * Subclasses such as LongPropertyItem supply getType and choose a default pattern.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.NumericPropertyEditor;

import java.util.Optional;

import javafx.beans.value.ObservableValue;

import org.controlsfx.property.editor.PropertyEditor;

public abstract class NumberPropertyItem<T extends Number> extends PropertyItem<T> {
	
	private final String pattern;

	/**
	 * Defaults: positiveOnly is false and spinnersVisible is true. Both are plain fields with no
	 * listener, so a change made later is seen only by whoever reads them afterwards.
	 */
	private boolean positiveOnly = false;

	private boolean spinnersVisible = true;

	
	public NumberPropertyItem(String category, String name, ObservableValue<T> valueProperty, String pattern) {
		this(category, name, null, valueProperty, pattern);
	}
	
	public NumberPropertyItem(String category, String name, String description, ObservableValue<T> valueProperty, String pattern) {
		super(category, name, description, valueProperty);
		
		this.pattern = pattern;
	}


	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(NumericPropertyEditor.class);
	}
	
	
	public String getPattern() {
		return pattern;
	}

	public boolean isPositiveOnly() {
		return positiveOnly;
	}

	public void setPositiveOnly(boolean positiveOnly) {
		this.positiveOnly = positiveOnly;
	}

	public boolean isSpinnersVisible() {
		return spinnersVisible;
	}

	public void setSpinnersVisible(boolean spinnersVisible) {
		this.spinnersVisible = spinnersVisible;
	}

}
