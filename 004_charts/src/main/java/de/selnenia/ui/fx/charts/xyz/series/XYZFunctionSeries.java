/*
 * Provides an area series whose surface comes from a Z function of (x, y) and an optional W
 * function of (x, y, z). getZW evaluates both functions at every grid pair, passing each computed
 * Z into the W function. Without a W function, hasW is false and each result cell holds only Z.
 * Bounds and surface editing are inert: the getter returns null and the setter and modifySurface
 * do nothing.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import javafx.geometry.Point2D;

public class XYZFunctionSeries extends XYZAreaSeries {
	public interface ZFunction {
		double getZ(double x, double y);
	}

	public interface WFunction {
		double getW(double x, double y, double z);
	}

	private final ZFunction zFunction;
	private final WFunction wFunction;
	private double opacityFactor = 1;

	public XYZFunctionSeries(String name, ZFunction zFunction) {
		this(name, zFunction, null);
	}

	public XYZFunctionSeries(String name, ZFunction zFunction, WFunction wFunction) {
		super(name);

		this.zFunction = zFunction;
		this.wFunction = wFunction;
	}

	@Override
	public double[][][] getZW(double[] xs, double[] ys) {
		// The innermost array has length 2 when W exists (Z at index 0, W at index 1), otherwise
		// length 1.
		double[][][] result = new double[xs.length][ys.length][hasW() ? 2 : 1];

		for (int x = 0; x < xs.length; x++) {
			for (int y = 0; y < ys.length; y++) {
				result[x][y][0] = getZ(xs[x], ys[y]);
				if (hasW()) {
					result[x][y][1] = getW(xs[x], ys[y], result[x][y][0]);
				}
			}
		}

		return result;
	}

	public double getZ(double x, double y) {
		return zFunction.getZ(x, y);
	}

	public double getW(double x, double y, double z) {
		// Requires a W function; call it only when hasW is true, otherwise dereferencing the null
		// wFunction throws NullPointerException.
		return wFunction.getW(x, y, z);
	}

	@Override
	public boolean hasW() {
		if (wFunction != null) {
			return true;
		}

		return false;
	}

	@Override
	public double getOpacityFactor() {
		return opacityFactor;
	}

	@Override
	public void setOpacityFactor(double opacityFactor) {
		this.opacityFactor = opacityFactor;
	}

	@Override
	public XYAreaBounds getXYAreaBounds() {
		// Function series have no XY bounds and always report null.
		return null;
	}

	@Override
	public void setXYAreaBounds(XYAreaBounds xyBounds) {
	}

	@Override
	public void modifySurface(AreaSurfaceEditMode editMode, Point2D initialPoint, Point2D editPoint, double xRadius,
			double yRadius, double zAmplitude, double wAmplitude) {
		// function series do not support user area modification
	}
}
