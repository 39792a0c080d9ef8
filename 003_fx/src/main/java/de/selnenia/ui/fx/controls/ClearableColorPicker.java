/*
 * A colour picker with a button beside it that sets the colour to null. The colour lives in a
 * value property kept in step with the picker. The button is disabled while there is nothing to
 * clear, and when hidden it takes no room.
 */
package de.selnenia.ui.fx.controls;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

/**
 * A colour picker with a button that clears the colour to null.
 */
public class ClearableColorPicker extends HBox {

	/**
	 * Starts with no colour, so the value is null as well.
	 */
	private final ColorPicker colorPicker = new ColorPicker(null);
	private final Button clearButton = new Button("\u2715");
	private final ObjectProperty<Color> value = new SimpleObjectProperty<>(this, "value");

	public ClearableColorPicker() {
		super(2);
		getStyleClass().add("clearable-color-picker");
		colorPicker.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(colorPicker, Priority.ALWAYS);
		// The binding works both ways: choosing in the picker sets the value, and setValue,
		// including null from the button, updates the picker.
		colorPicker.valueProperty().bindBidirectional(value);
		clearButton.setOnAction(e -> setValue(null));
		// An unmanaged node takes no layout space, so hiding the button also frees its width for
		// the picker.
		clearButton.managedProperty().bind(clearButton.visibleProperty());
		// The button is disabled while the value is null.
		clearButton.disableProperty().bind(value.isNull());
		getChildren().addAll(colorPicker, clearButton);
	}

	public final ObjectProperty<Color> valueProperty() {
		return value;
	}

	public final Color getValue() {
		return value.get();
	}

	public final void setValue(Color value) {
		this.value.set(value);
	}

	public final BooleanProperty clearButtonVisibleProperty() {
		return clearButton.visibleProperty();
	}

	public final void setClearButtonVisible(boolean visible) {
		clearButton.setVisible(visible);
	}

	public final void setPromptText(String promptText) {
		colorPicker.setPromptText(promptText);
	}
}
