package de.selnenia.ui.fx.charts.xyz.series;

/**
 * Option for modifying an XYZAreaSeries surface.
 *
 */
public enum AreaSurfaceEditMode {
	/**
	 * Amplifies the surface.
	 */
	Amplify,

	/**
	 * Reduces the surface.
	 */
	Reduce,

	/**
	 * Sets all z-values to the same value.
	 */
	Equate
}
