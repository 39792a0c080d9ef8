package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PageItem;
import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.PagePropertyEditor;

import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.controlsfx.property.editor.PropertyEditor;

/**
 * Item standing for a whole page: it has a category but no name, and its type is Void.
 */
public class PagePropertyItem<T> extends PropertyItem<T> implements PageItem {

	/**
	 * Node shown for the page; it is null until setEditor supplies one.
	 */
	private Node editor;

	public PagePropertyItem(String category) {
		this(category, null);
	}

	/**
	 * PagePropertyItems only have a category and no explicit name.
	 * 
	 * @param category the category
	 * @param description optional description
	 */
	public PagePropertyItem(String category, String description) {
		super(category, null, description, new SimpleObjectProperty<T>());
	}

	/**
	 * PagePropertyItems only have a category and no explicit name.
	 * 
	 * @param category the category
	 * @param description optional description
	 * @param property any property (useful for a property-binded value node)
	 */
	public PagePropertyItem(String category, String description, ObjectProperty<T> property) {
		super(category, null, description, property);
	}


	@Override
	public Node getEditor() {
		return editor;
	}


	@Override
	public void setEditor(Node editor) {
		this.editor = editor;
	}


	@Override
	public Class<?> getType() {
		return Void.class;
	}


	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(PagePropertyEditor.class);
	}


	/**
	 * Any value change marks the page dirty; PropertyItemsHelper.resetHasChangesProperties clears
	 * it through resetChanges.
	 */
	@Override
	public void valueChanged() {
		setHasChanges(true);
	}

}
