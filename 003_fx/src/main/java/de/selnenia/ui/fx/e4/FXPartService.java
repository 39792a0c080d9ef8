package de.selnenia.ui.fx.e4;

import javafx.scene.Node;

/**
 * A basic supporting service to show parts.
 * 
 */
public interface FXPartService {

	/**
	 * Shows the given content as a part in the part stack with the given id.
	 * 
	 * @param dataStackId
	 *            The Data stack id
	 * @param replaceUndirtyParts
	 *            Whether a non-dirty part in the stack may be replaced
	 * @param content
	 *            The panel to show
	 */
	public void showPart(String dataStackId, boolean replaceUndirtyParts, Node content);
	
	/**
	 * Shows the given content as a part in the primary data stack.
	 * 
	 * @param replaceUndirtyParts
	 *            Whether a non-dirty part in the stack may be replaced
	 * @param content
	 *            The panel to show
	 */
	default public void showPart(boolean replaceUndirtyParts, Node content)
	{
		// The id of the e4 primary data stack.
		showPart("org.eclipse.e4.primaryDataStack",replaceUndirtyParts,content);
	}
}
