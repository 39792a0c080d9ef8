/*
 * Checks a 3D XYZ chart by searching the node tree of its SubScene: items become boxes styled
 * item-box, function series add mesh views, a click carrying a pick result selects an item, and
 * the W-axis legend reacts to scrolling and to swapping the Z and W axes. showChart puts each
 * chart into a scene, applies CSS, lays it out and calls draw, so the 3D content exists before it
 * is looked up.
 */
package de.selnenia.ui.fx.charts.xyz;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxis;
import de.selnenia.ui.fx.charts.xyz.series.XYZAreaSeries3DRenderer;
import de.selnenia.ui.fx.charts.xyz.series.XYZFunctionSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZItemSeries;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SubScene;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.input.ScrollEvent;
import javafx.scene.shape.Box;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.Rectangle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class XYZChart3DTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	/** The nodes of the chart's 3D sub scene. */
	static Set<Node> nodes3D(XYZChart3D chart, String selector) {
		// A SubScene is a Node but not a Parent, so lookups from the chart stop at it; its root
		// has to be searched on its own.
		SubScene subScene = (SubScene) chart.lookupAll("*").stream().filter(SubScene.class::isInstance)
				.findFirst().orElseThrow();
		return subScene.getRoot().lookupAll(selector);
	}

	static XYZChart3D showChart(XYZChart3D chart) {
		Scene scene = new Scene(chart, 800, 600);
		((Parent) scene.getRoot()).applyCss();
		chart.layout();
		// draw follows layout so the sub scene holds the series' nodes by the time tests search
		// it.
		chart.draw();
		return chart;
	}

	@Test
	void itemAndFunctionSeriesAreDrawnAndAClickPicksTheItem() throws Exception {
		XYZItem a = new XYZItem(1, 2, 3), b = new XYZItem(4, 5, 6);
		XYZChart3D chart = onFx(() -> {
			XYZChart3D c = new XYZChart3D("X", "Y", "Z");
			XYZItemSeries items = new XYZItemSeries("items");
			items.addItems(List.of(a, b));
			c.getSeriesList().addAll(items, new XYZFunctionSeries("f", (x, y) -> x + y));
			return showChart(c);
		});
		List<Box> boxes = onFx(() -> nodes3D(chart, ".item-box").stream().map(Box.class::cast).collect(Collectors.toList()));
		assertEquals(2, boxes.size());
		// At least one MeshView must come from the function series x + y.
		assertFalse(onFx(() -> nodes3D(chart, "*").stream().filter(MeshView.class::isInstance).count()) == 0);

		// Of the two boxes, picks the one with the larger translateX, taken as B because B's x of
		// 4 exceeds A's 1.
		Box boxOfB = boxes.stream().filter(box -> box.getTranslateX() > boxes.get(0).getTranslateX()
				|| box.getTranslateX() > boxes.get(1).getTranslateX()).findFirst().orElseThrow();
		// The pick result names the box as the hit node, and the primary button is marked down.
		runFx(() -> boxOfB.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, true, false, false,
				new PickResult(boxOfB, Point3D.ZERO, 1.0))));
		// Only B must be selected after the click.
		assertEquals(List.of(b), onFx(chart::getSelectedItems));
	}

	@Test
	void threeAxisChartWithWValuesLaysOut() throws Exception {
		XYZChart3D chart = onFx(() -> {
			XYZChart3D c = new XYZChart3D("X", "Y", "Z");
			XYZItemSeries items = new XYZItemSeries("items");
			items.addItems(List.of(new XYZItem(1, 2, 3, 40), new XYZItem(2, 3, 4, 50)));
			c.getSeriesList().add(items);
			showChart(c);
			// Resizing after the first layout makes the chart lay out again at 640 x 480; both
			// boxes must still be there.
			c.resize(640, 480);
			c.layout();
			return c;
		});
		assertTrue(onFx(() -> nodes3D(chart, ".item-box").size()) == 2);
	}

	@Test
	void wAxisLegendZoomsAtThePointerAndFollowsTheAxis() throws Exception {
		XYZChart3D chart = onFx(() -> {
			XYZChart3D c = new XYZChart3D("X", "Y", "Z", "W");
			// The unit set here shows in the legend in brackets.
			c.getAxes().getWAxis().setMeasuringUnit("kW");
			XYZItemSeries items = new XYZItemSeries("items");
			items.addItems(List.of(new XYZItem(1, 2, 3, 40), new XYZItem(2, 3, 4, 50)));
			XYZFunctionSeries area = new XYZFunctionSeries("f", (x, y) -> x + y);
			c.getSeriesList().addAll(items, area);
			// a coarse area series still draws its grid
			c.getSeriesRenderers().stream().filter(XYZAreaSeries3DRenderer.class::isInstance)
					.forEach(r -> ((XYZAreaSeries3DRenderer) r).setResulution(3));
			return showChart(c);
		});
		Parent legend = (Parent) onFx(() -> chart.lookup(".w-axis-legend-container"));
		assertEquals("[kW]", onFx(() -> ((Label) legend.lookup(".w-axis-mu")).getText()));

		// scrolling at the middle of the colour scale zooms around its middle value
		XYZDataViewRange range = onFx(chart::getDataViewRange);
		// The colour scale is the first child of the legend's third child, a Group.
		Rectangle scale = onFx(() -> (Rectangle) ((Group) legend.getChildrenUnmodifiable().get(2)).getChildren().get(0));
		// A point 10 pixels in and half way down the scale, converted to scene coordinates for the
		// scroll event.
		Point2D middle = onFx(() -> scale.localToScene(10, scale.getHeight() / 2));
		// A vertical scroll delta of 30 at the scale's middle.
		runFx(() -> Event.fireEvent(legend, new ScrollEvent(ScrollEvent.SCROLL, middle.getX(), middle.getY(), 0, 0,
				false, false, false, false, false, false, 0, 30, 0, 30, ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
				ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null)));
		XYZAxis w = chart.getAxes().getWAxis();
		// The W axis span must exceed the range read before scrolling, while its midpoint stays at
		// the middle value to within 1e-6.
		assertTrue(w.getUpperBound() - w.getLowerBound() > range.getMaxW() - range.getMinW());
		assertEquals((range.getMinW() + range.getMaxW()) / 2, (w.getLowerBound() + w.getUpperBound()) / 2, 1e-6);

		// Z, shown in the legend once swapped, has no unit
		runFx(() -> {
			// draw follows the swap so the legend is read after a redraw with Z and W exchanged.
			chart.setSwapZWAxes(true);
			chart.draw();
		});
		assertTrue(onFx(() -> ((Label) legend.lookup(".w-axis-mu")).getText()) == null);
	}
}
