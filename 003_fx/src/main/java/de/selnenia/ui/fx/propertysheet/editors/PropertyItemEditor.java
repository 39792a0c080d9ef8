/*
 * Abstract base for editors that read and write the value directly on the item instead of through
 * a control; subclasses supply the node. Items that are not of the project's PropertyItem type
 * fail the constructor's cast.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.PropertyEditor;

@SuppressWarnings("rawtypes")
public abstract class PropertyItemEditor<T> implements PropertyEditor<T> {

	private final PropertyItem<T> item;

	@SuppressWarnings("unchecked")
	public PropertyItemEditor(PropertySheet.Item item) {
		this.item = (PropertyItem<T>) item;
	}

	public PropertyItem<T> getItem(){
		return item;
	}

	@Override
	public T getValue() {
		return item.getValue();
	}

	public void setValue(T value) {
		item.setValue(value);
	}
}
