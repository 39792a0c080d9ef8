/*
 * Exercises LocaleTextField in a shown Stage: typing for one locale, switching locale through the
 * button's popup, and reading the combined value. Both descriptors have a null flag URL, so the
 * button and menu items must show names instead of images.
 */
package de.selnenia.ui.fx.controls;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.text.LocaleDescriptor;
import de.selnenia.ui.text.LocaleText;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LocaleTextFieldTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	@Test
	void switchingLocaleEditsThatLocalesText() throws Exception {
		LocaleTextField field = onFx(() -> {
			LocaleTextField f = new LocaleTextField(Locale.GERMAN, new LocaleDescriptor[] {
					new LocaleDescriptor(Locale.GERMAN, null, "Deutsch"), new LocaleDescriptor(Locale.ENGLISH, null, "English") });
			Stage stage = new Stage();
			stage.setScene(new Scene(new StackPane(f), 300, 100));
			stage.show();
			return f;
		});
		// The inner text field and button are found by style class in the skin's nodes.
		TextField text = onFx(() -> (TextField) field.lookup(".text-field"));
		Button button = onFx(() -> (Button) field.lookup(".locale-button"));
		runFx(() -> text.setText("Hallo"));
		assertEquals("Deutsch", onFx(button::getText));

		runFx(button::fire);
		// The popup is its own window, so it is searched among all open windows as the showing
		// ContextMenu.
		ContextMenu popup = onFx(() -> Window.getWindows().stream().filter(ContextMenu.class::isInstance)
				.map(ContextMenu.class::cast).filter(ContextMenu::isShowing).findFirst().orElseThrow());
		assertTrue(onFx(field::isShowing));
		List<String> names = onFx(() -> popup.getItems().stream().map(MenuItem::getText).collect(Collectors.toList()));
		assertEquals(List.of("Deutsch", "English"), names);
		runFx(() -> popup.getItems().get(1).fire());
		assertEquals(Locale.ENGLISH, onFx(field::getLocale));
		// The English text is still empty; null is mapped to empty so either form passes.
		assertEquals("", onFx(() -> text.getText() == null ? "" : text.getText()));
		runFx(() -> text.setText("Hello"));

		// getLocaleText holds the text of both locales in one string, which LocaleText.parse
		// splits again.
		LocaleText value = LocaleText.parse(onFx(field::getLocaleText));
		assertEquals("Hallo", value.getText(Locale.GERMAN));
		assertEquals("Hello", value.getText(Locale.ENGLISH));
		runFx(() -> field.setLocale(Locale.GERMAN));
		assertEquals("Hallo", onFx(text::getText));

		runFx(text::requestFocus);
		// Focus on the inner field must show as focus of the control itself.
		assertTrue(onFx(field::isFocused));
	}
}
