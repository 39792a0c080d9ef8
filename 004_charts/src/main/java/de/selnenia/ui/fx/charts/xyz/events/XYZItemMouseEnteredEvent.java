package de.selnenia.ui.fx.charts.xyz.events;

import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;

import javafx.event.EventTarget;
import javafx.event.EventType;

public final class XYZItemMouseEnteredEvent extends XYZChartEvent {

	private static final long serialVersionUID = -68065483504184985L;

	public static final EventType<XYZChartEvent> ITEM_MOUSE_ENTERED = new EventType<>(XYZChartEvent.ANY, "XYZ Item Mouse Entered Event");

	private final XYZSeries series;
	private final XYZItem item;

	/**
	 * The item is the event source and is kept, so getItem still returns it once dispatch has
	 * replaced the source.
	 */
	public XYZItemMouseEnteredEvent(XYZSeries series, XYZItem source, EventTarget target) {
		super(source, target, ITEM_MOUSE_ENTERED);

		this.series = series;
		this.item = source;
	}

	public XYZItem getItem() {
		return item;
	}
	
	public XYZSeries getSeries() {
		return series;
	}

}
