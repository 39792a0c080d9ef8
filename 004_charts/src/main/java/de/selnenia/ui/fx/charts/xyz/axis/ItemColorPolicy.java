/*
 * Maps a value within a domain to a color for chart items and the W-axis legend, using the scheme
 * named by the enum constant. Values outside the domain, or not finite, get a light gray, except
 * under SeriesBaseColor, which returns the base color unchanged.
 */
package de.selnenia.ui.fx.charts.xyz.axis;

import javafx.scene.paint.Color;

public enum ItemColorPolicy {
	SeriesBaseColor, WMonoscale, WRedToGreen, WGreenToRed, WRedToBlue, WBlueToRed, WRGB, WBGR;

	/**
	 * @param baseColor
	 *            the base item color
	 * @param input
	 *            the mapped value to be converted to color
	 * @param minValue
	 *            the min value of the domain
	 * @param maxValue
	 *            the max value of the domain
	 * @return the color
	 */
	public Color mapHpToColor(final Color baseColor, double input, final double minValue, double maxValue) {
		if (this == SeriesBaseColor)
			return baseColor;
		if (!Double.isFinite(input) || input < minValue || input > maxValue)
			return Color.color(.9, .9, .9);
		switch (this) {
		case WMonoscale:
			// Squaring the position keeps low values near white; e.g. base red at mid-domain gives
			// ratio 0.25 and color (1, 0.75, 0.75).
			double ratio = Math.pow((input - minValue) / (maxValue - minValue), 2);
			return Color.color(1. - (1. - baseColor.getRed()) * ratio,
					1. - (1. - baseColor.getGreen()) * ratio, 1. - (1. - baseColor.getBlue()) * ratio);
		case WRedToGreen:
		case WGreenToRed:
		case WRedToBlue:
		case WBlueToRed:
			double topValue;
			double bottomValue;
			double thirdValue;
			double maxColValue = 1;
			double colorMargin = 0.1;
			// Shifting makes the domain start at zero, so the bands below are fractions of its
			// width: bottom value only in the lowest 10%, top only in the highest 10%, both full
			// in the middle 45-55%, with linear ramps between.
			input -= minValue;
			maxValue -= minValue;
			thirdValue = 0;
			if (input <= maxValue * colorMargin) {
				bottomValue = 1;
				topValue = 0;
			} else if (input >= maxValue * (1 - colorMargin)) {
				bottomValue = 0;
				topValue = 1;
			} else if (input >= maxValue * (0.5 - colorMargin / 2)
					&& input <= maxValue * (0.5 + colorMargin / 2)) {
				topValue = 1;
				bottomValue = 1;
			} else if (input < maxValue * 0.5) {
				bottomValue = 1;
				// E.g. domain 0..100, input 30: (30 - 10) / 35 gives about 0.57, so WRedToGreen
				// yields (1, 0.57, 0).
				topValue = (input - maxValue * colorMargin) / (maxValue * (0.5 - colorMargin * 1.5));
			} else {
				bottomValue = (maxValue * (1 - colorMargin) - input) / (maxValue * (0.5 - colorMargin * 1.5));
				topValue = 1;
			}
			topValue = Math.max(0, Math.min(topValue, 1));
			bottomValue = Math.max(0, Math.min(bottomValue, 1));
			// These four constants differ only in which channel gets the top and which the bottom
			// value; the third channel is always 0.
			if (this == WRedToGreen)
				return Color.color(bottomValue * maxColValue, topValue * maxColValue, thirdValue * maxColValue);
			else if (this == WGreenToRed)
				return Color.color(topValue * maxColValue, bottomValue * maxColValue, thirdValue * maxColValue);
			else if (this == WRedToBlue)
				return Color.color(topValue * maxColValue, thirdValue * maxColValue, bottomValue * maxColValue);
			else
				return Color.color(bottomValue * maxColValue, thirdValue * maxColValue, topValue * maxColValue);
		case WRGB:
		case WBGR:
			double middleValue;
			maxColValue = 1;
			input -= minValue;
			maxValue -= minValue;
			// Bands at 28%, 50% and 72% move from the bottom channel through the middle one to the
			// top; e.g. domain 0..1, input 0.61 gives top 0.5, middle 1, bottom 0, so WRGB yields
			// (0, 1, 0.5).
			if (input < maxValue * 0.28) {
				bottomValue = 1;
				middleValue = input / (maxValue * 0.28);
				topValue = 0;
			} else if (input >= maxValue * 0.28 && input < maxValue * 0.5) {
				middleValue = 1;
				bottomValue = (maxValue * 0.5 - input) / (maxValue * 0.22);
				topValue = 0;
			} else if (input >= maxValue * 0.5 && input < maxValue * 0.72) {
				bottomValue = 0;
				middleValue = 1;
				topValue = (input - maxValue * 0.5) / (maxValue * 0.22);
			} else {
				bottomValue = 0;
				middleValue = (maxValue - input) / (maxValue * 0.28);
				topValue = 1;
			}
			topValue = Math.max(0, Math.min(topValue, 1));
			bottomValue = Math.max(0, Math.min(bottomValue, 1));
			if (this == WRGB)
				return Color.color(bottomValue * maxColValue, middleValue * maxColValue, topValue * maxColValue);
			else
				return Color.color(topValue * maxColValue, middleValue * maxColValue, bottomValue * maxColValue);
		default:
			return null;
		}
	}
}
