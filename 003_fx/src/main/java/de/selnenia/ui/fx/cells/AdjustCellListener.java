/*
 * A callback through which a cell's owner can adjust the cell for each new item.
 */
package de.selnenia.ui.fx.cells;

import javafx.scene.control.Cell;

public interface AdjustCellListener<S> {
	public void adjustCell(Cell<S> cell, S item);
}
