/*
 * Pins down which number format is chosen for a value's magnitude and precision. Also pins down
 * the text each time format type gives for one fixed date and time.
 */
package de.selnenia.ui.formats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class FormatsTest {

	@Test
	void numberFormatsPickPrecisionByMagnitude() {
		// Same magnitude, different choice: the whole number 12345678.0 maps to FE0, while
		// 12345678.4, which has a fraction, maps to F0.
		assertSame(NumberFormats.FE0, NumberFormats.getOptimalFormat(12345678.0));
		assertSame(NumberFormats.F0, NumberFormats.getOptimalFormat(12345678.4));
		assertSame(NumberFormats.F0, NumberFormats.getOptimalFormat(0));
		assertSame(NumberFormats.F0_0, NumberFormats.getOptimalFormat(1234.56));
		// 0.005 still gets three plain decimals, but 0.004 switches to FE0_000, so the boundary
		// lies between them.
		assertSame(NumberFormats.F0_000, NumberFormats.getOptimalFormat(0.005));
		assertSame(NumberFormats.FE0_000, NumberFormats.getOptimalFormat(0.004));
		assertSame(NumberFormats.F0_0, NumberFormats.getOptimalShortFormat(56.7));
		assertSame(NumberFormats.F0_00, NumberFormats.getOptimalShortFormat(5.678));
		// The shortest format uses as many decimals as the value needs: 3.0 none, 2.5 one, 2.55
		// two.
		assertSame(NumberFormats.F0, NumberFormats.getOptimalShortestFormat(3.0));
		assertSame(NumberFormats.F0_0, NumberFormats.getOptimalShortestFormat(2.5));
		assertSame(NumberFormats.F0_00, NumberFormats.getOptimalShortestFormat(2.55));
	}

	@Test
	void timeFormatsFormatByType() {
		// 7_000_000 nanoseconds are 7 milliseconds, which print as ".007".
		LocalDateTime time = LocalDateTime.of(2024, 3, 5, 1, 5, 30, 7_000_000);
		assertEquals("05.03.2024 01:05:30.007", TimeFormatType.DateTimeHMsMs.format(time));
		// TimeMs shows only minutes and seconds, so 01:05:30 gives "05:30".
		assertEquals("05:30", TimeFormatType.TimeMs.format(time));
		assertEquals("05.03.2024", TimeFormatType.Date.format(time));
		assertEquals("dd.MM.yyyy HH:mm", TimeFormatType.DateTimeHM.getPattern());
		assertNull(TimeFormatType.Year.format(null));
	}
}
