/*
 * Renders a UILabeledElement in a tree table column: each update either clears the cell or binds
 * its text to the item and copies graphic, fill, font weight and an enabled or disabled style
 * class.
 */
package de.selnenia.ui.fx.cells.uimodel;

import de.selnenia.ui.model.UILabeledElement;

import java.util.LinkedList;
import java.util.List;

import javafx.scene.control.TreeTableCell;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class UIModelTreeTableCell<S,T extends UILabeledElement> extends TreeTableCell<S, T> {
	/**
	 * Captured at construction so weight changes never drift the family or size.
	 */
	private final Font defaultFont = getFont();
	private final List<String> defaultStyleClasses = new LinkedList<>(this.getStyleClass());
	
	@Override
	protected void updateItem(T item, boolean empty) {
		// When subclassing TreeTableCell, it is vital that updateItem() is called from within the subclass.
		// therefore we call it here at the beginning.
		super.updateItem(item, empty);
		
		if (empty || item == null) {
			this.setGraphic(null);
			this.textProperty().unbind();
			this.setText(null);
			this.setStyleClass();
		} else {
			this.setGraphic(item.getGraphic());
			// Binding to the new item replaces any binding left by a previous item, so a reused
			// cell follows only its current item.
			this.textProperty().bind(item.textProperty());
			this.setTextFill(item.getTextFill());
			this.setFont(this.getFont(item.getFontWeight()));
			this.setStyleClass(item.isEnabled() ? "enabled" : "disabled");
		}
	}
	
	public Font getFont(FontWeight fontWeight) {
		return Font.font(this.defaultFont.getFamily(), fontWeight, this.defaultFont.getSize());
	}

	private void setStyleClass(String... classNames) {
		List<String> defaultClasses = new LinkedList<>(this.defaultStyleClasses);
		if (classNames != null) {
			for (String className : classNames) {
				defaultClasses.add(className);
			}
		}
		
		this.getStyleClass().setAll(defaultClasses);
	}
}
