/*
 * Base JavaFX event for the chart; its ANY type descends from Event.ANY, so a handler registered
 * for ANY receives every event type derived from it.
 */
package de.selnenia.ui.fx.charts.xyz.events;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;

public class XYZChartEvent extends Event {

	private static final long serialVersionUID = 2863629453868974840L;

	public static final EventType<XYZChartEvent> ANY = new EventType<>(Event.ANY, "XYZ Chart Event");

	public XYZChartEvent(Object source, EventTarget target, EventType<? extends Event> eventType) {
		super(source, target, eventType);
	}

}
