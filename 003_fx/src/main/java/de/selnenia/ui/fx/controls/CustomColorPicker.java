/*
 * A chooser for a custom colour. Four sliders set the custom colour, and a new custom colour moves
 * the sliders to match. The updating flag breaks the loop between the two directions. Setting the
 * current colour shows it in the first preview and starts the custom colour from it.
 */
package de.selnenia.ui.fx.controls;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/**
 * An embeddable chooser for a custom colour: sliders for hue, saturation, brightness and opacity
 * and a preview of the current colour beside the custom one.
 */
public class CustomColorPicker extends GridPane {

	private final ObjectProperty<Color> currentColor = new SimpleObjectProperty<>(this, "currentColor", Color.WHITE);
	private final ObjectProperty<Color> customColor = new SimpleObjectProperty<>(this, "customColor", Color.WHITE);

	/**
	 * Hue runs in degrees from 0 to 360; the other three run as percentages from 0 to 100 and are
	 * divided by 100 for Color.hsb.
	 */
	private final Slider hue = new Slider(0, 360, 0);
	private final Slider saturation = new Slider(0, 100, 0);
	/**
	 * Saturation 0, brightness 100 and opacity 100 match the starting colour white.
	 */
	private final Slider brightness = new Slider(0, 100, 100);
	private final Slider opacity = new Slider(0, 100, 100);
	/**
	 * Set while the sliders follow the custom colour, so they do not write it back.
	 */
	private boolean updating;

	public CustomColorPicker() {
		getStyleClass().add("custom-color-picker");
		setHgap(5);
		setVgap(5);

		Rectangle current = new Rectangle(60, 30);
		current.fillProperty().bind(currentColor);
		Rectangle custom = new Rectangle(60, 30);
		custom.fillProperty().bind(customColor);
		// The two previews sit side by side in row 0 across both columns.
		add(new HBox(current, custom), 0, 0, 2, 1);

		Slider[] sliders = { hue, saturation, brightness, opacity };
		String[] names = { "Hue", "Saturation", "Brightness", "Opacity" };
		for (int i = 0; i < sliders.length; i++) {
			GridPane.setHgrow(sliders[i], Priority.ALWAYS);
			// Rows start at 1 because row 0 holds the previews.
			addRow(i + 1, new Label(names[i]), sliders[i]);
			// Without the flag, a slider change would set the colour, and the colour's listener
			// would move the sliders back to the values read from it. For a grey, Color.hsb(120,
			// 0, 1) reads back with hue 0, so the hue slider would jump.
			sliders[i].valueProperty().addListener(o -> {
				if (!updating) {
					updating = true;
					// For example, a saturation slider at 50 becomes 0.5.
					setCustomColor(Color.hsb(hue.getValue(), saturation.getValue() / 100, brightness.getValue() / 100,
							opacity.getValue() / 100));
					updating = false;
				}
			});
		}

		customColor.addListener((o, oldColor, color) -> {
			// A null colour leaves the sliders where they are.
			if (color != null && !updating) {
				updating = true;
				hue.setValue(color.getHue());
				saturation.setValue(color.getSaturation() * 100);
				brightness.setValue(color.getBrightness() * 100);
				opacity.setValue(color.getOpacity() * 100);
				updating = false;
			}
		});
		// a new current colour is where the custom one starts
		currentColor.addListener((o, oldColor, color) -> setCustomColor(color));
	}

	public final void setCurrentColor(Color color) {
		currentColor.set(color);
	}

	public final ObjectProperty<Color> customColorProperty() {
		return customColor;
	}

	public final Color getCustomColor() {
		return customColor.get();
	}

	public final void setCustomColor(Color color) {
		customColor.set(color);
	}
}
