/*
 * Draws an item series on a 2D canvas as filled circles at each visible item's X/Y position,
 * optionally joined by a polyline and labelled with Z (and W) values. Fill colours come from the
 * Z- or W-axis colour policy, chosen by the chart's flag, with the series' own policy preferred
 * over the chart's. Items outside the view range are skipped and split the polyline into separate
 * paths. All graphics-context changes are undone on exit.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import de.selnenia.ui.fx.charts.xyz.XYZChart2D;
import de.selnenia.ui.fx.charts.xyz.axis.ItemColorPolicy;

import javafx.geometry.Point2D;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class XYZItemSeries2DRenderer implements XYZSeries2DRenderer {

	@Override
	public boolean canRender(XYZSeries series) {
		return series instanceof XYZItemSeries;
	}

	@Override
	public void drawXYZSeries(XYZChart2D chart, XYZSeries series, GraphicsContext ctx, XYZChart2D.DrawBounds drawBounds) {
		// Saving here and restoring in the finally block keeps the stroke, fill and line width
		// from leaking to later drawing, even if drawing throws.
		ctx.save();

		try {
			Color baseColor = XYZSeries2DRenderer.getColor(series);
			ItemColorPolicy itemColorPolicy;
			if (chart.isDeriveItemColorFromZAxis()) {
				// A policy set on the series takes precedence over the chart-wide one.
				itemColorPolicy = series.getZAxisColorPolicy() != null ? series.getZAxisColorPolicy() : chart.getZAxisColorPolicy();
			} else {
				itemColorPolicy = series.getWAxisColorPolicy() != null ? series.getWAxisColorPolicy() : chart.getWAxisColorPolicy();
			}

			XYZItemSeries itemSeries = (XYZItemSeries)series;

			XYZItem lastItem = null;

			// NaN, zero or negative widths disable the line.
			boolean drawLine = Double.isFinite(itemSeries.getLineWidth()) && itemSeries.getLineWidth() > 0;
			if (drawLine) {
				ctx.beginPath();
				ctx.setStroke(baseColor);
				ctx.setLineWidth(itemSeries.getLineWidth());
			}

			for (XYZItem item : itemSeries.getItems()) {
				// An item outside the view range ends the current line. The next visible item then
				// starts a new segment, in a new path, with moveTo.
				if (!drawBounds.getViewRange().contains(item)) {
					if (drawLine && lastItem != null) {
						ctx.stroke();
						ctx.beginPath();
						lastItem = null;
					}
					continue;
				}

				// Converts the item's domain X/Y into canvas pixel coordinates.
				Point2D drawPoint = drawBounds.domainToDraw(new Point2D(item.getX(), item.getY()));
				double size = itemSeries.getItemSize(item);

				if (drawLine) {
					if (lastItem == null) {
						ctx.moveTo(drawPoint.getX(), drawPoint.getY());
					} else {
						ctx.lineTo(drawPoint.getX(), drawPoint.getY());
					}
					lastItem = item;
				}

				Color color;
				if (itemColorPolicy != null) {
					if (chart.isDeriveItemColorFromZAxis()) {
						// A non-finite value on the chosen axis cannot be mapped, so the item is
						// drawn light grey.
						if (Double.isFinite(item.getZ())) {
							color = itemColorPolicy.mapHpToColor(baseColor, item.getZ(), drawBounds.getViewRange().getMinZ(), drawBounds.getViewRange().getMaxZ());
						} else {
							color = Color.LIGHTGRAY;
						}
					} else {
						if (Double.isFinite(item.getW())) {
							color = itemColorPolicy.mapHpToColor(baseColor, item.getW(), drawBounds.getViewRange().getMinW(), drawBounds.getViewRange().getMaxW());
						} else {
							color = Color.LIGHTGRAY;
						}
					}
				} else {
					color = Color.BLACK;
				}

				// The policy may return null; black is the fallback.
				if (color == null) {
					color = Color.BLACK;
				}

				ctx.setFill(color);

				// size acts as a radius: the default 2 gives a 4 × 4 pixel circle centred on the
				// point.
				ctx.fillOval(drawPoint.getX() - size, drawPoint.getY() - size, size * 2, size * 2);

				if (itemSeries.isShowItemLabels()) {
					String text = String.format("%s [%s]", chart.getAxes().getZAxis().getNumberFormatter().getDecimalFormat(item.getZ()).format(item.getZ()), chart.getAxes().getZAxis().getMeasuringUnit());

					if (chart.getAxes().getWAxis() != null) {
						if (Double.isFinite(item.getW())) {
							text += String.format(", %s [%s]", chart.getAxes().getWAxis().getNumberFormatter().getDecimalFormat(item.getW()).format(item.getW()),
									chart.getAxes().getWAxis().getMeasuringUnit());
						}
					}
					// Estimates 5 pixels per character to roughly centre the text: a 12-character
					// label is shifted 30 pixels left and placed 5 pixels above the circle.
					double expectedTextLength = 10.0 * (text.length() / 2.0);
					ctx.fillText(text, drawPoint.getX() - expectedTextLength / 2.0, drawPoint.getY() - size - 5);
				}
			}

			// Strokes the last open segment, which no out-of-range item has closed.
			if (drawLine && lastItem != null) {
				ctx.stroke();
			}
		} finally {
			ctx.restore();
		}
	}

}
