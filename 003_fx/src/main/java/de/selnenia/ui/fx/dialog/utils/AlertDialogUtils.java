/*
 * Builds owned JavaFX alerts: a blocking one, a non-blocking one, a ControlsFX exception dialog,
 * and a confirmation alert that is returned without being shown.
 */
package de.selnenia.ui.fx.dialog.utils;

import javafx.scene.control.Alert;
import javafx.stage.Window;

import org.controlsfx.dialog.ExceptionDialog;

public final class AlertDialogUtils {

	@SuppressWarnings("nls")
	public static void showWaitAlert(Alert.AlertType type, Window window, String hTxt, String cTxt) {
		Alert alert = new Alert(type);
		alert.initOwner(window);
		
		// A null or blank header is skipped, leaving the alert's default header in place.
		if (hTxt != null && !hTxt.trim().isEmpty()) {
			alert.setHeaderText(hTxt);
		}
		alert.setContentText(cTxt);

		// Blocks until the user closes the alert.
		alert.showAndWait();
	}

	@SuppressWarnings("nls")
	public static void showAlert(Alert.AlertType type, Window window, String hTxt, String cTxt) {
		Alert alert = new Alert(type);
		alert.initOwner(window);
		
		if (hTxt != null && !hTxt.trim().isEmpty()) {
			alert.setHeaderText(hTxt);
		}
		alert.setContentText(cTxt);
		
		// Returns at once, while the alert stays open.
		alert.show();
	}
	
	@SuppressWarnings("nls")
	public static void showExceptionAlert(Window window, Throwable exc, String hTxt, String cTxt) {
		ExceptionDialog alert = new ExceptionDialog(exc);
		alert.initOwner(window);
		// Same blank-header rule as the plain alerts.
		if (hTxt != null && !hTxt.trim().isEmpty()) {
			alert.setHeaderText(hTxt);
		}
		alert.setContentText(cTxt);
		alert.show();
	}

	/**
	 * @param window
	 * @param title
	 * @param headMsg
	 * @param contentMsg
	 * @return a confirmation alert
	 */
	public static Alert getConfirmAlert(Window window, String title, String headMsg, String contentMsg) {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.initOwner(window);
		alert.setTitle(title);
		// Unlike the other methods, the header is set as given, even when null or blank.
		alert.setHeaderText(headMsg);
		alert.setContentText(contentMsg);

		// Not shown here; the caller shows it and reads the chosen button.
		return alert;
	}
}
