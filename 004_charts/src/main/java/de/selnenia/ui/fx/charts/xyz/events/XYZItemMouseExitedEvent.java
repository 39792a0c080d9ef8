package de.selnenia.ui.fx.charts.xyz.events;

import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;

import javafx.event.EventTarget;
import javafx.event.EventType;

public final class XYZItemMouseExitedEvent extends XYZChartEvent {

	private static final long serialVersionUID = -68065483504184985L;

	public static final EventType<XYZChartEvent> ITEM_MOUSE_EXITED = new EventType<>(XYZChartEvent.ANY, "XYZ Item Mouse Exited Event");

	private final XYZSeries series;

	/**
	 * The item becomes the event source, and getItem casts it back, so the source must stay this
	 * XYZItem.
	 */
	public XYZItemMouseExitedEvent(XYZSeries series, XYZItem source, EventTarget target) {
		super(source, target, ITEM_MOUSE_EXITED);

		this.series = series;
	}

	public XYZItem getItem() {
		return (XYZItem) getSource();
	}
	
	public XYZSeries getSeries() {
		return series;
	}

}
