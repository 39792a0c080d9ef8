/*
 * A tree-table cell that formats numbers with a DecimalFormat and adds the number-table-cell style
 * class. It can optionally blank out NaN and infinite values.
 */
package de.selnenia.ui.fx.cells;

import java.text.DecimalFormat;

import javafx.scene.control.TreeTableCell;

public class NumberTreeTableCell<S, T extends Number> extends TreeTableCell<S, T> {
	
	private final DecimalFormat format;
	private final boolean finiteValues;
	
	public NumberTreeTableCell(DecimalFormat format) {
		this(format, false);
	}
	
	public NumberTreeTableCell(DecimalFormat format, boolean finiteValues) {
		this.format = format;
		this.finiteValues = finiteValues;
		getStyleClass().add("number-table-cell");
	}
	
	@Override
	protected void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		
		if(empty || item == null) {
			setGraphic(null);
			textProperty().unbind();
			setText(null);
		} else {
			// When finiteValues is true, NaN and infinity show as empty text. When it is false,
			// they are passed to the DecimalFormat like any other value.
			if(finiteValues && !Double.isFinite(item.doubleValue())) {
				setText(null);
			} else {
				setText(format.format(item));
			}
		}
	}
}
