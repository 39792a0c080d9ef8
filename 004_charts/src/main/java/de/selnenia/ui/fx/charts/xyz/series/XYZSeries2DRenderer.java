/*
 * Interface for drawing one series onto a 2D chart's canvas, plus a shared color fallback.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import de.selnenia.ui.fx.charts.xyz.XYZChart2D;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public interface XYZSeries2DRenderer {
	boolean canRender(XYZSeries series);
	void drawXYZSeries(XYZChart2D chart, XYZSeries series, GraphicsContext g2d, XYZChart2D.DrawBounds drawBounds);
	
	/**
	 * Uses the base color when set; otherwise each call picks random red, green, blue and opacity,
	 * so results differ per call.
	 */
	static Color getColor(XYZSeries series) {
		return series.getBaseColor() != null ? series.getBaseColor() : new Color(Math.random(), Math.random(), Math.random(), Math.random());
	}
}
