/*
 * Interface for turning a collection of series into JavaFX scene nodes for a 3D chart within a
 * given view space.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import de.selnenia.ui.fx.charts.xyz.XYZChart3D;
import de.selnenia.ui.fx.charts.xyz.XYZViewSpace;

import java.util.Collection;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;

public interface XYZSeries3DRenderer {
	boolean canRender(XYZSeries series);
	List<Node> createVisibles(XYZChart3D chart, Collection<XYZSeries> seriesList, XYZViewSpace viewSpace);
	
	/**
	 * Uses the base color when set; otherwise each call picks random color channels and a random
	 * opacity.
	 */
	static Color getColor(XYZSeries series) {
		return series.getBaseColor() != null ? series.getBaseColor() : new Color(Math.random(), Math.random(), Math.random(), Math.random());
	}
}
