/*
 * Draws a vertical color scale with a name/unit header and tick labels for the W axis, or for the
 * Z axis when the chart swaps Z and W. updateLegend fills the gradient from the chart's color
 * policy and refreshes the labels; layoutInChart sizes and places the group, then runs
 * layoutChildren, which rebuilds the ticks only when the scale height differs from prevRectHeight.
 * Scrolling zooms and middle-button dragging pans by writing new bounds to the active axis and
 * redrawing the chart. Each of these paths sets prevRectHeight to -1 so the next layout rebuilds
 * the ticks.
 */
package de.selnenia.ui.fx.charts.xyz.axis;

import de.selnenia.ui.formats.NumberFormats;
import de.selnenia.ui.fx.charts.xyz.XYZChart3D;
import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;
import de.selnenia.ui.fx.charts.xyz.XYZViewSpace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

/**
 * Draws a color scale for the W-axis. Supports axis drag and zoom functions through mouse drag & scroll events
 */
final class WAxisLegend extends Group implements AxisLegend {
	/**
	 * Resolved when the class loads, so the stylesheet must sit next to this class on the
	 * classpath.
	 */
	private static final String CSS_FILE = WAxisLegend.class.getResource("xyz-axis-legend.css").toExternalForm();
	private final static double WIDTH = 150;
	private final static double MIN_HEIGHT = 200;
	private final static double HEADER_HEIGHT = 100;
	private final static double RECT_MARGIN = 5;
	private final static double TICK_LINE_LENGTH = 5;
	private final Label name = new Label();
	private final Label mu = new Label();
	private final VBox header = new VBox(RECT_MARGIN, name, mu);
	private final Rectangle backgroundRectangle = new Rectangle(WIDTH, MIN_HEIGHT);
	private final Group legend = new Group();
	private final Group ticks = new Group();
	private final Rectangle colorRect;
	private final XYZChart3D chart;
	/**
	 * Y of the last press or drag event, so each drag step moves by the increment since the
	 * previous event.
	 */
	private double mouseClickY;
	/** Indicates the value used in the last rendering and must be updated if the Y range changes */
	double prevRectHeight = 0.;

