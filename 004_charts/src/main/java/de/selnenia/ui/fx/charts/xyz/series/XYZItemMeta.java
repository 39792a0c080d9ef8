/*
 * Immutable holder that pairs an item with the colours and draw sizes used for its normal and
 * selected states. The constructor stores its arguments as given, without null checks.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import javafx.scene.paint.Color;

public class XYZItemMeta {
	private final XYZItem item;
	private final Color baseColor;
	private final Color selectedColor;
	private final double drawSize;
	private final double selectedDrawSize;

	public XYZItemMeta(XYZItem item, Color baseColor, Color selectedColor, double drawSize, double selectedDrawSize) {
		this.item = item;
		this.baseColor = baseColor;
		this.selectedColor = selectedColor;
		this.drawSize = drawSize;
		this.selectedDrawSize = selectedDrawSize;
	}

	public XYZItem getItem() {
		return item;
	}

	public Color getBaseColor() {
		return baseColor;
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public double getDrawSize() {
		return drawSize;
	}

	public double getSelectedDrawSize() {
		return selectedDrawSize;
	}
}
