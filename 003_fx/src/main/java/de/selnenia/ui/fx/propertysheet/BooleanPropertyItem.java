/*
 * Property sheet item for a Boolean value that chooses between a switch box editor and a check box
 * editor. The flag is read on every call to getPropertyEditorClass, so the editor class returned
 * reflects the flag at that moment.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.BooleanCheckBoxPropertyEditor;
import de.selnenia.ui.fx.propertysheet.editors.BooleanSwitchBoxPropertyEditor;

import java.util.Optional;

import javafx.beans.property.ReadOnlyProperty;

import org.controlsfx.property.editor.PropertyEditor;

/**
 * Bietet ein Item für Boolean Felder
 */
public class BooleanPropertyItem extends PropertyItem<Boolean> {

	/**
	 * Defaults to true, so the switch box editor is reported unless setUseSwitchBox(false) is
	 * called.
	 */
	private boolean useSwitchBox = true;

	public BooleanPropertyItem(final String name, ReadOnlyProperty<Boolean> valueProperty) {
		// With no category, the item is passed on with a null category and then a null
		// description.
		this(null, name, valueProperty);
	}

	public BooleanPropertyItem(final String category, final String name, ReadOnlyProperty<Boolean> valueProperty) {
		// The description is passed as null.
		super(category, name, null, valueProperty);
	}

	public BooleanPropertyItem(final String category, final String name,String description,
			ReadOnlyProperty<Boolean> valueProperty) {
		super(category, name, description, valueProperty);
	}

	@Override
	public Class<?> getType() {
		return Boolean.class;
	}

	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional
				.of(useSwitchBox ? BooleanSwitchBoxPropertyEditor.class : BooleanCheckBoxPropertyEditor.class);
	}

	public boolean isUseSwitchBox() {
		return useSwitchBox;
	}

	public void setUseSwitchBox(boolean useSwitchBox) {
		this.useSwitchBox = useSwitchBox;
	}

}
