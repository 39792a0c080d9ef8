/*
 * Tests the picker controls by building each on the FX thread and reaching their inner nodes by
 * style class. shown places a node in a Scene and runs CSS and layout so its skin and children
 * exist before any lookup; the Scene is never shown in a window.
 */
package de.selnenia.ui.fx.controls;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.fx.dialogs.ColorPickerDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PickersTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	static <T extends javafx.scene.Parent> T shown(T node) {
		new Scene(new StackPane(node), 400, 300);
		node.applyCss();
		node.layout();
		return node;
	}

	@Test
	void fileChooserControlEditsItsPath() throws Exception {
		FileChooserControl control = onFx(() -> shown(new FileChooserControl()));
		TextField path = onFx(() -> (TextField) control.lookup(".text-field"));
		runFx(() -> path.setText("/tmp/a.txt"));
		// The path property and the skin's text field must follow each other both ways.
		assertEquals("/tmp/a.txt", onFx(control::getPath));
		runFx(() -> control.setPath("/tmp/b.txt"));
		assertEquals("/tmp/b.txt", onFx(path::getText));
	}

	@Test
	void dateTimePickerHoldsADateWithATime() throws Exception {
		DateTimePicker picker = onFx(() -> shown(new DateTimePicker()));
		runFx(() -> picker.setDateTimeValue(LocalDateTime.of(2024, 3, 5, 14, 30)));
		// The default format must show day.month.year then hours:minutes.
		assertEquals("05.03.2024 14:30", onFx(() -> picker.getEditor().getText()));
		// a date picked from the calendar keeps the time
		runFx(() -> picker.setValue(LocalDate.of(2024, 4, 1)));
		assertEquals(LocalDateTime.of(2024, 4, 1, 14, 30), onFx(picker::getDateTimeValue));
		// typed text is read with the format
		runFx(() -> {
			picker.setFormat("yyyy-MM-dd HH:mm");
			picker.getEditor().setText("2025-12-24 18:05");
			// commitValue makes the editor's text be read with the format just set.
			picker.commitValue();
		});
		assertEquals(LocalDateTime.of(2025, 12, 24, 18, 5), onFx(picker::getDateTimeValue));
		// Clearing the date must clear the date-time too.
		runFx(() -> picker.setValue(null));
		assertNull(onFx(picker::getDateTimeValue));
	}

	@Test
	void colorPickerIsClearedToNull() throws Exception {
		ClearableColorPicker picker = onFx(() -> shown(new ClearableColorPicker()));
		ColorPicker inner = onFx(() -> (ColorPicker) picker.lookup(".color-picker"));
		runFx(() -> inner.setValue(Color.RED));
		assertEquals(Color.RED, onFx(picker::getValue));
		// The first .button found is the clear button; firing it must empty both the picker and
		// its inner ColorPicker.
		runFx(() -> ((Button) picker.lookup(".button")).fire());
		assertNull(onFx(picker::getValue));
		assertNull(onFx(inner::getValue));
	}

	@Test
	void colorDialogReturnsTheCustomColorOnOk() throws Exception {
		ColorPickerDialog dialog = onFx(() -> new ColorPickerDialog(null, Color.RED));
		CustomColorPicker custom = onFx(() -> (CustomColorPicker) dialog.getDialogPane().getContent().lookup(".custom-color-picker"));
		Slider hue = onFx(() -> (Slider) custom.lookup(".slider"));
		// Red starts at hue 0 on the first slider found.
		assertEquals(0, onFx(hue::getValue), 1e-9);
		runFx(() -> hue.setValue(120));
		Color chosen = onFx(custom::getCustomColor);
		assertEquals(120, chosen.getHue(), 1e-6);
		TextField text = onFx(() -> (TextField) dialog.getDialogPane().getContent().lookup(".text-field"));
		// The dialog's text field must show the chosen color's toString form.
		assertEquals(chosen.toString(), onFx(text::getText));
		// OK returns the custom color, CANCEL the color the dialog was opened with.
		assertEquals(chosen, onFx(() -> dialog.getResultConverter().call(ButtonType.OK)));
		assertEquals(Color.RED, onFx(() -> dialog.getResultConverter().call(ButtonType.CANCEL)));
	}
}