	public WAxisLegend(XYZChart3D chart) {
		super();
		this.chart = chart;
		this.backgroundRectangle.setFill(Color.TRANSPARENT);
		header.setAlignment(Pos.CENTER);
		header.setMaxWidth(WIDTH - 2 * RECT_MARGIN);
		header.setPrefWidth(WIDTH - 2 * RECT_MARGIN);
		header.setMaxHeight(HEADER_HEIGHT);
		header.setPrefHeight(HEADER_HEIGHT);
		header.setLayoutX(RECT_MARGIN);
		header.setLayoutY(RECT_MARGIN);
		colorRect = new Rectangle(20, 20);
		// Starts at 20 while the first computed height is larger (80 for the 200 px minimum), so
		// the first layout builds ticks.
		prevRectHeight = colorRect.getHeight();
		legend.getChildren().addAll(colorRect, ticks);
		getChildren().addAll(backgroundRectangle, header, legend);

		// Handle legend scale changes through MouseWheel event
		this.setOnScroll(e -> {
			prevRectHeight = -1;
			// The ratio is 1 at the top and 0 at the bottom of colorRect, which sits below the
			// header. The value there keeps its relative position after the zoom.
			double ratio = (colorRect.getHeight() - (e.getY() - legend.getLayoutY())) / colorRect.getHeight();
			final XYZDataViewRange r = chart.getDataViewRange();
			final double minZW = chart.isSwapZWAxes() ? r.getMinZ() : r.getMinW();
			final double maxZW = chart.isSwapZWAxes() ? r.getMaxZ() : r.getMaxW();
			// Value under the pointer; both bounds move away from it in proportion so it keeps its
			// place.
			final double center = (maxZW - minZW) * ratio + minZW;
			final double delta = e.getDeltaY() / 300.;
			final double newMinZW = minZW - (center - minZW) * delta;
			// E.g. range 0..100, pointer halfway, deltaY 30: delta 0.1 gives -5..105, so positive
			// deltaY widens the range.
			final double newMaxZW = maxZW + (maxZW - center) * delta;
			XYZAxis zwAxis = chart.isSwapZWAxes() ? chart.getAxes().getZAxis() : chart.getAxes().getWAxis();
			zwAxis.setLowerBound(newMinZW);
			zwAxis.setUpperBound(newMaxZW);
			chart.draw();
		});
		// Handle dragging it along its z-axis in case of a middle button drag
		this.setOnMousePressed(e -> {
			// Recorded for every button, so a middle-button drag starts from the press point.
			this.mouseClickY = e.getY();
			if (e.isMiddleButtonDown())
				setCursor(Cursor.MOVE);
		});
		this.setOnMouseDragged(e -> {
			final double deltaY = e.getY() - this.mouseClickY;
			this.mouseClickY = e.getY();
			if (e.isMiddleButtonDown()) {
				prevRectHeight = -1;
				final XYZDataViewRange r = chart.getDataViewRange();
				final double minZW = chart.isSwapZWAxes() ? r.getMinZ() : r.getMinW();
				final double maxZW = chart.isSwapZWAxes() ? r.getMaxZ() : r.getMaxW();

				// Both bounds shift by the same amount; e.g. range 0..100, height 80, an 8 px drag
				// down gives 10..110.
				final double rangeDelta = (maxZW - minZW) * deltaY / colorRect.getHeight();
				XYZAxis zwAxis = chart.isSwapZWAxes() ? chart.getAxes().getZAxis() : chart.getAxes().getWAxis();
				zwAxis.setLowerBound(minZW + rangeDelta);
				zwAxis.setUpperBound(maxZW + rangeDelta);
				chart.draw();
			}
		});
		this.setOnMouseReleased(e -> setCursor(null));

		this.getStylesheets().add(CSS_FILE);
		this.getStyleClass().add(XYZAxis2DRenderer.AXIS_W_LEGEND_CONTAINER_CLASS);
	}

