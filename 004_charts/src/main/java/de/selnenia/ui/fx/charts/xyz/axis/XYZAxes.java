/*
 * Holds the X, Y and Z axes of a chart plus an optional W axis. The name-based constructors create
 * each axis from a name and a color, taking the default colors when none are given; the last
 * constructor takes ready axis objects. getAxes returns three or four axes depending on whether W
 * is present.
 */
package de.selnenia.ui.fx.charts.xyz.axis;

import java.util.Arrays;
import java.util.Collection;

import javafx.scene.paint.Color;

/**
 * Defines the X, Y, Z & optionally W axes
 */
public class XYZAxes {
	public static final Color DEFAULT_X_AXIS_COLOR = Color.GREEN;
	public static final Color DEFAULT_Y_AXIS_COLOR = Color.BLUE;
	public static final Color DEFAULT_Z_AXIS_COLOR = Color.RED;
	public static final Color DEFAULT_W_AXIS_COLOR = Color.BLACK;

	private final XYZAxis xAxis;
	private final XYZAxis yAxis;
	private final XYZAxis zAxis;
	/**
	 * Null when built by a constructor without a W name, or when null is passed for it.
	 */
	private final XYZAxis wAxis;

	/**
	 * Constructs a set of axes where all colors are set to the default color
	 */
	public XYZAxes(String xAxisName, String yAxisName, String zAxisName) {
		this(xAxisName, DEFAULT_X_AXIS_COLOR, yAxisName, DEFAULT_Y_AXIS_COLOR, zAxisName, DEFAULT_Z_AXIS_COLOR);
	}

	/**
	 * Constructs a set of axes where all colors are set to the default color
	 */
	public XYZAxes(String xAxisName, String yAxisName, String zAxisName, String wAxisName) {
		this(xAxisName, DEFAULT_X_AXIS_COLOR, yAxisName, DEFAULT_Y_AXIS_COLOR, zAxisName, DEFAULT_Z_AXIS_COLOR, wAxisName, DEFAULT_W_AXIS_COLOR);
	}

	public XYZAxes(String xAxisName, Color xAxisColor, String yAxisName, Color yAxisColor, String zAxisName, Color zAxisColor) {
		this.xAxis = new XYZAxis(xAxisName, xAxisColor);
		this.yAxis = new XYZAxis(yAxisName, yAxisColor);
		this.zAxis = new XYZAxis(zAxisName, zAxisColor);
		this.wAxis = null;
	}

	public XYZAxes(String xAxisName, Color xAxisColor, String yAxisName, Color yAxisColor, String zAxisName, Color zAxisColor, String wAxisName,
			Color wAxisColor) {
		this.xAxis = new XYZAxis(xAxisName, xAxisColor);
		this.yAxis = new XYZAxis(yAxisName, yAxisColor);
		this.zAxis = new XYZAxis(zAxisName, zAxisColor);
		this.wAxis = new XYZAxis(wAxisName, wAxisColor);
	}

	/**
	 * Keeps the given instances themselves, so changes made through them show here.
	 */
	public XYZAxes(XYZAxis xAxis, XYZAxis yAxis, XYZAxis zAxis, XYZAxis wAxis) {
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.zAxis = zAxis;
		this.wAxis = wAxis;
	}

	public XYZAxis getXAxis() {
		return this.xAxis;
	}

	public XYZAxis getYAxis() {
		return this.yAxis;
	}

	public XYZAxis getZAxis() {
		return this.zAxis;
	}

	public XYZAxis getWAxis() {
		return this.wAxis;
	}

	/**
	 * Arrays.asList gives a fixed-size list: elements can be replaced, but add and remove throw
	 * UnsupportedOperationException.
	 */
	public Collection<XYZAxis> getAxes() {
		if (wAxis == null)
			return Arrays.asList(xAxis, yAxis, zAxis);
		else
			return Arrays.asList(xAxis, yAxis, zAxis, wAxis);

	}
}
