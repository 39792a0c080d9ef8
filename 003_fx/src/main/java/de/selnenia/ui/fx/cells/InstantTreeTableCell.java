/*
 * A tree-table cell that formats an Instant in a given zone with a caller-supplied formatter;
 * empty rows and null items show no text.
 */
package de.selnenia.ui.fx.cells;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javafx.scene.control.TreeTableCell;

public class InstantTreeTableCell<S> extends TreeTableCell<S, Instant> {
	
	private final DateTimeFormatter formatter;
	private final ZoneId atZone;
	
	public InstantTreeTableCell(DateTimeFormatter formatter) {
		this(ZoneId.systemDefault(), formatter);
	}
	
	/**
	 * The single-argument constructor passes the system default zone, which is read once when the
	 * cell is created.
	 */
	public InstantTreeTableCell(ZoneId atZone, DateTimeFormatter formatter) {
		this.formatter = formatter;
		this.atZone = atZone;
	}
	
	@Override
	protected void updateItem(Instant item, boolean empty) {
		super.updateItem(item, empty);
		
		if(empty || item == null) {
			setGraphic(null);
			textProperty().unbind();
			setText(null);
		} else {
			setText(item.atZone(atZone).format(formatter));
		}
	}
}
