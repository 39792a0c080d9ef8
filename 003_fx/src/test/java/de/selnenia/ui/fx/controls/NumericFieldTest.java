/*
 * Tests NumericField's parsing, formatting and validation while text is typed one character at a
 * time. type clears the field and inserts each character with replaceSelection, so every character
 * passes the field's own input handling as a keystroke would.
 */
package de.selnenia.ui.fx.controls;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.selnenia.ui.FxTestSupport;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.controlsfx.validation.ValidationResult;
import org.controlsfx.validation.Validator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NumericFieldTest {

	/**
	 * Two fixed decimals with US symbols, so the dot is the separator in any default locale.
	 */
	static final DecimalFormat FORMAT = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	static void type(NumericField field, String text) {
		field.clear();
		for (char c : text.toCharArray()) {
			field.replaceSelection(String.valueOf(c));
		}
	}

	@Test
	void typedTextBecomesTheValueAndIsFormattedByThePattern() throws Exception {
		NumericField field = onFx(() -> new NumericField(Double.class, FORMAT));
		runFx(() -> type(field, "12.345"));
		// The value keeps all three typed decimals; the pattern only shapes what is shown.
		assertEquals(12.345, onFx(field::getValue).doubleValue(), 1e-9);
		runFx(() -> field.setValue(1.5));
		assertEquals("1.50", onFx(field::getText));
		runFx(() -> type(field, "1x"));
		// The letter is refused and only the digit stays.
		assertEquals("1", onFx(field::getText));

		NumericField integer = onFx(() -> new NumericField(Integer.class, new DecimalFormat("0")));
		runFx(() -> type(integer, "42"));
		assertEquals(42, onFx(integer::getValue).intValue());
		// an integer field truncates
		runFx(() -> type(integer, "4.9"));
		assertEquals(4, onFx(integer::getValue));
	}

	@Test
	void emptyTextIsNullForWrappersAndZeroForPrimitives() throws Exception {
		NumericField nullable = onFx(() -> new NumericField(Double.class, FORMAT));
		NumericField primitive = onFx(() -> new NumericField(double.class, FORMAT));
		runFx(() -> {
			type(nullable, "3");
			type(primitive, "3");
			nullable.clear();
			primitive.clear();
		});
		assertNull(onFx(nullable::getValue));
		// A primitive type cannot be null, so cleared text gives zero instead.
		assertEquals(0, onFx(primitive::getValue).intValue());
	}

	@Test
	void positiveOnlyRefusesTheMinus() throws Exception {
		NumericField field = onFx(() -> new NumericField(Double.class, FORMAT));
		runFx(() -> {
			field.setPositiveOnly(true);
			type(field, "-5");
		});
		// The minus is dropped, leaving only 5.
		assertEquals("5", onFx(field::getText));
		runFx(() -> {
			field.setPositiveOnly(false);
			type(field, "-5");
		});
		assertEquals(-5, onFx(field::getValue).intValue());
	}

	@Test
	void validatorsGetTheNumber() throws Exception {
		List<Number> validated = new ArrayList<>();
		Validator<Number> validator = (control, number) -> {
			validated.add(number);
			return ValidationResult.fromErrorIf(control, "too big", number != null && number.doubleValue() > 10);
		};
		NumericField field = onFx(() -> new NumericField(Double.class, FORMAT, List.of(validator)));
		runFx(() -> type(field, "25"));
		// the validation support validates later on the FX thread
		runFx(() -> {});
		// Only the last validated value is checked, as validation may also run for earlier text
		// while typing.
		assertEquals(25.0, validated.get(validated.size() - 1));
	}
}
