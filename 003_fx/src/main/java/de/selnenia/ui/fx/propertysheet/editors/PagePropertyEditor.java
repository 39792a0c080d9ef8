/*
 * Shows the node that a PageItem supplies as the editor. No value passes through it: getValue
 * gives null, setValue does nothing, and the node handles its own state.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PageItem;

import javafx.scene.Node;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.PropertyEditor;

public class PagePropertyEditor implements PropertyEditor<Object> {

	private final Node editor;

	@SuppressWarnings("rawtypes")
	public PagePropertyEditor(PropertySheet.Item item) {
		this.editor = ((PageItem) item).getEditor();
	}

	@Override
	public Node getEditor() {
		return editor;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public void setValue(Object value) {
	}

}
