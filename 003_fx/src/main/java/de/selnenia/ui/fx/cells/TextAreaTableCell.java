/*
 * A table cell that shows its string inside a TextArea graphic, and clears it for empty rows and
 * null items.
 */
package de.selnenia.ui.fx.cells;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextArea;

public class TextAreaTableCell<S> extends TableCell<S, String> {
	
	private TextArea textArea;
	
	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		
		if(empty || item == null) {
			setText(null);
			setGraphic(null);
		} else {
			TextArea textArea = getTextArea();
			textArea.setText(item);
			setGraphic(textArea);
		}
	}
	
	/**
	 * The TextArea is created on first use and reused for every later item of this cell, so each
	 * update only replaces its text.
	 */
	protected TextArea getTextArea() {
		if(textArea == null) {
			textArea = new TextArea();
		}
		return textArea;
	}
}
