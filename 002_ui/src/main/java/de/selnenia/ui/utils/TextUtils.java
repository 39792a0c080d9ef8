/*
 * Builds short display strings. One helper cuts text to its first line and a length limit; the
 * other joins collection items with a separator and can cap their number. Both mark a cut with an
 * ellipsis.
 */
package de.selnenia.ui.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Function;

public class TextUtils {
	public static String getFirstLine(String s, int maxLength) {
		if (s == null)
			return null;
		// Cuts at the first CR or LF, so "ab\r\ncd" gives "ab".
		s = s.split("\r", -1)[0].split("\n", -1)[0];
		if (s.length() > maxLength)
			s = s.substring(0, Math.min(s.length(), maxLength) - 1) + "\u2026";
		return s;
	}

	public static <T> String concatItems(Collection<T> items, String separator,
			Function<T, String> converter) {
		return concatItems(items, separator, converter, Integer.MAX_VALUE);
	}

	public static <T> String concatItems(Collection<T> items, String separator,
			Function<T, String> converter, int maxItems) {
		String str = "";
		Iterator<T> iterator = items.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			// The counter rises before an item is read. A maxItems of zero or less therefore
			// yields only " …" for a non-empty collection, and an empty collection yields "".
			if (++i > maxItems) {
				str += " " + "\u2026";
				break;
			}
			T item = iterator.next();
			str += converter.apply(item);
			if (iterator.hasNext())
				str += separator;
		}
		return str;
	}

}