	@Override
	protected void layoutChildren() {
		this.header.autosize();
		final double totalHeight = this.backgroundRectangle.getHeight();
		final double totalWidth = this.backgroundRectangle.getWidth();

		// compute the layout of the scale rectangle
		final double legendLayoutX = totalWidth / 2 - 20;
		final double legendLayoutY = HEADER_HEIGHT;
		this.legend.setLayoutX(legendLayoutX);
		this.legend.setLayoutY(legendLayoutY);
		this.ticks.setLayoutX(this.colorRect.getWidth());

		final double legendHeight = totalHeight - HEADER_HEIGHT - TICK_LINE_LENGTH * 2;
		// Two tick lengths come off twice; e.g. a 200 px background leaves 80 px for the scale.
		final double colorRectHeight = legendHeight - TICK_LINE_LENGTH * 2d;
		// With an unchanged height nothing below runs, not even super.layoutChildren.
		if (prevRectHeight != colorRectHeight) {
			prevRectHeight = colorRectHeight;
			this.colorRect.setHeight(colorRectHeight);
			final XYZDataViewRange dataViewRange = chart.getDataViewRange();
			final double minZW = chart.isSwapZWAxes() ? dataViewRange.getMinZ() : dataViewRange.getMinW();
			final double maxZW = chart.isSwapZWAxes() ? dataViewRange.getMaxZ() : dataViewRange.getMaxW();
			XYZAxis zwAxis = chart.isSwapZWAxes() ? chart.getAxes().getZAxis() : chart.getAxes().getWAxis();
			// About one tick per 35 px, at least 2; 80 px gives 2, 400 px gives 11.
			final int tickCount = Math.max(2, ((int) colorRectHeight) / 35);
			final double range = maxZW - minZW;
			if(!Double.isFinite(range)) {
				// The fill stays transparent until updateLegend sets the gradient again.
				this.colorRect.setFill(Color.TRANSPARENT);
				this.ticks.getChildren().clear();
				super.layoutChildren();
				return;
			}
			double tickStep = XYZAxis3DRenderer.getLinearAxisTickStep(range, tickCount);
			// Smallest multiple of the step at or above minZW; ticks stop before maxZW.
			double tick = Math.ceil(minZW / tickStep) * tickStep;
			// tick text formatting
			final DecimalFormat optimalFormat = NumberFormats.getOptimalShortestFormat(tickStep);
			List<Shape> shapes = new ArrayList<>();
			while (tick < maxZW) {
				if (tick < minZW) {
					tick += tickStep;
					continue;
				}
				final double ratio = (tick - minZW) / range;
				// Ratio 0 maps to the bottom row, 1 to the top; e.g. height 80, ratio 0.5 gives y
				// 39.5.
				final double y = colorRectHeight - 1d - (colorRectHeight - 1d) * ratio;
				final Line line = new Line(0, y, TICK_LINE_LENGTH, y);
				// Colored with the same policy as the gradient, but over the real axis domain.
				line.setStroke(chart.getItemColorPolicy().mapHpToColor(zwAxis.getColor(), tick, minZW, maxZW));
				shapes.add(line);
				final Text text = new Text(optimalFormat.format(tick));
				text.getStyleClass().add("w-axis-tick-label");
				text.setFont(Font.font(null, 9));
				text.setLayoutX(TICK_LINE_LENGTH * 2);
				// Moves the baseline down by 3 px so the text sits about centered on the tick
				// line.
				text.setLayoutY(y + TICK_LINE_LENGTH * .6);
				shapes.add(text);
				tick += tickStep;
			}
			this.ticks.getChildren().setAll(shapes);
			super.layoutChildren();
		}
	}

	private void updateLabels() {
		prevRectHeight = -1;
		XYZAxis zwAxis = chart.isSwapZWAxes() ? chart.getAxes().getZAxis() : chart.getAxes().getWAxis();
		this.name.setText(zwAxis.getName());
		this.name.getStyleClass().add("w-axis-name");
		if (zwAxis.getMeasuringUnit() != null)
			this.mu.setText(String.format("[%s]", zwAxis.getMeasuringUnit()));
		else
			this.mu.setText(null);
		this.mu.getStyleClass().add("w-axis-mu");
	}

	@Override
	public void updateLegend(XYZViewSpace viewSpace) {
		prevRectHeight = -1;
		XYZAxis zwAxis = chart.isSwapZWAxes() ? chart.getAxes().getZAxis() : chart.getAxes().getWAxis();
		final Stop[] stops = new Stop[100];
		for (int i = 0; i < stops.length; ++i)
			stops[i] = new Stop(i / 99d, chart.getItemColorPolicy().mapHpToColor(zwAxis.getColor(), i / 99d, 0., 1.).deriveColor(1, 1, 1, 0.7));
		// Runs bottom (offset 0) to top (offset 1), the same direction as the tick positions.
		this.colorRect.setFill(new LinearGradient(0, 1, 0, 0, true, CycleMethod.NO_CYCLE, stops));
		this.updateLabels();
		this.requestLayout();
	}

	@Override
	public void layoutInChart(double top, double left, double width, double height) {
		// Leaves 30 px above and below, never under 200; e.g. height 500 gives 440 and a 320 px
		// scale.
		final double rectangleHeight = Math.max(MIN_HEIGHT, height - 30 - 30);
		this.setLayoutX(width - WIDTH);
		this.setLayoutY(top + 30);
		this.backgroundRectangle.setHeight(rectangleHeight);
		// Called directly so ticks follow the new height at once instead of waiting for the next
		// layout pass.
		this.layoutChildren();
	}
}
