/*
 * Holds localized strings for the chart package. When the class loads, NLS fills each public
 * static String field from the bundle key with the same name.
 */
package de.selnenia.ui.fx.charts;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "de.selnenia.ui.fx.charts.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	/**
	 * Field names must match the bundle keys exactly, because NLS binds them by name.
	 */
	public static String sankey_SankeyFXChart_NodeCannotBeNull;
	
	public static String sankey_SankeyFXLink_Value;
	public static String sankey_SankeyFXChart_ShowValues;

	public static String xyzchart_axis_XYZGridAnnotationRenderer_timestamp;

}
