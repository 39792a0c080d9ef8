/*
 * A tree-table cell that shows a Duration. Under a minute it shows seconds and milliseconds; from
 * a minute up it shows whole minutes and seconds, with hours added when present.
 */
package de.selnenia.ui.fx.cells;

import java.time.Duration;

import javafx.scene.control.TreeTableCell;

public class DurationTreeTableCell<S> extends TreeTableCell<S, Duration> {
	
	@Override
	protected void updateItem(Duration item, boolean empty) {
		super.updateItem(item, empty);
		
		if(item == null) {
			setGraphic(null);
			textProperty().unbind();
			setText(null);
		} else {
			long second = item.getSeconds();
			long nano = item.getNano();
			
			String text;
			
			// 5.25 seconds shows as "5s 250ms". 3725 seconds shows as 1h, (3725 % 3600) / 60 = 2m
			// and 3725 % 60 = 5s, giving "1h 2m 5s".
			if(second < 60) {
				text = String.format("%ds %03dms", second, nano/1000000);
			} else {
				final long hours = second / 3600;
			    final long minutes = (second % 3600) / 60;
			    final long seconds = second % 60;
			    
			    if(hours > 0) {
			    	text = String.format("%dh %dm %ds", hours, minutes, seconds);
			    } else {
			    	text = String.format("%dm %ds", minutes, seconds);
			    }
			}
			
			
			setText(text);
		}
	}
}
