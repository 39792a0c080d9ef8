/*
 * Stand-in for the e(fx)clipse resource service's GraphicNodeProvider, which no registry serves:
 * it makes a node for the URIs whose file suffix it names.
 */
package org.eclipse.fx.ui.services.resources;

import java.io.IOException;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.fx.core.URI;

public interface GraphicNodeProvider {
	public String getName();

	public List<String> getFileSuffix();

	public Node getGraphicNode(URI uri) throws IOException;
}
