/*
 * Checks how LocaleText looks up text: from a locale with a variant back to its language, and then
 * to the static fallback locale. Also checks the JSON round trip and how tryParse takes text that
 * is not JSON.
 */
package de.selnenia.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LocaleTextTest {

	/**
	 * The fallback locale is static, so it is cleared after each test to keep the tests
	 * independent.
	 */
	@AfterEach
	void resetFallback() {
		LocaleText.setFallbackLocale(null);
	}

	@Test
	void fallsBackFromVariantToLanguageThenToFallbackLocale() {
		LocaleText text = new LocaleText();
		text.setText(Locale.GERMAN, "Hallo");
		// The empty text under de_DE is passed over, so de_DE_x goes on to "de" and gets "Hallo".
		text.setText(Locale.GERMANY, "");
		text.setText(Locale.ENGLISH, "Hello");
		assertEquals("Hallo", text.getTextOrDefault(new Locale("de", "DE", "x")));
		// Without French text and without a fallback locale the result is null.
		assertNull(text.getTextOrDefault(Locale.FRANCE));
		LocaleText.setFallbackLocale(Locale.ENGLISH);
		assertEquals("Hello", text.getTextOrDefault(Locale.FRANCE));
		text.removeText(Locale.ENGLISH);
		// With the fallback locale's own text removed there is nothing left to fall back to.
		assertNull(text.getTextOrDefault(Locale.FRANCE));
	}

	@Test
	void jsonRoundTripAndPlainText() {
		LocaleText text = new LocaleText();
		text.setText(new Locale("de", "DE", "x"), "Hallo");
		text.setText(Locale.ENGLISH, "Hello");
		LocaleText parsed = LocaleText.parse(text.toJson());
		assertEquals("Hallo", parsed.getText(new Locale("de", "DE", "x")));
		assertEquals("Hello", parsed.getText(Locale.ENGLISH));

		// Text that is not LocaleText JSON is kept as the text of the given locale.
		LocaleText plain = LocaleText.tryParse(Locale.ITALIAN, "just text");
		assertEquals("just text", plain.getText(Locale.ITALIAN));
		// toString gives a form that tryParse reads back as the full LocaleText.
		assertEquals("Hello", LocaleText.tryParse(Locale.ITALIAN, text.toString()).getText(Locale.ENGLISH));
	}
}
