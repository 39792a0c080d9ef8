/*
 * A table cell that shows a check mark for true and leaves the text blank for false, for null and
 * for empty rows.
 */
package de.selnenia.ui.fx.cells;

import javafx.scene.control.TableCell;

public class BooleanTableCell<S> extends TableCell<S, Boolean> {
	public BooleanTableCell() {
		getStyleClass().add("boolean-table-cell");
	}
	
	@Override
	protected void updateItem(Boolean item, boolean empty) {
		super.updateItem(item, empty);
		
		if(empty || item == null) {
			setGraphic(null);
			textProperty().unbind();
			setText(null);
		} else if(item) {
			setText("\u2713");
		} else {
			setText(null);
		}
	}
}
