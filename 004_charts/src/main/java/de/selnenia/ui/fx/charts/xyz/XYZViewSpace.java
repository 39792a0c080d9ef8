package de.selnenia.ui.fx.charts.xyz;

import de.selnenia.ui.fx.charts.xyz.series.XYZItem;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Point3D;

/**
 * This class maintains the view data coordinates required to compute the
 * position in 3d space for a given value tuple of x, y, and z data values.
 */
public class XYZViewSpace {

	/**
	 * This value has been defined to define a length for each of the cube's
	 * edge's length. Each cube axis spans from -AXIS_LENGTH/2 to +AXIS_LENGTH/2
	 */
	private static final double AXIS_LENGTH = 1000;

	/**
	 * the view data range.
	 */
	private XYZDataViewRange viewRange = null;

	private BooleanProperty invertYAxis = new SimpleBooleanProperty(false);

	private BooleanProperty swapZWAxes = new SimpleBooleanProperty(false);

	/**
	 * Static, so every view space uses the same edge length.
	 */
	public static double getAxisLentgh() {
		return AXIS_LENGTH;
	}

	public XYZDataViewRange getViewRange() {
		return viewRange;
	}

	public void setViewRange(XYZDataViewRange viewRange) {
		this.viewRange = viewRange;
	}

	public final boolean isInvertYAxis() {
		return invertYAxisProperty().get();
	}

	public final void setInvertYAxis(boolean invertYAxis) {
		this.invertYAxisProperty().set(invertYAxis);
	}

	public final BooleanProperty swapZWAxesProperty() {
		return swapZWAxes;
	}

	public final boolean isSwapZWAxes() {
		return swapZWAxesProperty().get();
	}

	public final void setSwapZWAxes(boolean swapZWAxes) {
		this.swapZWAxesProperty().set(swapZWAxes);
	}

	/**
	 * This is the scene point of the range's minimum corner, for example (-500, -500, -500), with
	 * +500 on scene z when the y axis is inverted.
	 */
	public Point3D getAxesNullPoint() {
		return getScenePositionInternal(//
				viewRange.getMinX(), //
				!swapZWAxes.get() ? viewRange.getMinZ() : viewRange.getMinW(), //
				viewRange.getMinY(), //
				AXIS_LENGTH);
	}

	/**
	 * Maps view coordinates onto scene coordinates centered around the origin.
	 * The scene's y axis shows the data z (or w) values, the scene's z axis
	 * shows the data y values.
	 */
	private Point3D getScenePositionInternal(double viewX, double viewY, double viewZ, double axisLength) {
		boolean swapZWAxes = this.swapZWAxes.get();
		boolean invertYAxis = this.invertYAxis.get();

		double minZW = !swapZWAxes ? viewRange.getMinZ() : viewRange.getMinW();
		double maxZW = !swapZWAxes ? viewRange.getMaxZ() : viewRange.getMaxW();
		
		double sceneX = axisLength * (((viewX - viewRange.getMinX()) / (viewRange.getMaxX() - viewRange.getMinX())) - 0.5);
		double sceneY = axisLength * ((viewY - minZW) / (maxZW - minZW) - 0.50);
		double sceneZ = axisLength * ((viewZ - viewRange.getMinY()) / (viewRange.getMaxY() - viewRange.getMinY()) - 0.5) * (invertYAxis ? -1 : 1);
		
		return new Point3D(sceneX, sceneY, sceneZ);
	}
	
	public Point3D getScenePosition(XYZItem item) {
		return getScenePositionInternal(//
				item.getX(), //
				!swapZWAxes.get() ? item.getZ() : item.getW(), //
				item.getY(), //
				AXIS_LENGTH);
	}

	public Point3D getScenePosition(double itemX, double itemY, double itemZ, double itemW) {
		return getScenePositionInternal(//
				itemX, //
				!swapZWAxes.get() ? itemZ : itemW, //
				itemY, //
				AXIS_LENGTH);
	}

	public final BooleanProperty invertYAxisProperty() {
		return invertYAxis;
	}
}
