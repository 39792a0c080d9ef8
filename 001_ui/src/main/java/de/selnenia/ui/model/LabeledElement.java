/*
 * A fixed label: the text and an optional graphic are set once in the constructor. Unlike the
 * default in UILabeledElement, getGraphic returns the same node on every call. textProperty hands
 * out the backing property, which has no setter, so its value stays as constructed.
 */
package de.selnenia.ui.model;

import java.net.URL;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Node;
import javafx.scene.image.ImageView;

public class LabeledElement implements UILabeledElement{
	

	private final SimpleStringProperty text = new SimpleStringProperty();
	private final SimpleObjectProperty<Node> graphic = new SimpleObjectProperty<>();
	
	public LabeledElement(String text) {
		this.text.set(text);
	}
	
	/**
	 * The URL must not be null. ImageView loads the image from its string form.
	 */
	public LabeledElement(URL graphicUrl, String text) {
		this(new ImageView(graphicUrl.toString()), text);
	}
	
	public LabeledElement(Node graphic, String text){
		this.text.set(text);
		this.graphic.set(graphic);
	}
	
	@Override
	public ReadOnlyStringProperty textProperty() {
		return text;
	}
	
	@Override
	public Node getGraphic() {
		return graphic.get();
	}
	
	@Override
	public String toString() {
		return text.get();
	}
}
