/*
 * Checks the graphic that a UILabeledElement builds from an icon URI of the form
 * icon:ikonli/<code>.icon, with optional color and size query parameters. graphicOf makes an
 * element that only supplies the URI and builds its graphic on the FX thread. It then takes the
 * FontIcon that is the first child of the returned container.
 */
package de.selnenia.ui.fx.providers;

import static de.selnenia.ui.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.model.UILabeledElement;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.kordamp.ikonli.Ikonli;
import org.kordamp.ikonli.fontawesome5.FontAwesomeSolid;
import org.kordamp.ikonli.javafx.FontIcon;

class IconProviderTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	static FontIcon graphicOf(String uri) throws Exception {
		UILabeledElement element = new UILabeledElement() {
			@Override
			public String getIconUri() {
				return uri;
			}
		};
		return onFx(() -> {
			Node graphic = element.getGraphic();
			return (FontIcon) ((Parent) graphic).getChildrenUnmodifiable().get(0);
		});
	}

	@Test
	void iconUriShowsAFontIcon() throws Exception {
		FontIcon icon = graphicOf("icon:ikonli/fas-home.icon?color=red&size=24");
		assertEquals(FontAwesomeSolid.HOME, onFx(icon::getIconCode));
		assertEquals(Color.RED, onFx(icon::getIconColor));
		assertEquals(24, onFx(icon::getIconSize));

		// A size that is not a number and a color with no value are ignored, leaving the size at
		// 16. A source other than ikonli, or an unknown icon code, yields Ikonli.NONE.
		FontIcon plain = graphicOf("icon:ikonli/fas-home.icon?size=big&color");
		assertEquals(16, onFx(plain::getIconSize));
		assertEquals(Ikonli.NONE, onFx(graphicOf("icon:other/fas-home.icon")::getIconCode));
		assertEquals(Ikonli.NONE, onFx(graphicOf("icon:ikonli/nothing-here.icon")::getIconCode));
	}
}
