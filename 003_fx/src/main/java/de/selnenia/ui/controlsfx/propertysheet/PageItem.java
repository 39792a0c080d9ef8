package de.selnenia.ui.controlsfx.propertysheet;

import javafx.scene.Node;

/**
 * An item that brings its own node, which PagePropertyEditor shows in the property sheet.
 */
public interface PageItem {
	Node getEditor();
}
