/*
 * Checks that AlertDialogUtils puts the given texts into its alerts. A warning alert and an
 * exception alert are opened over a shown owner stage on the FX thread. Every showing window whose
 * root is a DialogPane is then read back as "header|content". A confirmation alert is built with
 * no owner and inspected without being shown.
 */
package de.selnenia.ui.fx.dialog.utils;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AlertDialogUtilsTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	/**
	 * Walks every open window and keeps the showing ones whose scene root is a DialogPane, so it
	 * has to run on the FX thread, as it does through onFx.
	 */
	static List<DialogPane> shownDialogs() {
		return Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene() != null
				&& w.getScene().getRoot() instanceof DialogPane).map(w -> (DialogPane) w.getScene().getRoot())
				.collect(Collectors.toList());
	}

	@Test
	void alertsShowTheirTexts() throws Exception {
		runFx(() -> {
			Stage owner = new Stage();
			owner.setScene(new Scene(new Label("owner")));
			owner.show();
			AlertDialogUtils.showAlert(Alert.AlertType.WARNING, owner, "Careful", "The disk is full");
			// The exception alert gets " " as its header argument, so the test does not pin the
			// header it ends up with.
			AlertDialogUtils.showExceptionAlert(owner, new IllegalStateException("broken"), " ", "It broke");
		});
		List<String> texts = onFx(() -> shownDialogs().stream().map(d -> d.getHeaderText() + "|" + d.getContentText())
				.collect(Collectors.toList()));
		assertTrue(texts.contains("Careful|The disk is full"), texts.toString());
		// That is why the exception alert is matched only on the content after the "|" separator.
		assertTrue(texts.stream().anyMatch(t -> t.endsWith("|It broke")), texts.toString());

		Alert confirm = onFx(() -> AlertDialogUtils.getConfirmAlert(null, "Title", "Sure?", "Really"));
		assertEquals("Title", confirm.getTitle());
		assertEquals("Sure?", confirm.getHeaderText());
		assertEquals(Alert.AlertType.CONFIRMATION, confirm.getAlertType());
	}
}
