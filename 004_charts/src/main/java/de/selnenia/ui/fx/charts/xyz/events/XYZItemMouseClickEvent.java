package de.selnenia.ui.fx.charts.xyz.events;

import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;

import javafx.event.EventTarget;
import javafx.event.EventType;

public final class XYZItemMouseClickEvent extends XYZChartEvent {

	private static final long serialVersionUID = -68065483504184985L;

	public static final EventType<XYZChartEvent> ITEM_MOUSE_CLICK = new EventType<>(XYZChartEvent.ANY, "XYZ Item Mouse Click Event");

	private final XYZSeries series;

	/**
	 * The item is passed as the event source, so getItem only works while the source is still this
	 * XYZItem.
	 */
	public XYZItemMouseClickEvent(XYZSeries series, XYZItem source, EventTarget target) {
		super(source, target, ITEM_MOUSE_CLICK);

		this.series = series;
	}

	public XYZItem getItem() {
		// Throws ClassCastException if the source has been replaced by something other than an
		// XYZItem.
		return (XYZItem) getSource();
	}
	
	public XYZSeries getSeries() {
		return series;
	}

}
