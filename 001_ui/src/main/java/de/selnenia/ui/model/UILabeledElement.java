/*
 * Defines the display contract for items in UI controls: text, an optional icon graphic, the
 * enabled state, the text colour and the font weight. Each default works on its own, so
 * implementors override only what differs; getGraphic is driven by iconUriProperty, and isEnabled
 * by disabledProperty.
 */
package de.selnenia.ui.model;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.FontWeight;

import org.eclipse.fx.ui.controls.image.GraphicNode;

public interface UILabeledElement{
	
	/**
	 * Wraps the current getIconUri value once; the wrapper does not follow later changes. It is
	 * not null even when the URI is null, so getGraphic's null check passes unless this method is
	 * overridden.
	 */
	default ObservableValue<String> iconUriProperty(){
		return new ReadOnlyObjectWrapper<>(getIconUri());
	}
	
	default String getIconUri() {
		return null;
	}
	
	/**
	 * Builds a new GraphicNode on each call, bound to a fresh iconUriProperty result, so two
	 * callers never share one node.
	 */
	default Node getGraphic(){
		if(iconUriProperty() != null) {
			GraphicNode node = new GraphicNode();
			node.graphicProperty().bind(iconUriProperty());
			return node;
		} else {
			return null;
		}
	}
	
	/**
	 * Takes a snapshot of toString at call time; later changes to the text are not seen.
	 */
	default ObservableValue<String> textProperty(){
		return new ReadOnlyStringWrapper(toString());
	};
	
	/**
	 * Returns true when there is no disabled property, and otherwise the negation of its current
	 * value.
	 */
	default boolean isEnabled() {
		ObservableBooleanValue disabledProperty = disabledProperty();
		if(disabledProperty != null) {
			return !disabledProperty.get();
		} else {
			return true;
		}
	};
	
	default ObservableBooleanValue disabledProperty() {
		return null;
	}
	
	default Paint getTextFill() {
		return Color.BLACK;
	}
	
	default FontWeight getFontWeight() {
		return FontWeight.NORMAL;
	}
}
