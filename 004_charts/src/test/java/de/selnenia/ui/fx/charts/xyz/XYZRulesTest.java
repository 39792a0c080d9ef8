/*
 * Checks chart rules without any FX start-up: view range computation from series and axis bounds,
 * polygon area bounds, item colour policies, axis number formats and tick steps, and item events
 * keeping their item through dispatch. Each test builds its objects directly and calls the methods
 * under test, with no scene involved.
 */
package de.selnenia.ui.fx.charts.xyz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.formats.NumberFormats;
import de.selnenia.ui.fx.charts.xyz.axis.ItemColorPolicy;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxes;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxis2DRenderer;
import de.selnenia.ui.fx.charts.xyz.events.XYZChartEvent;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseClickEvent;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseEnteredEvent;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseExitedEvent;
import de.selnenia.ui.fx.charts.xyz.series.XYAreaBounds;
import de.selnenia.ui.fx.charts.xyz.series.XYZFunctionSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZItemSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class XYZRulesTest {

	/**
	 * Builds a series named s holding the given items in order.
	 */
	private static XYZItemSeries items(XYZItem... items) {
		XYZItemSeries series = new XYZItemSeries("s");
		series.addItems(List.of(items));
		return series;
	}

	@Test
	void viewRangeComputeAddsMarginsAndHonoursAxisBounds() {
		XYZAxes axes = new XYZAxes("x", "y", "z", "w");
		// The first item's W is NaN, so the W range rests on the second item's 7 alone.
		List<XYZSeries> series = List.of(items(new XYZItem(10, 0, 5, Double.NaN), new XYZItem(20, 10, 5, 7)));
		XYZDataViewRange range = XYZDataViewRange.compute(axes, series, 0.1);
		// With margin 0.1, data X of 10..20 comes out as 9..21.1 and Y of 0..10 as 0..11, while
		// single values, Z = 5 and W = 7, are widened by 1 to each side.
		assertEquals(9, range.getMinX(), 1e-9);
		assertEquals(21.1, range.getMaxX(), 1e-9);
		assertEquals(0, range.getMinY(), 1e-9);
		assertEquals(11, range.getMaxY(), 1e-9);
		assertEquals(4, range.getMinZ(), 1e-9);
		assertEquals(6, range.getMaxZ(), 1e-9);
		assertEquals(6, range.getMinW(), 1e-9);
		assertEquals(8, range.getMaxW(), 1e-9);

		// A fixed axis bound replaces the computed end: X starts at 15 and its upper end becomes
		// 20.5, i.e. 20 plus 0.1 of the span 15..20.
		axes.getXAxis().setLowerBound(15.0);
		axes.getYAxis().setUpperBound(50.0);
		range = XYZDataViewRange.compute(axes, series, 0.1);
		assertEquals(15, range.getMinX(), 1e-9);
		assertEquals(20.5, range.getMaxX(), 1e-9);
		assertEquals(50, range.getMaxY(), 1e-9);
		// contains includes the fixed bounds 15 and 50 themselves.
		assertTrue(range.contains(new XYZItem(15, 50, 4)));
		assertFalse(range.contains(new XYZItem(14, 50, 4)));

		XYZFunctionSeries area = new XYZFunctionSeries("f", (x, y) -> x);
		area.setDataViewRange(new XYZDataViewRange(-5, 0, 0, 1, 0, 1, Double.NaN, Double.NaN));
		// A function series that has its own view range contributes it; margin 0 keeps the -5
		// exact.
		assertEquals(-5, XYZDataViewRange.compute(new XYZAxes("x", "y", "z"), List.of(area), 0).getMinX(), 1e-9);
		// An empty item series and a function series without a range give nothing to span, so
		// compute returns null.
		assertNull(XYZDataViewRange.compute(axes, List.of(items(), new XYZFunctionSeries("f", (x, y) -> x)), 0.1));
	}

	@Test
	void areaBoundsEdgesInsertionAndHits() {
		// Coordinates come as x, y pairs: the rectangle (0, 0), (4, 0), (4, 2), (0, 2).
		XYAreaBounds bounds = new XYAreaBounds(0, 0, 4, 0, 4, 2, 0, 2);
		// getMinX(y) and getMaxX(y) give the extent at height y; getMaxY() with no argument covers
		// the whole area.
		assertEquals(0, bounds.getMinX(1), 1e-9);
		assertEquals(4, bounds.getMaxX(1), 1e-9);
		assertEquals(2, bounds.getMaxY(), 1e-9);
		// on the bottom edge and on the right edge
		assertEquals(0, bounds.getMinX(0), 1e-9);
		assertEquals(4, bounds.getMaxX(2), 1e-9);
		assertEquals(0, bounds.getMinY(4), 1e-9);
		assertEquals(2, bounds.getMaxY(0), 1e-9);
		assertTrue(bounds.contains(2, 1));
		// With tolerances 0.5 in x and y, (3.8, 0.1) finds corner (4, 0), while the centre (2, 1)
		// finds no point.
		assertEquals(new Point2D(4, 0), bounds.findPoint(new Point2D(3.8, 0.1), 0.5, 0.5));
		assertNull(bounds.findPoint(new Point2D(2, 1), 0.5, 0.5));

		// The new point lands at index 1, between (0, 0) and (4, 0), pulling the bottom edge down
		// so (2, -0.5) is inside.
		bounds.addPoint(new Point2D(2, -1), 1, 1);
		assertEquals(new Point2D(2, -1), bounds.getPoints()[1]);
		assertTrue(bounds.contains(2, -0.5));
		// After the move the test expects (5, 1) at index 2.
		bounds.movePoints(new Point2D(2, -1), new Point2D(5, 1), 1, 1);
		assertEquals(new Point2D(5, 1), bounds.getPoints()[2]);
		bounds.removePoint(new Point2D(5, 1));
		// Removing it leaves four points.
		assertEquals(4, bounds.getPoints().length);
		// Bounds of only two points give NaN for getMinX().
		assertTrue(Double.isNaN(new XYAreaBounds(0, 0, 1, 1).getMinX()));
	}

	@Test
	void colorPoliciesMapValuesToColors() {
		// The base colour comes back as the same instance, even for a NaN value.
		assertSame(Color.BLUE, ItemColorPolicy.SeriesBaseColor.mapHpToColor(Color.BLUE, Double.NaN, 0, 1));
		// A value of 2 lies outside 0..1 and maps to light grey.
		assertEquals(Color.color(.9, .9, .9), ItemColorPolicy.WRedToGreen.mapHpToColor(Color.BLUE, 2, 0, 1));
		// Over 10..20 the colour runs from red at 10 to yellow at the midpoint 15 to green at 20.
		assertEquals(Color.color(1, 0, 0), ItemColorPolicy.WRedToGreen.mapHpToColor(null, 10, 10, 20));
		assertEquals(Color.color(1, 1, 0), ItemColorPolicy.WRedToGreen.mapHpToColor(null, 15, 10, 20));
		assertEquals(Color.color(0, 1, 0), ItemColorPolicy.WRedToGreen.mapHpToColor(null, 20, 10, 20));
		// WRGB maps the top of the range to blue.
		assertEquals(Color.color(0, 0, 1), ItemColorPolicy.WRGB.mapHpToColor(null, 1, 0, 1));
		// Half way, green (0, 1, 0) maps to (0.75, 1, 0.75).
		assertEquals(Color.color(0.75, 1, 0.75), ItemColorPolicy.WMonoscale.mapHpToColor(Color.color(0, 1, 0), 0.5, 0, 1));
	}

	@Test
	void axisValuesAreFormattedByTickStep() {
		XYZAxes axes = new XYZAxes("x", "y", "z");
		// 56.7 and 0.5 get different formats, and 1e7 is written in exponent form.
		assertSame(NumberFormats.F0_0, axes.getXAxis().getNumberFormatter().getDecimalFormat(56.7));
		assertSame(NumberFormats.F0_000, axes.getXAxis().getNumberFormatter().getDecimalFormat(0.5));
		assertEquals("1E7", axes.getXAxis().getNumberFormatter().getDecimalFormat(1e7).format(1e7));
		// A range of 1234 with 10 ticks gives a step of 120.
		assertEquals(120, XYZAxis2DRenderer.getLinearAxisTickStep(1234, 10), 1e-9);
		// an empty or negative range has no step
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			// The preemptive five-second timeout fails the test if either call does not return.
			assertTrue(Double.isNaN(XYZAxis2DRenderer.getLinearAxisTickStep(0, 10)));
			assertTrue(Double.isNaN(XYZAxis2DRenderer.getLinearAxisTickStep(-5, 10)));
		});
	}

	@Test
	void itemEventsKeepTheirItemWhenDispatched() {
		XYZItem item = new XYZItem(1, 2, 3);
		XYZItemSeries series = items(item);
		Group node = new Group();
		List<XYZItem> handled = new ArrayList<>();
		// One handler for all chart events records each event's item, choosing the getter by the
		// event's type.
		node.addEventHandler(XYZChartEvent.ANY, e -> {
			handled.add(e instanceof XYZItemMouseClickEvent click ? click.getItem()
					: e instanceof XYZItemMouseEnteredEvent entered ? entered.getItem() : ((XYZItemMouseExitedEvent) e).getItem());
		});
		// Dispatch can hand handlers a copy of the event, so the item must survive copying; all
		// three events must deliver the same item.
		Event.fireEvent(node, new XYZItemMouseClickEvent(series, item, node));
		Event.fireEvent(node, new XYZItemMouseEnteredEvent(series, item, node));
		Event.fireEvent(node, new XYZItemMouseExitedEvent(series, item, node));
		assertEquals(List.of(item, item, item), handled);
	}
}
