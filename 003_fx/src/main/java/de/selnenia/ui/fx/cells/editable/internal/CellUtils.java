package de.selnenia.ui.fx.cells.editable.internal;

import de.selnenia.ui.fx.controls.NumericField;

import javafx.scene.control.Cell;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;

/**
 * Shared steps of the editable cells: when an edit starts, the cell's text gives way to the
 * editing field, which shows the item, is selected and gets the focus.
 */
public class CellUtils {

	private CellUtils() {}

	public static <T> void startEdit(final Cell<T> cell, final StringConverter<T> converter, final TextField textField) {
		textField.setText(converter.toString(cell.getItem()));
		showField(cell, textField);
	}

	public static <T extends Number> void startEdit(final Cell<T> cell, final NumericField numericField) {
		numericField.setValue(cell.getItem());
		showField(cell, numericField);
	}

	private static void showField(final Cell<?> cell, final TextField field) {
		cell.setText(null);
		cell.setGraphic(field);
		field.selectAll();
		field.requestFocus();
	}
}
