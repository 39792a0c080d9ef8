/*
 * Drives the editable cells through a real TableView holding one Row, with one column per cell
 * type. showTable builds the table in a Scene and runs CSS and layout so cells exist; edit then
 * starts editing row 0 of a column and finds that cell's editing graphic. Each test changes text
 * or values on the FX thread with runFx and then reads the Row's properties to see what was
 * committed.
 */
package de.selnenia.ui.fx.cells.editable;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.fx.validator.Validators;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.util.converter.DefaultStringConverter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EditableCellsTest {

	/**
	 * Each test gets a new Row, since JUnit makes a new instance per test, so these starting
	 * values are what every assertion compares against.
	 */
	static class Row {
		final ObjectProperty<Double> number = new SimpleObjectProperty<>(1.5);
		final ObjectProperty<String> text = new SimpleObjectProperty<>("old");
		final ObjectProperty<Color> color = new SimpleObjectProperty<>(Color.RED);
		final ObjectProperty<String> mail = new SimpleObjectProperty<>("old@example.org");
	}

	final Row row = new Row();
	TableView<Row> table;
	TableColumn<Row, Double> numbers;
	TableColumn<Row, String> texts;
	TableColumn<Row, Color> colors;
	TableColumn<Row, String> mails;

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	void showTable() throws Exception {
		runFx(() -> {
			numbers = new TableColumn<>("n");
			numbers.setCellValueFactory(f -> f.getValue().number);
			numbers.setCellFactory(c -> new NumericFieldTableCell<>(Double.class,
					new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))));
			texts = new TableColumn<>("t");
			texts.setCellValueFactory(f -> f.getValue().text);
			texts.setCellFactory(c -> new TextFieldTableCell<>(new DefaultStringConverter()));
			colors = new TableColumn<>("c");
			colors.setCellValueFactory(f -> f.getValue().color);
			colors.setCellFactory(c -> new ColorPickerTableCell<>());
			mails = new TableColumn<>("m");
			mails.setCellValueFactory(f -> f.getValue().mail);
			mails.setCellFactory(c -> new TextFieldTableCell<>(new DefaultStringConverter(), Validators.createEmailValidator("no e-mail")));
			table = new TableView<>();
			table.setEditable(true);
			table.getColumns().setAll(numbers, texts, colors, mails);
			table.getItems().add(row);
			// The Scene only gives the table a skin; without applyCss and layout no cells are
			// built and the lookup in edit finds none.
			new Scene(table, 400, 200);
			table.applyCss();
			table.layout();
		});
	}

	/** Starts editing row 0 of the column and gives back the cell's editing graphic. */
	<T> T edit(TableColumn<Row, ?> column, Class<T> graphicType) throws Exception {
		return onFx(() -> {
			table.edit(0, column);
			// Keeps only the cell of this column at index 0 that is now editing; orElseThrow fails
			// the test if editing did not start.
			return table.lookupAll(".table-cell").stream().map(TableCell.class::cast)
					.filter(c -> c.getTableColumn() == column && c.getIndex() == 0 && c.isEditing())
					.map(c -> graphicType.cast(c.getGraphic())).findFirst().orElseThrow();
		});
	}

	static void key(TextField field, javafx.event.EventType<KeyEvent> type, KeyCode code) {
		// The event has empty character and text and no modifier keys, and goes straight to the
		// field.
		field.fireEvent(new KeyEvent(type, "", "", code, false, false, false, false));
	}

	@Test
	void enterCommitsAndEscapeCancels() throws Exception {
		showTable();
		TextField numberField = edit(numbers, TextField.class);
		// The Double 1.5 shows through the 0.00 pattern with US symbols.
		assertEquals("1.50", onFx(numberField::getText));
		runFx(() -> {
			numberField.setText("2.25");
			// A TextField fires ActionEvent on Enter, so this commits as Enter would, without key
			// events.
			numberField.fireEvent(new javafx.event.ActionEvent());
		});
		assertEquals(2.25, row.number.get());

		TextField textField = edit(texts, TextField.class);
		assertEquals("old", onFx(textField::getText));
		runFx(() -> {
			textField.setText("typed");
			// Press and release are both sent; the assertion then requires the typed text to be
			// dropped.
			key(textField, KeyEvent.KEY_PRESSED, KeyCode.ESCAPE);
			key(textField, KeyEvent.KEY_RELEASED, KeyCode.ESCAPE);
		});
		assertEquals("old", row.text.get());

		// leaving the edit in another way keeps what was typed
		TextField again = edit(texts, TextField.class);
		runFx(() -> {
			again.setText("kept");
			// edit(-1, null) ends editing on the table itself; the assertion requires that this
			// commits instead of cancelling.
			table.edit(-1, null);
		});
		assertEquals("kept", row.text.get());
	}

	@Test
	void validatedCellShowsTheResultWhileTyping() throws Exception {
		showTable();
		TextField mailField = edit(mails, TextField.class);
		// bob@ fails the e-mail validator, so the field must get the error class and the
		// validator's message as tooltip.
		runFx(() -> mailField.setText("bob@"));
		assertTrue(onFx(() -> mailField.getStyleClass().contains("error")));
		assertEquals("no e-mail", onFx(() -> mailField.getTooltip().getText()));
		runFx(() -> mailField.setText("bob@example.org"));
		assertFalse(onFx(() -> mailField.getStyleClass().contains("error")));
		runFx(() -> mailField.fireEvent(new javafx.event.ActionEvent()));
		assertEquals("bob@example.org", row.mail.get());
	}

	@Test
	void colorPickerOpensOnTheCellsColor() throws Exception {
		showTable();
		ColorPicker picker = edit(colors, ColorPicker.class);
		assertEquals(Color.RED, onFx(picker::getValue));
		runFx(() -> picker.setValue(Color.BLUE));
		// Setting the picker's value commits at once, with no separate confirm step.
		assertEquals(Color.BLUE, row.color.get());
	}
}
