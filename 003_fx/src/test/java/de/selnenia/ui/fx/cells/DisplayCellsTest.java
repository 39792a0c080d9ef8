/*
 * Checks the text each display cell shows after updateItem, with every cell made and updated on
 * the FX thread through onFx, which hands the closure's result back to the test thread. Expected
 * numbers are built with String.format, so they use the same default-locale separators the
 * assertions require of the cells.
 */
package de.selnenia.ui.fx.cells;

import static de.selnenia.ui.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.selnenia.ui.FxTestSupport;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DisplayCellsTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	@Test
	void cellsShowTheirValuesAsText() throws Exception {
		assertEquals("\u2713", onFx(() -> {
			BooleanTableCell<Object> cell = new BooleanTableCell<>();
			cell.updateItem(true, false);
			return cell.getText();
		}));
		assertNull(onFx(() -> {
			BooleanTableCell<Object> cell = new BooleanTableCell<>();
			cell.updateItem(false, false);
			return cell.getText();
		}));
		// 512 stays in bytes, 1536 is 1.5 × 1024 and 3L << 30 is 3 × 1024³, so each size must
		// appear in the largest unit it reaches.
		assertEquals(String.format("%,d b", 512) + "|" + String.format("%.1f Kb", 1.5) + "|" + String.format("%.1f Gb", 3.0), onFx(() -> {
			DataSizeTableCell<Object> cell = new DataSizeTableCell<>();
			StringBuilder text = new StringBuilder();
			for (long bytes : new long[] { 512, 1536, 3L << 30 }) {
				cell.updateItem(bytes, false);
				text.append(text.length() > 0 ? "|" : "").append(cell.getText());
			}
			return text.toString();
		}));
		// 5042 ms gives 5 s and 42 ms padded to three digits, 3725 s gives 1 h 2 m 5 s, and 125 s
		// has no hour part.
		assertEquals("5s 042ms|1h 2m 5s|2m 5s", onFx(() -> {
			DurationTreeTableCell<Object> cell = new DurationTreeTableCell<>();
			StringBuilder text = new StringBuilder();
			for (Duration d : new Duration[] { Duration.ofMillis(5042), Duration.ofSeconds(3725), Duration.ofSeconds(125) }) {
				cell.updateItem(d, false);
				text.append(text.length() > 0 ? "|" : "").append(cell.getText());
			}
			return text.toString();
		}));
		assertEquals("2024-03-05 14:30", onFx(() -> {
			// The third argument is a styling callback; only the text, formatted in UTC, is
			// checked here.
			InstantTableCell<Object> cell = new InstantTableCell<>(ZoneOffset.UTC, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
					(c, instant) -> c.setStyle("x"));
			cell.updateItem(Instant.parse("2024-03-05T14:30:00Z"), false);
			return cell.getText();
		}));
		// 0.125 must be scaled by 100 before the pattern is applied, giving 12.5 and a percent
		// sign.
		assertEquals(String.format("%.1f", 12.5) + "%", onFx(() -> {
			PercentTableCell<Object> cell = new PercentTableCell<>("%.1f");
			cell.updateItem(0.125, false);
			return cell.getText();
		}));
	}
}
