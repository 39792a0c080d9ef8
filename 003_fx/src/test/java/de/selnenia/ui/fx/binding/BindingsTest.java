/*
 * Tests the Bindings helpers on two Double properties that each test changes in turn; JUnit makes
 * a new instance per test, so both start at 5 and 2.
 */
package de.selnenia.ui.fx.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;

import org.junit.jupiter.api.Test;

class BindingsTest {

	final SimpleObjectProperty<Double> a = new SimpleObjectProperty<>(5.0);
	final SimpleObjectProperty<Double> b = new SimpleObjectProperty<>(2.0);

	@Test
	void sumAndDiffSkipMissingAndNonFiniteInput() {
		ObservableObjectValue<Double> sum = Bindings.sum(a, b);
		ObservableObjectValue<Double> filtered = Bindings.sum(v -> v > 3, a, b);
		ObservableObjectValue<Double> diff = Bindings.diff(a, b);
		assertEquals(7.0, sum.get());
		assertEquals(5.0, filtered.get());
		assertEquals(3.0, diff.get());
		// NaN counts as missing: the sum is just a, and the difference, 5 minus nothing, is 5.
		b.set(Double.NaN);
		assertEquals(5.0, sum.get());
		assertEquals(5.0, diff.get());
		a.set(null);
		assertNull(sum.get());
		assertNull(diff.get());
		b.set(3.0);
		assertEquals(-3.0, diff.get());
		// a is null and 3 fails v > 3, so no value is summed and the result is 0.0, not null.
		assertEquals(0.0, filtered.get());
		assertEquals(7.0, Bindings.diff(10, a).get() - 3);
	}

	@Test
	void multAndDivAreNullOnMissingInput() {
		ObservableObjectValue<Double> mult = Bindings.mult(a, b);
		ObservableObjectValue<Double> div = Bindings.div(a, b);
		assertEquals(10.0, mult.get());
		assertEquals(2.5, div.get());
		assertEquals(15.0, Bindings.mult(3, a).get());
		b.set(0.0);
		assertEquals(Double.NaN, div.get());
		// An infinite input makes both product and quotient null, while a zero divisor only gives
		// NaN.
		b.set(Double.POSITIVE_INFINITY);
		assertNull(mult.get());
		assertNull(div.get());
		a.set(null);
		assertNull(Bindings.mult(3, a).get());
	}
}
