/*
 * Turns an icon URI into a JavaFX node through the Ikonli font icon library. The first path
 * segment must be "ikonli". The second segment, with its file suffix cut off, is used as the icon
 * name, and the same name is passed first to IkonResolver to find a handler and then to that
 * handler to get the Ikon. The icon is built as a 16-unit FontIcon, and the query parameters may
 * then change its fill and size. When the pack is unknown or resolving fails, a log entry is
 * written and an empty Ikonli.NONE icon is returned, so callers always get a node back.
 */
package de.selnenia.ui.fx.providers;

import de.selnenia.ui.fx.bundle.Activator;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Paint;

import org.eclipse.fx.core.URI;
import org.eclipse.fx.core.log.Logger;
import org.eclipse.fx.ui.services.resources.GraphicNodeProvider;
import org.kordamp.ikonli.Ikon;
import org.kordamp.ikonli.IkonHandler;
import org.kordamp.ikonli.Ikonli;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.javafx.IkonResolver;
import org.osgi.service.component.annotations.Component;

/**
 * Provides Graphic nodes by using ikonli font icons.<br>
 * General purpose would be to match the this format <code>&lt;name&gt;[?&lt;param&gt;=&lt;value&gt;[&<param>=<value]]]</code>
 * <p>
 * The parameters rely on best effort, meaning invalid values will be ignored without further notice.
 * </p>
 */
@Component
public class FontIconGraphicNodeProvider implements GraphicNodeProvider {
	
	private static final Logger logger = Activator.getLoggerFactory().createLogger(FontIconGraphicNodeProvider.class.getName());
	
	public static final String SUFFIX_FONT = "font";
	public static final String SUFFIX_IKONLI = "ikonli";
	public static final String SUFFIX_ICON = "icon";
	
	public static final String PROTOCOL = "icon:";
	
	public static final String IKONLI_PACK = "ikonli";
	
	public static final String PARAMS_ICON_COLOR = "color";
	
	public static final String PARAMS_ICON_SIZE = "size";
	
	public static final String PARAMS_ICON_PADDING = "padding";
	
	@Override
	public String getName() {
		return "fx.fonticon";
	}
	
	@Override
	public List<String> getFileSuffix() {
		return Arrays.asList(SUFFIX_FONT, SUFFIX_IKONLI, SUFFIX_ICON);
	}
	
	@Override
	public Node getGraphicNode(URI uri) throws IOException {
		// Segment 0 selects the icon pack. Any value other than "ikonli" is rejected before
		// segment 1 is looked at.
		String packName = uri.segment(0);
		// currently only ikonli is supported
		if (!IKONLI_PACK.equals(packName)) {
			logger.warning(String.format("Pack '%s' ist not supported", packName));
			return FontIcon.of(Ikonli.NONE);
		}
		
		// The suffix is removed from the last dot onward: "fa-star.font" gives "fa-star", and
		// "a.b.font" gives "a.b".
		String iconName = uri.segment(1);
		// strip the file suffix from the icon name
		iconName = iconName.substring(0, iconName.lastIndexOf('.'));
		IkonHandler handler = null;
		try {
			handler = IkonResolver.getInstance().resolve(iconName);
		} catch (Exception e) {
			logger.warning(String.format("No ikonli handler found for id '%s'", iconName));
			return FontIcon.of(Ikonli.NONE);
		}
		Ikon icon = null;
		try {
			icon = handler.resolve(iconName);
		} catch (Exception exc) {
			logger.error(String.format("No font found for id '%s'", iconName), exc);
			return FontIcon.of(Ikonli.NONE);
		}
		
		// A size of 16 is the default. A valid size query parameter overrides it below.
		FontIcon fontIcon = FontIcon.of(icon, 16);
		
		String style = "";
		
		if (uri.hasQuery()) {
			// Parameters are read in order, so for "color=red&size=24" both are applied. A pair
			// that does not split into exactly two parts, such as "size" or "a=b=c", is skipped,
			// as is any unknown key. When a key appears twice, the later value wins.
			for (String pvPair : uri.query().split("&")) {
				String[] parts = pvPair.split("=");
				if (parts.length == 2) {
					if (PARAMS_ICON_COLOR.equals(parts[0])) {
						try {
							// Paint.valueOf takes a colour string such as "red" or "#ff0000". A
							// value it cannot parse throws, and the current fill is kept.
							fontIcon.setFill(Paint.valueOf(parts[1]));
						} catch (Exception e) {
							continue;
						}
					} else if (PARAMS_ICON_SIZE.equals(parts[0])) {
						try {
							// A value that is not an integer, such as "24.5", throws
							// NumberFormatException and is ignored, so the size stays at 16 or at
							// an earlier valid value.
							fontIcon.setIconSize(Integer.parseInt(parts[1]));
						} catch (Exception e) {
							continue;
						}
					} else if (PARAMS_ICON_PADDING.equals(parts[0])) {
						// padding is accepted but not applied
					}
				}
			}
		}
		if (!style.isEmpty()) {
			fontIcon.setStyle(style);
		}
		return fontIcon;
	}
}
