package de.selnenia.ui.fx.charts.xyz.axis;

import de.selnenia.ui.fx.charts.xyz.XYZChart2D;

import javafx.scene.canvas.GraphicsContext;

/**
 * Draws the axes of an {@link XYZChart2D}
 */
public interface XYZAxis2DRenderer {
	static final int ARROW_LENGTH = 9;
	static final int ARROW_WIDTH = 3;
	static final int ARROW_RADIUS = 3;
	static final String X_AXIS_STYLE_CLASS = "x-axis";
	static final String Y_AXIS_STYLE_CLASS = "y-axis";
	static final String Z_AXIS_STYLE_CLASS = "z-axis";
	static final String XY_AREA_STYLE_CLASS = "xy-area";
	static final String XZ_AREA_STYLE_CLASS = "xz-area";
	static final String YZ_AREA_STYLE_CLASS = "yz-area";
	static final String AXIS_TICK_LABEL_STYLE_CLASS = "axis-tick-label";
	static final String AXIS_ARROW_STYLE_CLASS = "axis-arrow-label";
	static final String AXIS_MEASURING_UNIT_LABEL_STYLE_CLASS = "axis-measuring-unit-label";
	/**
	 * Style class that WAxisLegend adds to itself.
	 */
	static final String AXIS_W_LEGEND_CONTAINER_CLASS = "w-axis-legend-container";
	static final String LABEL_POINT_BOX_STYLE_CLASS = "label-point-box";

	/**
	 * Draws X, Y & Z axis with measurement and name labels
	 *
	 * @param gc
	 *            the {@link GraphicsContext} to be used for drawing
	 * @param chart
	 *            the {@link XYZChart2D} to be drawn
	 * @param bounds
	 *            the bound definition of the drawing area
	 */
	public void drawXYZAxes(GraphicsContext gc, XYZChart2D chart, XYZChart2D.DrawBounds bounds);
	
	/**
	 * Utility method for rendering of linear axis. Computes a stepping based on the axis range and a preference
	 * for having around 'tickCount' ticks visible. The step is the range per tick truncated to two significant
	 * digits.
	 * 
	 * @param range
	 *            the value range of the axis
	 * @param tickCount
	 *            the preferred number of ticks
	 * @return the axis step width
	 */
	public static double getLinearAxisTickStep(double range, int tickCount) {
		// A zero, negative, infinite or NaN range has no step; callers get NaN.
		if (!Double.isFinite(range) || range <= 0.0) {
			return Double.NaN;
		}
		// A tickCount below 1 is treated as 1.
		double unroundedTickSize = range / Math.max(tickCount, 1);
		// Uses the exponent one below the leading digit, which keeps two significant digits. For
		// range 1234 and 10 ticks: 123.4, then x = 1, floor(12.34) = 12, and the result is 120.
		double x = Math.floor(Math.log10(unroundedTickSize) - 1);
		double pow10x = Math.pow(10, x);
		double roundedTickRange = Math.floor(unroundedTickSize / pow10x);
		// Scales back by repeated multiplication or division by 10 rather than by pow10x.
		while (x != 0) {
			if (x > 0.0) {
				roundedTickRange *= 10;
				x--;
			} else {
				roundedTickRange /= 10;
				x++;
			}
		}
		return roundedTickRange;
	}


}
