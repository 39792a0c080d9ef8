/*
 * A tree-table cell that shows a fraction as a percentage: the value is scaled by 100, formatted
 * with the given pattern, and suffixed with "%".
 */
package de.selnenia.ui.fx.cells;

import javafx.scene.control.TreeTableCell;

public class PercentTreeTableCell<S> extends TreeTableCell<S, Double> {
	
	private final String format;
	
	public PercentTreeTableCell(String format) {
		this.format = format;
		getStyleClass().add("percent-cell");
	}
	
	@Override
	protected void updateItem(Double item, boolean empty) {
		super.updateItem(item, empty);
		
		if(empty || item == null) {
			setGraphic(null);
			textProperty().unbind();
			setText(null);
		} else {
			// With the format "%.0f", the value 0.5 shows as "50%".
			setText(String.format(format, item * 100) + "%");
		}
	}
}
