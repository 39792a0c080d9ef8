package de.selnenia.ui.fx.charts.xyz;

import de.selnenia.ui.fx.charts.xyz.axis.XYZAxes;
import de.selnenia.ui.fx.charts.xyz.series.XYZAreaSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZItemSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;

import java.util.Collection;

/**
 * The {@code XYZDataViewRange} class represents certain ranges of the showing
 * 3-dimensional data space's view coordinate system.
 * <p>
 * Note that this represents a range over the view-data coordinates of the
 * XYZChart, <em>not</em> over the 3-dimensional scene coordinate system.
 * <p>
 * 
 * @see XYZChart
 */
public class XYZDataViewRange {

	/**
	 * The minimum value in the x-axis data range
	 */
	private final double minX;

	/**
	 * The maximum value in the x-axis data view range
	 */
	private final double maxX;

	/**
	 * The minimum value in the y-axis data view range
	 */
	private final double minY;

	/**
	 * The maximum value in the y-axis data view range
	 */
	private final double maxY;

	/**
	 * The minimum value in the z-axis data view range
	 */
	private final double minZ;

	/**
	 * The maximum value in the z-axis data view range
	 */
	private final double maxZ;

	/**
	 * The minimum value in the w-axis data view range
	 */
	private final double minW;

	/**
	 * The maximum value in the w-axis data view range
	 */
	private final double maxW;

	/**
	 * Constructs an instance defining explicit view ranges for each of its four
	 * dimensions
	 * 
	 * @param minX
	 *            the minimum value in the x-axis data view range
	 * @param maxX
	 *            the maximum value in the x-axis data view range
	 * @param minY
	 *            the minimum value in the y-axis data view range
	 * @param maxY
	 *            the maximum value in the y-axis data view range
	 * @param minZ
	 *            the minimum value in the z-axis data view range
	 * @param maxZ
	 *            the maximum value in the z-axis data view range
	 * @param minW
	 *            the minimum value in the w-axis data view range
	 * @param maxW
	 *            the maximum value in the w-axis data view range
	 */
	public XYZDataViewRange(double minX, double maxX, double minY, double maxY, double minZ, double maxZ, double minW,
			double maxW) {
		super();
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.minZ = minZ;
		this.maxZ = maxZ;
		this.minW = minW;
		this.maxW = maxW;
	}

	/**
	 * @return the minX
	 */
	public double getMinX() {
		return minX;
	}

	/**
	 * @return the maxX
	 */
	public double getMaxX() {
		return maxX;
	}

	/**
	 * @return the minY
	 */
	public double getMinY() {
		return minY;
	}

	/**
	 * @return the maxY
	 */
	public double getMaxY() {
		return maxY;
	}

	/**
	 * @return the minZ
	 */
	public double getMinZ() {
		return minZ;
	}

	/**
	 * @return the maxZ
	 */
	public double getMaxZ() {
		return maxZ;
	}

	/**
	 * @return the minW
	 */
	public double getMinW() {
		return minW;
	}

	/**
	 * @return the maxW
	 */
	public double getMaxW() {
		return maxW;
	}

