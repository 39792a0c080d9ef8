/*
 * Dialog that edits a color with a CustomColorPicker above a text field kept in sync with it. It
 * returns the picked color on OK and the starting color otherwise.
 */
package de.selnenia.ui.fx.dialogs;

import de.selnenia.ui.fx.controls.CustomColorPicker;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.stage.Window;
import javafx.util.StringConverter;

public class ColorPickerDialog extends Dialog<Color>{
	private CustomColorPicker customColorPicker = new CustomColorPicker();
	
	private TextField color = new TextField();
	
	public ColorPickerDialog(Window window, Color currentColor) {
		// A null starting color shows black in the picker, though cancelling still returns null.
		customColorPicker.setCurrentColor(currentColor != null ? currentColor : Color.BLACK);
		initOwner(window);
		
		getDialogPane().getButtonTypes().addAll(ButtonType.CANCEL,ButtonType.OK);
		
		VBox.setVgrow(customColorPicker, Priority.ALWAYS);
		getDialogPane().setContent(new VBox(customColorPicker,color));
		// The text shows Color.toString, and typed text is parsed with Paint.valueOf. Text that
		// fails to parse, or that is not a plain Color (a gradient fails the cast), sets the
		// picker's color to null.
		color.textProperty().bindBidirectional(customColorPicker.customColorProperty(), new StringConverter<Color>() {
			@Override
			public String toString(Color object) {
				if(object == null) {
					return null;
				}
				return object.toString();
			}
			
			@Override
			public Color fromString(String string) {
				if(string == null) {
					return null;
				}
				try {
					return (Color) Paint.valueOf(string);
				} catch (Exception e) {
					return null;
				}
			}
		});
		
		setResultConverter(bt -> {
			if(bt == ButtonType.OK) {
				return customColorPicker.getCustomColor();
			}
			// Cancel or closing returns the original color, not the picker's.
			return currentColor;
		});
	}

}
