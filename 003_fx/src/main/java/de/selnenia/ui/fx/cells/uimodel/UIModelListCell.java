/*
 * Shows a UILabeledElement in a list row, copying its graphic, text, text fill, font weight and an
 * enabled or disabled style class on each update and clearing them for empty rows.
 */
package de.selnenia.ui.fx.cells.uimodel;

import de.selnenia.ui.model.UILabeledElement;

import java.util.LinkedList;
import java.util.List;

import javafx.scene.control.ListCell;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Callback;

public class UIModelListCell<T extends UILabeledElement> extends ListCell<T> {
	/**
	 * Taken after the superclass constructor ran, so it holds the classes the ListCell set; each
	 * update restarts from this list.
	 */
	private final List<String> defaultStyleClasses = new LinkedList<>(this.getStyleClass());
	private final Callback<T, String> labelCallback;
	private final Font defaultFont = getFont();
	
	public UIModelListCell() {
		this.labelCallback = null;
	}
	
	public UIModelListCell(Callback<T, String> labelCallback) {
		this.labelCallback = labelCallback;
	}
	
	@Override
	protected void updateItem(T item, boolean empty) {
		// When subclassing ListCell, it is vital that updateItem() is called from within the subclass.
		// therefore we call it here at the beginning.
		super.updateItem(item, empty);
		
		if (empty || item == null) {
			this.setGraphic(null);
			this.textProperty().unbind();
			this.setText(null);
			this.setStyleClass();
		} else {
			this.setGraphic(item.getGraphic());
			if (this.labelCallback == null) {
				this.textProperty().bind(item.textProperty());
			} else {
				// A bound text property cannot be set, so any binding is dropped first.
				this.textProperty().unbind();
				this.setText(this.labelCallback.call(item));
			}
			this.setTextFill(item.getTextFill());
			this.setFont(this.getFont(item.getFontWeight()));
			this.setStyleClass(item.isEnabled() ? "enabled" : "disabled");
		}
	}
	
	/**
	 * Keeps the family and size captured at construction and swaps only the weight, e.g. a
	 * 12-point default with BOLD gives a bold 12-point font.
	 */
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
