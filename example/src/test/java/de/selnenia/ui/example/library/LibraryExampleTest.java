/*
 * Checks Save's enablement through the real UI. It builds the content in a scene, finds the Name
 * editor by its "Sample" text, and then steps through a valid change, an empty name that is an
 * error, and a save that clears the change.
 */
package de.selnenia.ui.example.library;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LibraryExampleTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	@Test
	void saveIsEnabledByAValidChange() throws Exception {
		LibraryExample example = new LibraryExample();
		Parent content = onFx(() -> {
			Parent c = example.createContent();
			// The scene plus the CSS and layout pass give the controls their skins, so lookupAll
			// can find the property sheet's text fields.
			new Scene(c, 900, 600);
			c.applyCss();
			c.layout();
			return c;
		});
		// Found by its text, which assumes no other field shows "Sample".
		TextField name = onFx(() -> content.lookupAll(".text-field").stream().map(TextField.class::cast)
				.filter(f -> "Sample".equals(f.getText())).findFirst().orElseThrow());
		assertTrue(example.save.isDisabled());
		runFx(() -> name.setText("Other"));
		assertFalse(example.save.isDisabled());
		runFx(() -> name.setText(""));
		assertTrue(example.save.isDisabled());
		runFx(() -> {
			name.setText("Again");
			example.save.fire();
		});
		assertTrue(example.save.isDisabled());
	}
}
