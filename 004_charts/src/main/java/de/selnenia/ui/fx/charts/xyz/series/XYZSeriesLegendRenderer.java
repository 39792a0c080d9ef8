/*
 * Interface for building a single legend node from a collection of series.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import java.util.Collection;

import javafx.scene.Node;

public interface XYZSeriesLegendRenderer {
	
	Node createLegendVisibles(Collection<XYZSeries> seriesList);

}
