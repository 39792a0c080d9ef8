/*
 * Supplies the DecimalFormat for axis tick labels from the tick step; the shared default delegates
 * to NumberFormats.getOptimalShortFormat.
 */
package de.selnenia.ui.fx.charts.xyz.axis;

import de.selnenia.ui.formats.NumberFormats;

import java.text.DecimalFormat;

public interface AxisValueFormatter {
	static class DefaultAxisValueFormatter implements AxisValueFormatter {
		@Override
		public DecimalFormat getDecimalFormat(double v) {
			return NumberFormats.getOptimalShortFormat(v);
		}
	}
	public static final AxisValueFormatter DEFAULT_FORMATTER = new DefaultAxisValueFormatter();
	public DecimalFormat getDecimalFormat(double tickStep);
}