	/**
	 * Only x, y and z are tested and both ends are inclusive; the w value never affects the
	 * result.
	 */
	public boolean contains(XYZItem item) {
		if (minX <= item.getX() && item.getX() <= maxX) {
			if (minY <= item.getY() && item.getY() <= maxY) {
				if (minZ <= item.getZ() && item.getZ() <= maxZ) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * compute a view range from input values
	 * 
	 * @param axes
	 * @param seriesList
	 *            a collection of series objects
	 * @param dataViewMargin
	 *            the margin that is to apply around the data view range
	 * 
	 * @return a new view range instance, or {@code null} if there is no data
	 */
	public static  XYZDataViewRange compute(XYZAxes axes, Collection<XYZSeries> seriesList, double dataViewMargin) {
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;
		double minW = Double.POSITIVE_INFINITY;
		double maxW = Double.NEGATIVE_INFINITY;

		// Series that are neither item nor area series do not contribute to the range.
		for (XYZSeries series : seriesList) {
			if (series instanceof XYZItemSeries) {
				XYZItemSeries itemSeries = (XYZItemSeries) series;
				for (XYZItem item : itemSeries.getItems()) {
					minX = Double.min(minX, item.getX());
					maxX = Double.max(maxX, item.getX());
					minY = Double.min(minY, item.getY());
					maxY = Double.max(maxY, item.getY());
					minZ = Double.min(minZ, item.getZ());
					maxZ = Double.max(maxZ, item.getZ());
					// Items whose w is NaN or infinite still count for x, y and z but are left out
					// of the w range.
					if (Double.isFinite(item.getW())) {
						minW = Math.min(minW, item.getW());
						maxW = Math.max(maxW, item.getW());
					}
				}
			} else if (series instanceof XYZAreaSeries) {
				XYZAreaSeries areaSeries = (XYZAreaSeries) series;
				XYZDataViewRange areaViewRange = areaSeries.getDataViewRange();
				if (areaViewRange != null) {
					minX = Double.min(minX, areaViewRange.getMinX());
					maxX = Double.max(maxX, areaViewRange.getMaxX());
					minY = Double.min(minY, areaViewRange.getMinY());
					maxY = Double.max(maxY, areaViewRange.getMaxY());
					minZ = Double.min(minZ, areaViewRange.getMinZ());
					maxZ = Double.max(maxZ, areaViewRange.getMaxZ());
					// Only the area's minimum w is tested for finiteness before both its w ends
					// are merged.
					if (Double.isFinite(areaViewRange.getMinW())) {
						minW = Math.min(minW, areaViewRange.getMinW());
						maxW = Math.max(maxW, areaViewRange.getMaxW());
					}
				}
			}
		}

		// Returns null only when no item or area range gave an x, y or z value, because the
		// min/max start at the opposite infinities. W is not part of this test, so a range without
		// any finite w value is still built.
		if (!Double.isFinite(minX) || !Double.isFinite(maxX) || !Double.isFinite(minZ) || !Double.isFinite(maxZ) //
				|| !Double.isFinite(minY) || !Double.isFinite(maxY)) {
			// no data yet
			return null;
		}

		// apply axes' bounds
		if (axes.getXAxis().getLowerBound() != null && Double.isFinite(axes.getXAxis().getLowerBound())) {
			// An axis lower bound replaces the data minimum but is capped at the data maximum. For
			// example, with data 2..5 and a lower bound of 8, minX becomes 5, not 8. The upper
			// bound below is likewise kept at or above the new minimum.
			minX = Math.min(maxX, axes.getXAxis().getLowerBound());
		}
		if (axes.getXAxis().getUpperBound() != null && Double.isFinite(axes.getXAxis().getUpperBound())) {
			maxX = Math.max(minX, axes.getXAxis().getUpperBound());
		}
		if (axes.getYAxis().getLowerBound() != null && Double.isFinite(axes.getYAxis().getLowerBound())) {
			minY = Math.min(maxY, axes.getYAxis().getLowerBound());
		}
		if (axes.getYAxis().getUpperBound() != null && Double.isFinite(axes.getYAxis().getUpperBound())) {
			maxY = Math.max(minY, axes.getYAxis().getUpperBound());
		}
		if (axes.getZAxis().getLowerBound() != null && Double.isFinite(axes.getZAxis().getLowerBound())) {
			minZ = Math.min(maxZ, axes.getZAxis().getLowerBound());
		}
		if (axes.getZAxis().getUpperBound() != null && Double.isFinite(axes.getZAxis().getUpperBound())) {
			maxZ = Math.max(minZ, axes.getZAxis().getUpperBound());
		}
		if (axes.getWAxis() != null) {
			// Unlike the other axes, the w upper bound is applied before the w lower bound.
			if (axes.getWAxis().getUpperBound() != null && Double.isFinite(axes.getWAxis().getUpperBound())) {
				maxW = Math.max(minW, axes.getWAxis().getUpperBound());
			}
			if (axes.getWAxis().getLowerBound() != null && Double.isFinite(axes.getWAxis().getLowerBound())) {
				minW = Math.min(maxW, axes.getWAxis().getLowerBound());
			}
		}

		// apply margins
		if (axes.getXAxis().getLowerBound() == null) {
			if (minX >= 0) {
				// do not expand view range to negative numbers on 0 point
				minX = Math.max(0, minX - dataViewMargin * (maxX - minX));
			} else {
				minX = minX - dataViewMargin * (maxX - minX);
			}
 		}
		if (axes.getXAxis().getUpperBound() == null) {
			// The upper margin uses the span after the lower margin has been applied. For example,
			// data 10..20 with a margin of 0.1 gives minX = 9 and then maxX = 20 + 0.1 * 11 =
			// 21.1.
			maxX = maxX + dataViewMargin * (maxX - minX);
		}
		if (axes.getYAxis().getLowerBound() == null) {
			if (minY >= 0) {
				// do not expand view range to negative numbers on 0 point
				minY = Math.max(0, minY - dataViewMargin * (maxY - minY));
			} else {
				minY = minY - dataViewMargin * (maxY - minY);
			}
		}
		if (axes.getYAxis().getUpperBound() == null) {
			maxY = maxY + dataViewMargin * (maxY - minY);
		}
		if (axes.getZAxis().getLowerBound() == null) {
			if (minZ >= 0) {
				// do not expand view range to negative numbers on 0 point
				minZ = Math.max(0, minZ - dataViewMargin * (maxZ - minZ));
			} else {
				minZ = minZ - dataViewMargin * (maxZ - minZ);
			}
		}
		if (axes.getZAxis().getUpperBound() == null) {
			maxZ = maxZ + dataViewMargin * (maxZ - minZ);
		}
		if (axes.getWAxis() != null) {
			if (axes.getWAxis().getLowerBound() == null) {
				if (minW >= 0) {
					// do not expand view range to negative numbers on 0 point
					minW = Math.max(0, minW - dataViewMargin * (maxW - minW));
				} else {
					minW = minW - dataViewMargin * (maxW - minW);
				}
			}
			if (axes.getWAxis().getUpperBound() == null) {
				maxW = maxW + dataViewMargin * (maxW - minW);
			}
		}

		// ensure that (rangeX, rangeY, rangeZ, rangeW) are never zero
		if (minX == maxX) {
			minX = minX - 1;
			maxX = maxX + 1;
		}
		if (minY == maxY) {
			minY = minY - 1;
			maxY = maxY + 1;
		}
		if (minZ == maxZ) {
			minZ = minZ - 1;
			maxZ = maxZ + 1;
		}
		if (axes.getWAxis() != null && minW == maxW) {
			minW = minW - 1;
			maxW = maxW + 1;
		}

		return new XYZDataViewRange(minX, maxX, minY, maxY, minZ, maxZ, minW, maxW);
	}
}
