/*
 * A right-aligned table cell that shows a byte count in b, Kb, Mb or Gb, using binary steps of
 * 1024. A null item shows no text.
 */
package de.selnenia.ui.fx.cells;

import javafx.scene.control.TableCell;

public class DataSizeTableCell<T> extends TableCell<T, Number> {
	
	private static final long kiloByte = (long)Math.pow(2, 10);
	private static final long megaByte = (long)Math.pow(2, 20);
	private static final long gigaByte = (long)Math.pow(2, 30);
	
	public DataSizeTableCell() {
		setStyle("-fx-alignment: center-right;");
	}
	
	@Override
	protected void updateItem(Number item, boolean empty) {
		super.updateItem(item, empty);
		
		if(item == null) {
			setText(null);
		} else {
			// Each size is divided by the largest unit that fits. For example, 1536 gives
			// 1536/1024 = "1.5 Kb", exactly 1024 gives "1.0 Kb", and 1023 gives "1,023 b".
			long bytes = item.longValue();
			
			if(bytes < kiloByte) {
				setText(String.format("%,d b", bytes));
			} else if(bytes < megaByte) {
				setText(String.format("%.1f Kb", bytes / (double)kiloByte));
			} else if(bytes < gigaByte) {
				setText(String.format("%.1f Mb", bytes / (double)megaByte));
			} else {
				setText(String.format("%.1f Gb", bytes / (double)gigaByte));
			}
		}
		
	}
}
