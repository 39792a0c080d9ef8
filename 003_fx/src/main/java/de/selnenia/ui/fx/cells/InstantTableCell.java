/*
 * A right-aligned table cell that formats an Instant in a given zone, defaulting to the system
 * zone, with a caller-supplied formatter. An optional listener can adjust the cell on every
 * update.
 */
package de.selnenia.ui.fx.cells;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;

public class InstantTableCell<S> extends TableCell<S, Instant> {
	
	private final DateTimeFormatter formatter;
	private final ZoneId atZone;
	/**
	 * This field may be null, in which case no adjustment runs.
	 */
	private final AdjustCellListener<Instant> onAdjustCell;
	
	public InstantTableCell(DateTimeFormatter formatter) {
		this(ZoneId.systemDefault(), formatter, null);
	}
	
	public InstantTableCell(DateTimeFormatter formatter, AdjustCellListener<Instant> onAdjustCell) {
		this(ZoneId.systemDefault(), formatter, onAdjustCell);
	}
	
	public InstantTableCell(ZoneId atZone, DateTimeFormatter formatter, AdjustCellListener<Instant> onAdjustCell) {
		this.formatter = formatter;
		this.atZone = atZone;
		this.onAdjustCell = onAdjustCell;
		
		setAlignment(Pos.CENTER_RIGHT);
	}
	
	@Override
	protected void updateItem(Instant item, boolean empty) {
		super.updateItem(item, empty);
		// The listener runs before the text is set and also for empty rows, where item is null, so
		// any styling it applies must handle that case and undo itself.
		if(onAdjustCell != null) {
			onAdjustCell.adjustCell(this, item);
		}
		
		if(empty || item == null) {
			setGraphic(null);
			textProperty().unbind();
			setText(null);
		} else {
			setText(item.atZone(atZone).format(formatter));
		}
	}
}
