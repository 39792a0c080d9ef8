package de.selnenia.ui.fx.controls.skins;

import de.selnenia.ui.fx.controls.LocaleTextField;
import de.selnenia.ui.text.LocaleDescriptor;

import java.util.Locale;

import javafx.beans.InvalidationListener;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * A text field for the text of the current locale and a button that shows the current locale's
 * flag and opens a popup with all locales of the field, by name and flag, to switch to another.
 */
public class LocaleTextFieldSkin extends SkinBase<LocaleTextField> {

	private final TextField textField = new TextField();
	private final Button localeButton = new Button();
	private final ContextMenu popup = new ContextMenu();

	public LocaleTextFieldSkin(LocaleTextField control) {
		super(control);

		textField.textProperty().bindBidirectional(control.textProperty());
		textField.promptTextProperty().bind(control.promptTextProperty());
		HBox.setHgrow(textField, Priority.ALWAYS);

		// The text field has the keyboard focus; the control shows it as its own through the
		// "FOCUSED" property it listens for.
		textField.focusedProperty().addListener((o, oldValue, focused) -> control.getProperties().put("FOCUSED", focused));
		control.focusedProperty().addListener((o, oldValue, focused) -> {
			if (focused && !textField.isFocused()) {
				textField.requestFocus();
			}
		});

		localeButton.getStyleClass().add("locale-button");
		localeButton.setFocusTraversable(false);
		localeButton.setOnAction(e -> {
			if (control.isShowing()) {
				control.hide();
			} else {
				control.show();
			}
		});
		control.showingProperty().addListener((o, oldValue, showing) -> {
			if (showing) {
				popup.show(localeButton, Side.BOTTOM, 0, 0);
			} else {
				popup.hide();
			}
		});
		popup.setOnHidden(e -> control.hide());

		control.localeProperty().addListener(o -> updateButton());
		control.getLocales().addListener((InvalidationListener) o -> updateButton());
		updateButton();

		getChildren().add(new HBox(2, textField, localeButton));
	}

	private void updateButton() {
		LocaleTextField control = getSkinnable();
		LocaleDescriptor current = control.getLocaleDescriptor(control.getLocale());
		Node flag = flag(current);
		localeButton.setGraphic(flag);
		localeButton.setText(flag == null ? (current != null ? current.getName() : String.valueOf(control.getLocale())) : null);

		popup.getItems().clear();
		for (Locale locale : control.getLocales()) {
			LocaleDescriptor descriptor = control.getLocaleDescriptor(locale);
			MenuItem item = new MenuItem(descriptor != null ? descriptor.getName() : locale.toString(), flag(descriptor));
			item.setOnAction(e -> control.setLocale(locale));
			popup.getItems().add(item);
		}
	}

	private static Node flag(LocaleDescriptor descriptor) {
		return descriptor != null && descriptor.getFlagURL() != null ? new ImageView(descriptor.getFlagURL()) : null;
	}
}
