package de.selnenia.ui.fx.charts.xyz.series;

import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;

/**
 * Extends XYZSeries by managing the area the data occupies inside a XY-graph. Several methods are available to extract and view the area depending on how much data
 * is provided in the subtype. The area provides getters and setters to modify the XY-bounds and draw grid lines, opacity factor for gradients, and a Z-direction
 * view range.
 * 
 *
 */
public abstract class XYZAreaSeries extends XYZSeries {
	/**
	 * Multiplies the gradient opacity. It is stored without clamping to [0..1].
	 */
	private double opacityFactor = 1.0;
	/**
	 * Grid is on by default but drawn in a transparent colour, so it stays invisible until a grid
	 * colour is set.
	 */
	private boolean showGrid = true;
	/**
	 * Null until setDataViewRange is called.
	 */
	private XYZDataViewRange dataViewRange;
	private Color gridColor = Color.TRANSPARENT;
	
	public XYZAreaSeries(String name) {
		super(name);
	}

	/**
	 * Returns the surface data of this XYZAreaSeries for the given ranges.
	 * @param xRange the X-range for which the data is retrieved
	 * @param yRange the Y-range for which the data is retrieved
	 * @return the surface data with the corresponding Z-values and W-values
	 */
	public abstract double[][][] getZW(double[] xRange, double[] yRange);
	
	/**
	 * Returns whether the XYZAreaSeries holds W-values or not.
	 * @return true if the series holds W-values
	 */
	public abstract boolean hasW();
	
	public double getOpacityFactor() {
		return opacityFactor;
	}
	
	/**
	 * The opacity factor is a percentage [0..1] by which the opacity of the gradient is multiplied. Default is 1.0
	 * @param opacityFactor the opacity factor
	 */
	public void setOpacityFactor(double opacityFactor) {
		this.opacityFactor = opacityFactor;
	}
	
	public boolean isShowGrid() {
		return showGrid;
	}
	
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}
	
	public Color getGridColor() {
		return gridColor;
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	/**
	 * Returns the view range of this series.
	 * @return {@link XYZDataViewRange}
	 */
	public XYZDataViewRange getDataViewRange() {
		return dataViewRange;
	}
	
	/**
	 * Sets the view range of this series.
	 * @param dataViewRange {@link XYZDataViewRange}
	 */
	public void setDataViewRange(XYZDataViewRange dataViewRange) {
		this.dataViewRange = dataViewRange;
	}
	
	/**
	 * Gets the coordinates of the 2D-shape of the surface of the area.
	 * @return the coordinates of the shape (this is an array of points on the XY-plane)
	 */
	public abstract XYAreaBounds getXYAreaBounds();
	
	/**
	 * Sets the XY-bounds of the surface of this XYZAreaSeries. The bounds are defined by coordinates of the XY position in the shape.
	 * @param xyAreaBounds the shape's coordinates to which this series will be set 
	 */
	public abstract void setXYAreaBounds(XYAreaBounds xyAreaBounds);
	
	/**
	 * Modifies the Z-values of this surface at given point by a <code>mode</code> and a <code>strength</code>.
	 * @param mode {@link AreaSurfaceEditMode}
	 * @param focusPoint the point in the middle of the surface region where z-values should be modified
	 * @param instrumentShape the extent of the region that is modified around the <code>focusPoint</code>
	 * @param xFactor zoom factor on the X axis at which the surface is modified
	 * @param yFactor zoom factor on the Y axis at which the surface is modified
	 * @param strength influences how strong the surface is modified
	 * @param duration influences how long the surface is modified
	 */
	public abstract void modifySurface(AreaSurfaceEditMode mode, Point2D focusPoint, Point2D instrumentShape, double xFactor, double yFactor, double strength, double duration);
}
