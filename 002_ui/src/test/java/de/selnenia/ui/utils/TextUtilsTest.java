/*
 * Checks how TextUtils shortens text: the first line cut at a line break or a length, and a list
 * of items joined only up to a maximum count.
 */
package de.selnenia.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class TextUtilsTest {

	@Test
	void firstLineIsCutAtLineEndAndLength() {
		assertEquals("first", TextUtils.getFirstLine("first\r\nsecond", 10));
		assertEquals("first", TextUtils.getFirstLine("first\nsecond", 10));
		// With a maximum of 5, four characters are kept and the ellipsis takes the fifth place.
		assertEquals("abcd\u2026", TextUtils.getFirstLine("abcdefgh", 5));
		assertNull(TextUtils.getFirstLine(null, 5));
	}

	@Test
	void firstLineOfBlankTextIsEmpty() {
		// Text that starts with a line break gives an empty first line, not null.
		assertEquals("", TextUtils.getFirstLine("\r\n", 10));
		assertEquals("", TextUtils.getFirstLine("\n\n", 10));
	}

	@Test
	void concatItemsStopsAfterMaxItems() {
		assertEquals("a/b/c", TextUtils.concatItems(Arrays.asList("a", "b", "c"), "/", Function.identity()));
		// With a maximum of 2 items, "A/B" is followed by the separator, a space and an ellipsis
		// in place of "c".
		assertEquals("A/B/ \u2026", TextUtils.concatItems(Arrays.asList("a", "b", "c"), "/", String::toUpperCase, 2));
	}
}
