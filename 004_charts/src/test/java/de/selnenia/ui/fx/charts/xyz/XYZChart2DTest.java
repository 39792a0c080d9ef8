/*
 * Drives a 2D XYZ chart through its canvas: item and area series are drawn and compared by pixel
 * snapshots, a mouse drag zooms the view range, and the top bar's radio buttons and slider switch
 * between editing an area series' bounds and its surface. GridAreaSeries keeps its surface in an
 * 11 x 11 array that the chart's edits change in place, so tests read that array directly. Mouse
 * events are given in domain coordinates, turned into canvas pixels with the chart's own
 * DrawBounds and then into scene coordinates.
 */
package de.selnenia.ui.fx.charts.xyz;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.fx.charts.xyz.series.AreaSurfaceEditMode;
import de.selnenia.ui.fx.charts.xyz.series.XYAreaBounds;
import de.selnenia.ui.fx.charts.xyz.series.XYZAreaSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZItemSeries;

import java.util.Arrays;

import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class XYZChart2DTest {

	/** An area series over a grid of z values on 0..10 x 0..10, z = x at the start. */
	static class GridAreaSeries extends XYZAreaSeries {
		/**
		 * z[x][y] is the height at integer grid point (x, y); x and y both run 0..10.
		 */
		final double[][] z = new double[11][11];
		XYAreaBounds bounds;

		GridAreaSeries() {
			super("grid");
			for (double[] column : z) {
				for (int y = 0; y < column.length; y++) {
					// indexOf compares arrays by identity, so it yields the column's own index:
					// every value in z[4] becomes 4.
					column[y] = Arrays.asList(z).indexOf(column);
				}
			}
		}

		double z(double x, double y) {
			// Rounds to the nearest grid point, e.g. (6.5, 2.5) reads z[7][3], which is 7 at the
			// start; coordinates that round outside 0..10 throw.
			return z[(int) Math.round(x)][(int) Math.round(y)];
		}

		@Override
		public double[][][] getZW(double[] xs, double[] ys) {
			// One entry per point since the series has no W value; points outside the bounds get
			// NaN, and with no bounds every point counts as inside.
			double[][][] zw = new double[xs.length][ys.length][1];
			for (int i = 0; i < xs.length; i++) {
				for (int j = 0; j < ys.length; j++) {
					boolean inside = bounds == null || bounds.contains(xs[i], ys[j]);
					zw[i][j][0] = inside ? z(xs[i], ys[j]) : Double.NaN;
				}
			}
			return zw;
		}

		@Override
		public boolean hasW() {
			return false;
		}

		@Override
		public XYAreaBounds getXYAreaBounds() {
			return bounds;
		}

		@Override
		public void setXYAreaBounds(XYAreaBounds xyAreaBounds) {
			bounds = xyAreaBounds;
		}

		@Override
		public void modifySurface(AreaSurfaceEditMode mode, Point2D focusPoint, Point2D editPoint, double xRadius,
				double yRadius, double zAmplitude, double wAmplitude) {
			// A NaN amplitude leaves the surface unchanged.
			if (Double.isNaN(zAmplitude)) {
				return;
			}
			// Read before the loop, so Equate copies the focus height as it was before this call
			// even when the focus point lies inside the brush.
			double focusZ = z(focusPoint.getX(), focusPoint.getY());
			for (int x = 0; x < z.length; x++) {
				for (int y = 0; y < z[x].length; y++) {
					double dx = (x - editPoint.getX()) / xRadius, dy = (y - editPoint.getY()) / yRadius;
					// Points inside the ellipse of the two radii around the edit point change:
					// with both radii 2 and edit point (3, 5), (4, 5) gives dx = 0.5 and is
					// inside, (9, 5) gives dx = 3 and is outside.
					if (dx * dx + dy * dy <= 1) {
						z[x][y] = mode == AreaSurfaceEditMode.Amplify ? z[x][y] + zAmplitude
								: mode == AreaSurfaceEditMode.Reduce ? z[x][y] - zAmplitude : focusZ;
					}
				}
			}
		}
	}

	/**
	 * X, Y and Z each span 0..10; the W bounds are left NaN.
	 */
	static final XYZDataViewRange RANGE = new XYZDataViewRange(0, 10, 0, 10, 0, 10, Double.NaN, Double.NaN);

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	static XYZChart2D showChart(XYZChart2D chart) {
		// The StackPane gives the chart a parent that lays it out in the 800 x 600 scene, which
		// sizes the canvas before tests read it.
		new Scene(new StackPane(chart), 800, 600).getRoot().applyCss();
		chart.getParent().layout();
		return chart;
	}

	static Canvas canvas(XYZChart2D chart) {
		// The canvas is taken as the first child of the centre region.
		return (Canvas) ((Region) chart.getCenter()).getChildrenUnmodifiable().get(0);
	}

	static Point2D draw(XYZChart2D chart, double x, double y) {
		Canvas canvas = canvas(chart);
		// Uses the effective view range and the canvas's current size, so after a zoom the same
		// domain point maps to another pixel.
		return new XYZChart2D.DrawBounds(chart.getEffectiveViewRange(), canvas.getWidth(), canvas.getHeight(),
				chart.getAxesPadding()).domainToDraw(new Point2D(x, y));
	}

	/** Sends a primary-button mouse event to the chart's canvas at the domain point (x, y). */
	static void mouse(XYZChart2D chart, EventType<MouseEvent> type, double x, double y) {
		Canvas canvas = canvas(chart);
		// MouseEvent takes scene coordinates; firing it on the canvas converts them back into the
		// canvas's local space.
		Point2D scene = canvas.localToScene(draw(chart, x, y));
		// The primary button reads as down for press and drag and as up on release.
		canvas.fireEvent(new MouseEvent(type, scene.getX(), scene.getY(), 0, 0, MouseButton.PRIMARY, 1, false, false,
				false, false, type != MouseEvent.MOUSE_RELEASED, false, false, false, false, false, null));
	}

	/**
	 * Finds the radio button with the given text in the chart's top region and fires it;
	 * orElseThrow fails the test when no such button exists.
	 */
	static void clickRadio(XYZChart2D chart, String text) {
		((Parent) chart.getTop()).lookupAll(".radio-button").stream().map(RadioButton.class::cast)
				.filter(r -> r.getText().equals(text)).findFirst().orElseThrow().fire();
	}

	@Test
	void itemAndAreaSeriesAreDrawnAndADragZooms() throws Exception {
		XYZChart2D chart = onFx(() -> showChart(new XYZChart2D("X", "Y", "Z")));
		runFx(() -> chart.setDefaultViewRange(RANGE));
		// Snapshot with a view range but no series, the reference for the area pixel check.
		WritableImage before = onFx(() -> canvas(chart).snapshot(null, null));

		XYZItemSeries items = new XYZItemSeries("items");
		items.setBaseColor(Color.RED);
		items.setDefaultItemSize(5);
		items.addItem(new XYZItem(3, 7, 5));
		runFx(() -> chart.getSeriesList().addAll(items, new GridAreaSeries()));
		WritableImage after = onFx(() -> canvas(chart).snapshot(null, null));

		Point2D item = onFx(() -> draw(chart, 3, 7));
		Color itemPixel = after.getPixelReader().getColor((int) item.getX(), (int) item.getY());
		// red, under the translucent area drawn after it
		assertTrue(itemPixel.getRed() > 0.7 && itemPixel.getGreen() < 0.4, itemPixel.toString());
		// The area covers (6.5, 2.5), so that pixel must differ from the empty chart.
		Point2D area = onFx(() -> draw(chart, 6.5, 2.5));
		assertNotEquals(before.getPixelReader().getColor((int) area.getX(), (int) area.getY()),
				after.getPixelReader().getColor((int) area.getX(), (int) area.getY()));

		runFx(() -> {
			// Dragging from (2, 2) to (6, 5) selects the rectangle that becomes the new view
			// range; the 0.01 tolerance allows for pixel rounding in the conversions.
			mouse(chart, MouseEvent.MOUSE_PRESSED, 2, 2);
			mouse(chart, MouseEvent.MOUSE_DRAGGED, 6, 5);
			mouse(chart, MouseEvent.MOUSE_RELEASED, 6, 5);
		});
		XYZDataViewRange zoomed = onFx(chart::getEffectiveViewRange);
		assertEquals(2, zoomed.getMinX(), 0.01);
		assertEquals(6, zoomed.getMaxX(), 0.01);
		assertEquals(2, zoomed.getMinY(), 0.01);
		assertEquals(5, zoomed.getMaxY(), 0.01);
	}

	@Test
	void chartWithoutViewRangeDrawsNothing() throws Exception {
		XYZChart2D chart = onFx(() -> {
			XYZChart2D c = new XYZChart2D("X", "Y", "Z");
			c.getSeriesList().add(new GridAreaSeries());
			return showChart(c);
		});
		// With no default view range and only an area series, which supplies no range itself, the
		// effective range stays null.
		assertNull(onFx(chart::getEffectiveViewRange));
	}

	@Test
	void areaEditingChangesBoundsAndSurface() throws Exception {
		GridAreaSeries area = new GridAreaSeries();
		XYZChart2D chart = onFx(() -> {
			XYZChart2D c = new XYZChart2D("X", "Y", "Z");
			c.setDefaultViewRange(RANGE);
			c.getSeriesList().add(area);
			c.setEditAreaSeries(area);
			return showChart(c);
		});
		runFx(() -> {
			// Three clicks build the triangle (1, 1), (9, 1), (9, 9).
			clickRadio(chart, "Edit Bounds");
			for (double[] p : new double[][] { { 1, 1 }, { 9, 1 }, { 9, 9 } }) {
				mouse(chart, MouseEvent.MOUSE_PRESSED, p[0], p[1]);
				mouse(chart, MouseEvent.MOUSE_RELEASED, p[0], p[1]);
			}
			// the corner at (9, 9) is dragged to (1, 9)
			mouse(chart, MouseEvent.MOUSE_PRESSED, 9.2, 8.9);
			// The press at (9.2, 8.9) is off the corner yet near enough that the drag moves the
			// corner; the point count staying 3 shows no point was added.
			mouse(chart, MouseEvent.MOUSE_DRAGGED, 1, 9);
			mouse(chart, MouseEvent.MOUSE_RELEASED, 1, 9);
		});
		Point2D[] points = area.getXYAreaBounds().getPoints();
		assertEquals(3, points.length);
		// The triangle is now (1, 1), (9, 1), (1, 9), bounded by x + y = 10: (2, 5) sums to 7 and
		// is inside, (8, 5) sums to 13 and is outside.
		assertTrue(area.bounds.contains(2, 5));
		assertTrue(!area.bounds.contains(8, 5));

		// the point selected on this series is not deleted from another one
		GridAreaSeries other = new GridAreaSeries();
		runFx(() -> {
			chart.setEditAreaSeries(other);
			// DELETE arrives while another series is being edited; that series still has no
			// bounds, and the area's triangle must keep its three points.
			chart.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.DELETE, false, false, false, false));
			chart.setEditAreaSeries(area);
		});
		assertNull(other.getXYAreaBounds());
		assertEquals(3, area.getXYAreaBounds().getPoints().length);

		runFx(() -> {
			clickRadio(chart, "Edit Surface");
			clickRadio(chart, "Amplify");
			// a brush radius of 20 % of the range reaches the neighbouring grid points
			((Slider) chart.getTop().lookup(".slider")).setValue(20);
			mouse(chart, MouseEvent.MOUSE_PRESSED, 3, 5);
		});
		// The pause between press and release gives the chart time to apply the brush while the
		// button is held.
		Thread.sleep(600);
		runFx(() -> mouse(chart, MouseEvent.MOUSE_RELEASED, 3, 5));
		// The centre and its neighbour (4, 5) rose above their start heights 3 and 4, while (9,
		// 5), outside the brush, still holds 9.
		assertTrue(area.z[3][5] > 3 && area.z[4][5] > 4, "amplified: " + area.z[3][5]);
		assertEquals(9, area.z[9][5]);

		runFx(() -> {
			clickRadio(chart, "Equate");
			mouse(chart, MouseEvent.MOUSE_PRESSED, 5, 5);
		});
		Thread.sleep(300);
		runFx(() -> mouse(chart, MouseEvent.MOUSE_RELEASED, 5, 5));
		// Equate gives the neighbours of (5, 5) the same height as (5, 5).
		assertEquals(area.z[5][5], area.z[4][5]);
		assertEquals(area.z[5][5], area.z[6][5]);
	}
}
