/*
 * A key/value row for property views. The key defaults to toString, the value must be supplied,
 * and an optional font-weight property can be written through.
 */
package de.selnenia.ui.model;

import javafx.beans.property.ObjectProperty;
import javafx.scene.text.FontWeight;

public interface UIPropertyElement extends UILabeledElement{
	
	default String getUILabelKey() {
		return toString();
	}
	
	String getUILabelValue();
	
	default ObjectProperty<FontWeight> uiLabelFontWeightProperty(){
		return null;
	}
	
	/**
	 * Does nothing when there is no weight property. It calls the getter twice, so the getter must
	 * return the same property each time.
	 */
	default void setUILabelFontWeight(FontWeight fontWeight) {
		if(uiLabelFontWeightProperty() != null) {
			uiLabelFontWeightProperty().set(fontWeight);
		}
	}
}
