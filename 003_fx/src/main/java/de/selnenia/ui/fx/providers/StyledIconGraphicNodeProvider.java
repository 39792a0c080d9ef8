package de.selnenia.ui.fx.providers;

import de.selnenia.ui.fx.bundle.Activator;

import java.io.IOException;

import javafx.scene.Node;

import org.eclipse.fx.core.URI;
import org.eclipse.fx.core.log.Logger;
import org.eclipse.fx.ui.controls.image.GraphicNodeProvider;
import org.kordamp.ikonli.Ikonli;
import org.kordamp.ikonli.javafx.FontIcon;
import org.osgi.service.component.annotations.Component;

/**
 * A provider for icons based on one of the available platforms.<br>
 * General purpose would be to match the this format
 * <code>icon:&lt;pack&gt;/&lt;name&gt;[?&lt;param&gt;=&lt;value&gt;[&<param>=<value]]]</code>
 * <p>
 * The parameters rely on best effort, meaning invalid values will be ignored without further notice.
 * </p>
 */
@Component(service = GraphicNodeProvider.class)
public class StyledIconGraphicNodeProvider implements GraphicNodeProvider {
	
	private static final Logger logger = Activator.getLoggerFactory().createLogger(StyledIconGraphicNodeProvider.class.getName());
	
	/**
	 * Scheme name: <code>icon</code>
	 */
	public static final String PROTOCOL = "icon:";
	
	@Override
	public String getName() {
		return "fx.styledicon";
	}
	
	@Override
	public boolean handles(String url) {
		// The prefix match is case-sensitive, so "ICON:ikonli/x.icon" is not handled here.
		return url.startsWith(PROTOCOL);
	}
	
	@Override
	public Node getGraphicNode(String uri) {
		try {
			// Each call creates a new FontIconGraphicNodeProvider. Only IOException is turned into
			// an empty icon; other exceptions reach the caller.
			return new FontIconGraphicNodeProvider().getGraphicNode(URI.create(uri));
		} catch (IOException exc) {
			logger.error(String.format("Error parsing font icon uri %s", uri), exc);
			return FontIcon.of(Ikonli.NONE);
		}
	}
	
}
