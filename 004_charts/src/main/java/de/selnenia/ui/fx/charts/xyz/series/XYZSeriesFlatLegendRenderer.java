/*
 * Builds a vertical legend with one label per series, showing its name and graphic.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import java.util.Collection;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class XYZSeriesFlatLegendRenderer implements XYZSeriesLegendRenderer {
	
	@Override
	public Node createLegendVisibles(Collection<XYZSeries> seriesList) {
		// An empty collection yields null rather than an empty box, so callers must handle the
		// no-legend case.
		if(seriesList.isEmpty())
			return null;
		
		VBox box = new VBox(10);
		box.setFillWidth(true);
		box.getStyleClass().add("series-legend-container");
		// Unbounded max width together with fill width lets the box and its labels stretch across
		// the legend area.
		box.setMaxWidth(Double.MAX_VALUE);
		
		for(XYZSeries series : seriesList) {
			box.getChildren().add(new Label(series.getName(), series.getGraphic()));
		}
		
		return box;
	}

}
