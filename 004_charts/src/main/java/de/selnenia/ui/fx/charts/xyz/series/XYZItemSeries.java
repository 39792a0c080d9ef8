/*
 * Keeps an ordered list of items together with drawing settings: a default point size, per-item
 * size overrides, a connecting-line width and a label flag. Because XYZItem does not override
 * equals or hashCode, the size overrides are keyed by object identity. Clearing the items also
 * drops every override, so no sizes remain for items that have been removed.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYZItemSeries extends XYZSeries {
	private double defaultItemSize = 2;
	/**
	 * NaN means no connecting line: the 2D renderer draws one only for a finite width greater than
	 * 0.
	 */
	private double lineWidth = Double.NaN;
	private final Map<XYZItem, Double> itemSizes = new HashMap<>();
	private boolean showItemLabels = false;
	
	public XYZItemSeries(String name) {
		super(name);
	}

	private final List<XYZItem> items = new ArrayList<>();

	public List<XYZItem> getItems() {
		// Returns a read-only view; changes must go through addItem, addItems or clearItems.
		return Collections.unmodifiableList(items);
	}

	public void addItem(XYZItem item) {
		items.add(item);
	}

	public void addItems(List<XYZItem> items) {
		this.items.addAll(items);
	}

	public double getDefaultItemSize() {
		return defaultItemSize;
	}

	public void setDefaultItemSize(double defaultItemSize) {
		this.defaultItemSize = defaultItemSize;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public boolean isShowItemLabels() {
		return showItemLabels;
	}

	public void setShowItemLabels(boolean showItemLabels) {
		this.showItemLabels = showItemLabels;
	}

	public double getItemSize(XYZItem item) {
		// Without an override, the current default size is returned, so a later change to the
		// default affects every item that has no override.
		Double itemSize = itemSizes.get(item);
		if (itemSize == null) {
			return getDefaultItemSize();
		}

		return itemSize;
	}

	public void setItemSize(XYZItem item, Double size) {
		// Passing null removes the override, and the item falls back to the default size again.
		if (size == null) {
			itemSizes.remove(item);
		} else {
			itemSizes.put(item, size);
		}
	}

	public void clearItems() {
		items.clear();
		itemSizes.clear();
	}
}
