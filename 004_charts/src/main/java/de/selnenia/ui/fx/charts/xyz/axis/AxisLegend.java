/*
 * Contract for a legend that refreshes from a view space and places itself inside the chart area.
 */
package de.selnenia.ui.fx.charts.xyz.axis;

import de.selnenia.ui.fx.charts.xyz.XYZViewSpace;

public interface AxisLegend {
	public void updateLegend(XYZViewSpace viewSpace);
	public void layoutInChart(double chartTop, double chartLeft, double chartWidth, double chartHeight);
}
