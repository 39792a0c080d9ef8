/*
 * Checks that each kind of property item gets its own editor in a ControlsFX PropertySheet, and
 * that editor and backing property stay in step both ways. Each test builds properties and wraps
 * them in items. show() then lays out a fresh sheet in NAME mode on the FX thread, and editor()
 * finds each editor by the name label in the sheet's GridPane, taking the node in column 1 of that
 * row. Writes to editors go through runFx and reads through onFx, while property values are
 * asserted from the test thread.
 */
package de.selnenia.ui.fx.propertysheet;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.controls.ClearableColorPicker;
import de.selnenia.ui.fx.controls.DateTimePicker;
import de.selnenia.ui.fx.controls.LocaleTextField;
import de.selnenia.ui.fx.controls.NumericField;
import de.selnenia.ui.fx.propertysheet.editors.HTMLPropertyEditor;
import de.selnenia.ui.fx.propertysheet.editors.LocalDatePropertyEditor;
import de.selnenia.ui.fx.validator.Validators;
import de.selnenia.ui.text.LocaleDescriptor;

import eu.hansolo.applefx.MacosCheckBoxSwitch;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.web.HTMLEditor;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.PropertySheet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PropertySheetTest {

	/**
	 * Holds the sheet of the latest show() call, and editor() searches only this sheet, so a test
	 * must call show() before looking up editors; a second show() replaces it.
	 */
	PropertySheet sheet;

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	void show(PropertySheet.Item... items) throws Exception {
		// A new sheet is made on each call. The Scene is never put in a window: it lets applyCss
		// give the sheet its skin, and layout then creates the label and editor nodes that
		// editor() looks for.
		runFx(() -> {
			sheet = new PropertySheet();
			sheet.setMode(PropertySheet.Mode.NAME);
			sheet.getItems().setAll(items);
			new Scene(sheet, 600, 2000);
			sheet.applyCss();
			sheet.layout();
		});
	}

	/** The editor node the sheet shows beside the item's name. */
	<T> T editor(String name, Class<T> type) throws Exception {
		// Scans all nodes of the sheet for a Label whose text equals the item name and whose
		// parent is a GridPane. It then returns the child in column 1 of that label's row, cast to
		// the requested type. The first match in lookupAll order wins, and a name with no editor
		// ends in an AssertionError.
		return onFx(() -> {
			for (Node node : sheet.lookupAll("*")) {
				if (node instanceof Label label && name.equals(label.getText()) && node.getParent() instanceof GridPane grid) {
					Integer row = GridPane.getRowIndex(label);
					for (Node n : grid.getChildren()) {
						// Integer.valueOf(1).equals is used instead of comparing with 1, so a
						// child with no column index (null) is skipped rather than failing on
						// unboxing.
						if (row.equals(GridPane.getRowIndex(n)) && Integer.valueOf(1).equals(GridPane.getColumnIndex(n))) {
							return type.cast(n);
						}
					}
				}
			}
			throw new AssertionError("no editor for " + name);
		});
	}

	@Test
	void textNumberAndBooleanEditorsShowAndWriteTheirValues() throws Exception {
		SimpleStringProperty text = new SimpleStringProperty("a"), area = new SimpleStringProperty("b"),
				password = new SimpleStringProperty("c");
		StringPropertyItem areaItem = new StringPropertyItem("Area", area);
		// With the area editor on, the Area item is shown as a TextArea instead of a TextField, as
		// the lookup further down expects.
		areaItem.useAreaEditor(true);
		SimpleObjectProperty<Integer> integer = new SimpleObjectProperty<>(3);
		SimpleObjectProperty<Long> longValue = new SimpleObjectProperty<>(4L);
		SimpleObjectProperty<Float> floatValue = new SimpleObjectProperty<>(1.5f);
		SimpleObjectProperty<Double> doubleValue = new SimpleObjectProperty<>(2.5), currency = new SimpleObjectProperty<>(9.99);
		SimpleBooleanProperty check = new SimpleBooleanProperty(false), toggle = new SimpleBooleanProperty(false);
		BooleanPropertyItem switchItem = new BooleanPropertyItem("Switch", toggle);
		// The switch-box setting turns the boolean editor into a MacosCheckBoxSwitch, while the
		// plain Check item keeps a CheckBox.
		switchItem.setUseSwitchBox(true);
		show(new StringPropertyItem("Text", text), areaItem, new PasswordPropertyItem("Password", password),
				new IntegerPropertyItem<>("Integer", integer), new LongPropertyItem<>("Long", longValue),
				new FloatPropertyItem<>("Float", floatValue), new DoublePropertyItem<>("Double", doubleValue),
				new CurrencyPropertyItem<>("Currency", currency), new BooleanPropertyItem("Check", check), switchItem);

		TextField textField = editor("Text", TextField.class);
		assertEquals("a", onFx(textField::getText));
		// The property is read right after runFx returns, so the text field must write through to
		// the property as part of the text change itself.
		runFx(() -> textField.setText("A"));
		assertEquals("A", text.get());
		TextArea textArea = editor("Area", TextArea.class);
		runFx(() -> textArea.setText("B"));
		assertEquals("B", area.get());
		PasswordField passwordField = editor("Password", PasswordField.class);
		runFx(() -> passwordField.setText("C"));
		assertEquals("C", password.get());

		// All five numeric items share the NumericField editor. Typing "7" must reach each
		// property in its own boxed type, so 7, 7L, 7f and 7.0 are compared with equals, where,
		// for example, an Integer 7 would not equal a Long 7.
		for (String name : List.of("Integer", "Long", "Float", "Double", "Currency")) {
			NumericField field = editor(name, NumericField.class);
			runFx(() -> field.setText("7"));
		}
		assertEquals(7, integer.get());
		assertEquals(7L, longValue.get());
		assertEquals(7f, floatValue.get());
		assertEquals(7.0, doubleValue.get());
		assertEquals(7.0, currency.get());
		NumericField currencyField = editor("Currency", NumericField.class);
		// The currency editor carries a suffix label with the euro sign, found by its style class.
		assertEquals("\u20AC", onFx(() -> ((Label) currencyField.lookup(".suffix-label")).getText()));

		CheckBox checkBox = editor("Check", CheckBox.class);
		runFx(() -> checkBox.setSelected(true));
		assertTrue(check.get());
		MacosCheckBoxSwitch switchBox = editor("Switch", MacosCheckBoxSwitch.class);
		runFx(() -> switchBox.setSelected(true));
		assertTrue(toggle.get());
	}

	@Test
	void dateColorAndChoiceEditorsShowAndWriteTheirValues() throws Exception {
		SimpleObjectProperty<LocalDate> date = new SimpleObjectProperty<>(LocalDate.of(2024, 1, 2)),
				custom = new SimpleObjectProperty<>(LocalDate.of(2024, 5, 6));
		SimpleObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<>(LocalDateTime.of(2024, 1, 2, 3, 4));
		SimpleObjectProperty<Color> color = new SimpleObjectProperty<>(Color.RED);
		SimpleObjectProperty<ChronoUnit> unit = new SimpleObjectProperty<>(ChronoUnit.DAYS);
		SimpleObjectProperty<String> choice = new SimpleObjectProperty<>("x"), option = new SimpleObjectProperty<>("one"),
				icon = new SimpleObjectProperty<>("a.png");
		IconPropertyItem iconItem = new IconPropertyItem("Icon", icon);
		// The combo box for this item is expected to offer a.png and b.png, which the "icons/"
		// prefix leads to.
		iconItem.setIconsFolderPrefix("icons/");
		// The Custom item names its editor class directly. It also shows a DatePicker for a
		// LocalDate, but with its own converter, checked at the end of the test.
		show(new LocalDatePropertyItem("Date", date), new LocalDateTimePropertyItem("DateTime", dateTime),
				new PaintPropertyItem("Color", color), new EnumPropertyItem<>("Enum", ChronoUnit.class, unit),
				new ChoicePropertyItem<>("Choice", choice, "x", "y"),
				new StringOptionPropertyItem("Options", option, List.of("one", "two")), iconItem,
				new CustomEditorPropertyItem<>("Custom", LocalDatePropertyEditor.class, custom));

		DatePicker datePicker = editor("Date", DatePicker.class);
		assertEquals(LocalDate.of(2024, 1, 2), onFx(datePicker::getValue));
		runFx(() -> datePicker.setValue(LocalDate.of(2025, 1, 1)));
		assertEquals(LocalDate.of(2025, 1, 1), date.get());
		DateTimePicker dateTimePicker = editor("DateTime", DateTimePicker.class);
		runFx(() -> dateTimePicker.setDateTimeValue(LocalDateTime.of(2025, 6, 7, 8, 9)));
		assertEquals(LocalDateTime.of(2025, 6, 7, 8, 9), dateTime.get());
		ClearableColorPicker colorPicker = editor("Color", ClearableColorPicker.class);
		assertEquals(Color.RED, onFx(colorPicker::getValue));
		// Clearing the ClearableColorPicker writes null into the property instead of keeping the
		// old color.
		runFx(() -> colorPicker.setValue(null));
		assertNull(color.get());

		@SuppressWarnings("unchecked")
		ComboBox<Object> enumBox = editor("Enum", ComboBox.class);
		// The enum editor offers the enum's constants. HOURS is checked because it is not the
		// current value.
		assertTrue(onFx(() -> enumBox.getItems().contains(ChronoUnit.HOURS)));
		runFx(() -> enumBox.setValue(ChronoUnit.HOURS));
		assertEquals(ChronoUnit.HOURS, unit.get());
		@SuppressWarnings("unchecked")
		ComboBox<Object> choiceBox = editor("Choice", ComboBox.class);
		// The choice editor offers PropertyItem.NULL_OBJECT as an extra entry beside "x" and "y".
		// Picking it puts null into the property rather than the marker.
		assertTrue(onFx(() -> choiceBox.getItems().contains(PropertyItem.NULL_OBJECT)));
		runFx(() -> choiceBox.setValue("y"));
		assertEquals("y", choice.get());
		runFx(() -> choiceBox.setValue(PropertyItem.NULL_OBJECT));
		assertNull(choice.get());
		@SuppressWarnings("unchecked")
		ComboBox<Object> optionBox = editor("Options", ComboBox.class);
		runFx(() -> optionBox.setValue("two"));
		assertEquals("two", option.get());
		@SuppressWarnings("unchecked")
		ComboBox<Object> iconBox = editor("Icon", ComboBox.class);
		assertTrue(onFx(() -> iconBox.getItems().containsAll(List.of("a.png", "b.png"))), onFx(() -> iconBox.getItems().toString()));
		runFx(() -> iconBox.setValue("b.png"));
		assertEquals("b.png", icon.get());

		DatePicker customPicker = editor("Custom", DatePicker.class);
		// The custom editor shows dates as two-digit day, two-digit month and year, separated by
		// dots. For example, 6 May 2024 reads 06.05.2024 and 1 February 2023 reads 01.02.2023.
		assertEquals("06.05.2024", onFx(() -> customPicker.getConverter().toString(customPicker.getValue())));
		assertEquals("01.02.2023", onFx(() -> customPicker.getConverter().toString(LocalDate.of(2023, 2, 1))));
		runFx(() -> customPicker.setValue(LocalDate.of(2023, 2, 1)));
		assertEquals(LocalDate.of(2023, 2, 1), custom.get());
	}

	@Test
	void collectionTextFileAndOwnNodeEditors() throws Exception {
		List<String> values = new ArrayList<>(List.of("a"));
		MultChoicesPropertyItem<String> multi = new MultChoicesPropertyItem<>("Multi", values, List.of("a", "b", "c"));
		SimpleStringProperty localeText = new SimpleStringProperty(), fileText = new SimpleStringProperty("content");
		LocaleStringPropertyItem localeItem = new LocaleStringPropertyItem("Locale", localeText);
		// The locale item gets German as its current locale and a single German descriptor, so
		// text typed into its LocaleTextField is stored under the key "de".
		localeItem.setLocales(Locale.GERMAN, new LocaleDescriptor[] { new LocaleDescriptor(Locale.GERMAN, null, "Deutsch") });
		SimpleObjectProperty<byte[]> bytes = new SimpleObjectProperty<>("hi".getBytes(StandardCharsets.UTF_8));
		DynamicEditorPropertyItem<String> dynamic = new DynamicEditorPropertyItem<>("Dynamic", new SimpleStringProperty());
		Label dynamicNode = new Label("dynamic");
		// The dynamic item is handed a ready-made editor node with Validators.OK, and the sheet
		// must show that very node in the editor column.
		dynamic.setEditor(dynamicNode, Validators.OK);
		PagePropertyItem<Object> page = new PagePropertyItem<>("Page");
		Label pageNode = new Label("page");
		// The page node is checked only for being somewhere in the sheet, not through editor().
		page.setEditor(pageNode);
		show(multi, localeItem, new FileTextPropertyItem("File", fileText), new ByteArrayFromFilePropertyItem("Bytes", bytes),
				dynamic, page);

		@SuppressWarnings("unchecked")
		Parent multiEditor = editor("Multi", Parent.class);
		// The multi editor is a container whose first child is the CheckComboBox. Checking "c"
		// adds it after "a" in the item's value. Setting the value to [b] must leave only "b"
		// checked, which shows the two follow each other both ways.
		CheckComboBox<Object> checkCombo = onFx(() -> (CheckComboBox<Object>) multiEditor.getChildrenUnmodifiable().get(0));
		assertEquals(List.of("a"), onFx(() -> List.copyOf(checkCombo.getCheckModel().getCheckedItems())));
		runFx(() -> checkCombo.getCheckModel().check("c"));
		assertEquals(List.of("a", "c"), List.copyOf(multi.getValue()));
		runFx(() -> multi.setValue(List.of("b")));
		assertEquals(List.of("b"), onFx(() -> List.copyOf(checkCombo.getCheckModel().getCheckedItems())));
		assertEquals(List.of("b"), List.copyOf(multi.getValue()));

		LocaleTextField localeField = editor("Locale", LocaleTextField.class);
		runFx(() -> localeField.setText("Hallo"));
		// The property holds the text in a keyed form, so "Hallo" under German must appear as the
		// entry "de":"Hallo".
		assertTrue(localeText.get().contains("\"de\":\"Hallo\""), localeText.get());

		Parent fileEditor = editor("File", Parent.class);
		// The file-text editor is a container holding a text field, found by style class, that
		// shows the property's current text "content".
		TextField fileField = onFx(() -> (TextField) fileEditor.lookup(".text-field"));
		assertEquals("content", onFx(fileField::getText));
		Parent bytesEditor = editor("Bytes", Parent.class);
		TextField bytesField = onFx(() -> (TextField) bytesEditor.lookup(".text-field"));
		// For the two bytes of "hi", only that the field shows some text is checked, not what the
		// text is.
		assertFalse(onFx(bytesField::getText).isEmpty());
		// No assertion follows this step, so it only requires the shown bytes editor to take a
		// null value without error.
		runFx(() -> bytes.set(null));
		assertEquals(dynamicNode, editor("Dynamic", Node.class));
		assertTrue(onFx(() -> sheet.lookupAll(".label").contains(pageNode)));
	}

	@Test
	void htmlEditorShowsAndWritesTheItemsHtml() throws Exception {
		SimpleStringProperty html = new SimpleStringProperty("<p>old</p>");
		show(new CustomEditorPropertyItem<>("Html", HTMLPropertyEditor.class, html));
		HTMLEditor htmlEditor = editor("Html", HTMLEditor.class);
		assertTrue(onFx(htmlEditor::getHtmlText).contains("old"));
		runFx(() -> {
			htmlEditor.setHtmlText("<p>typed</p>");
			// The property is expected to hold the new HTML only after this KEY_RELEASED event is
			// fired, so the editor takes over the typed HTML on a key release.
			htmlEditor.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "d", "d", KeyCode.D, false, false, false, false));
		});
		assertTrue(html.get().contains("typed"), html.get());

		CustomEditorPropertyItem<String> readOnlyItem = new CustomEditorPropertyItem<>("Html", HTMLPropertyEditor.class,
				new SimpleStringProperty("<b>bold</b> text"));
		// A read-only HTML item still shows its content, here a mix of markup and plain text.
		readOnlyItem.setReadOnly(true);
		show(readOnlyItem);
		assertTrue(onFx(editor("Html", HTMLEditor.class)::getHtmlText).contains("bold"));
	}

	@Test
	void changesErrorsAndReadOnly() throws Exception {
		SimpleStringProperty name = new SimpleStringProperty("n");
		StringPropertyItem nameItem = new StringPropertyItem("Name", name);
		// With the not-empty validator, clearing the name field counts as an error as well as a
		// change.
		nameItem.setValidator(Validators.createNotEmptyValidator());
		SimpleObjectProperty<String> fixed = new SimpleObjectProperty<>("only");
		// This ChoicePropertyItem gets null as its first and third arguments, and the sheet then
		// shows its ComboBox disabled.
		ChoicePropertyItem<String> readOnlyChoice = new ChoicePropertyItem<>(null, "Fixed", null, fixed);
		SimpleBooleanProperty flag = new SimpleBooleanProperty();
		BooleanPropertyItem flagItem = new BooleanPropertyItem("Flag", flag);
		show(nameItem, readOnlyChoice, flagItem);
		// Both values watch all items of the sheet. Setting "" makes both true. Setting back "n"
		// makes both false again, so a change is measured against the starting value, not recorded
		// as a flag that stays set.
		ObservableBooleanValue hasChanges = PropertyItemsHelper.createHasChangesProperty(sheet.getItems());
		ObservableBooleanValue hasErrors = PropertyItemsHelper.createHasErrorsProperty(sheet.getItems());

		assertFalse(hasChanges.get());
		assertFalse(hasErrors.get());
		TextField nameField = editor("Name", TextField.class);
		runFx(() -> nameField.setText(""));
		assertTrue(hasChanges.get());
		assertTrue(hasErrors.get());
		runFx(() -> nameField.setText("n"));
		assertFalse(hasChanges.get());
		assertFalse(hasErrors.get());
		runFx(() -> nameField.setText("m"));
		// The reset makes the current "m" the new starting value, so hasChanges is false even
		// though "m" differs from the original "n".
		PropertyItemsHelper.resetHasChangesProperties(sheet.getItems());
		assertFalse(hasChanges.get());

		assertTrue(onFx(editor("Fixed", ComboBox.class)::isDisabled));
		CheckBox flagBox = editor("Flag", CheckBox.class);
		// Making all items read-only disables the check box, makes the text field non-editable and
		// makes the item itself report false from isEditable.
		runFx(() -> PropertyItemsHelper.setReadOnly(sheet.getItems()));
		assertTrue(onFx(flagBox::isDisabled));
		assertFalse(onFx(nameField::isEditable));
		assertFalse(nameItem.isEditable());
	}
}
