/*
 * Stand-in for the e(fx)clipse GraphicNodeProvider of GraphicNode, which no registry serves.
 * Providers are found through java.util.ServiceLoader.
 */
package org.eclipse.fx.ui.controls.image;

import javafx.scene.Node;

public interface GraphicNodeProvider {
	public String getName();

	public boolean handles(String uri);

	public Node getGraphicNode(String uri);
}
