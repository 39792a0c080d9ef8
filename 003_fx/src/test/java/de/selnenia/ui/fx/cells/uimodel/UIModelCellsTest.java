/*
 * Checks that UIModelListCell takes its text, fill, font weight and enabled class from a
 * UILabeledElement item. Element is a record whose disabled flag drives both disabledProperty and
 * the text fill, and whose weight is always bold.
 */
package de.selnenia.ui.fx.cells.uimodel;

import static de.selnenia.ui.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.model.UILabeledElement;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.FontWeight;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UIModelCellsTest {

	record Element(String label, boolean disabled) implements UILabeledElement {
		@Override
		public String toString() {
			return label;
		}

		@Override
		public ObservableBooleanValue disabledProperty() {
			// A new property per call holding the fixed flag, so its value never changes after the
			// record is made.
			return new SimpleBooleanProperty(disabled);
		}

		@Override
		public Paint getTextFill() {
			return disabled ? Color.GRAY : Color.BLACK;
		}

		@Override
		public FontWeight getFontWeight() {
			return FontWeight.BOLD;
		}
	}

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	@Test
	void modelCellsShowLabelFillWeightAndState() throws Exception {
		UIModelListCell<Element> cell = onFx(() -> {
			UIModelListCell<Element> c = new UIModelListCell<>();
			c.updateItem(new Element("first", true), false);
			return c;
		});
		assertEquals("first", onFx(cell::getText));
		assertEquals(Color.GRAY, onFx(cell::getTextFill));
		// The weight shows in the font's style string, compared in lower case.
		assertTrue(onFx(() -> cell.getFont().getStyle().toLowerCase().contains("bold")));
		assertTrue(onFx(() -> cell.getStyleClass().contains("disabled")));

		UIModelListCell<Element> labelled = onFx(() -> {
			// The function replaces toString as the text source, so the label comes out inside
			// angle brackets.
			UIModelListCell<Element> c = new UIModelListCell<>(e -> "<" + e.label() + ">");
			c.updateItem(new Element("second", false), false);
			return c;
		});
		assertEquals("<second>", onFx(labelled::getText));
		assertTrue(onFx(() -> labelled.getStyleClass().contains("enabled")));
		onFx(() -> {
			// updateItem(null, true) is the empty-cell case; both the text and the enabled class
			// must then be gone.
			labelled.updateItem(null, true);
			return null;
		});
		assertNull(onFx(labelled::getText));
		assertTrue(onFx(() -> !labelled.getStyleClass().contains("enabled")));
	}
}
