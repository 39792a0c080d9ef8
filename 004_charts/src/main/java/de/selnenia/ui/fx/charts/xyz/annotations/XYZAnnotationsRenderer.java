package de.selnenia.ui.fx.charts.xyz.annotations;

import de.selnenia.ui.fx.charts.xyz.axis.XYZAxes;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;

import javafx.scene.Node;

/**
 * Implementations build one annotation node for each item they are asked to annotate.
 */
public interface XYZAnnotationsRenderer {
	
	/**
	 * The style class set on the root node of each annotation.
	 */
	public static final String ITEM_ANNOTATION_ROOT_CLASS = "item-annotation-root";

	/**
	 * creates the annotation node for a specific item
	 * 
	 * @param axes
	 * @param series
	 *            the item's owning series
	 * @param item
	 * @return the item's annotation node
	 */
	Node createItemAnnotation(XYZAxes axes, XYZSeries series, XYZItem item);

}
