/*
 * Stand-in for the e(fx)clipse GraphicNode, which no registry serves. It shows the graphic its
 * URI names: the node of the first provider (found by java.util.ServiceLoader) that handles the
 * URI, else the image at the URI; nothing for a null or empty URI.
 */
package org.eclipse.fx.ui.controls.image;

import java.util.ServiceLoader;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public class GraphicNode extends StackPane {
	private final StringProperty graphic = new SimpleStringProperty(this, "graphic");

	public GraphicNode() {
		graphic.addListener((o, oldUri, uri) -> {
			getChildren().clear();
			if (uri == null || uri.isEmpty()) {
				return;
			}
			for (GraphicNodeProvider provider : ServiceLoader.load(GraphicNodeProvider.class)) {
				if (provider.handles(uri)) {
					getChildren().setAll(provider.getGraphicNode(uri));
					return;
				}
			}
			getChildren().setAll(new ImageView(uri));
		});
	}

	public StringProperty graphicProperty() {
		return graphic;
	}
}
