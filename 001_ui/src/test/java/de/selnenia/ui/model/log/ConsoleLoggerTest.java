/*
 * Checks what ConsoleLogger prints. Each entry is a line with a timestamp, level and message,
 * written both through log and logf and through the level methods.
 */
package de.selnenia.ui.model.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;

import org.eclipse.fx.core.log.Logger;
import org.junit.jupiter.api.Test;

class ConsoleLoggerTest {

	/** The lines that the logging writes to standard output. */
	static String[] printed(Consumer<Logger> logging) {
		// System.out is swapped for a buffer and put back in finally, so it is restored even if
		// the logging throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			logging.accept(DefaultLoggerFactory.INSTANCE.createLogger("test"));
		} finally {
			System.setOut(out);
		}
		// \R splits on any line break, so the lines come out the same on each platform.
		return bytes.toString().split("\\R");
	}

	@Test
	void writesTimestampLevelAndMessage() {
		String[] lines = printed(logger -> {
			logger.log(Logger.Level.WARNING, "100% done");
			((ConsoleLogger) logger).logf(Logger.Level.ERROR, "%d of %s", 3, "four");
		});
		// The timestamp has the form dd.MM.yyyy HH:mm:ss.SSS. The "%" in "100% done" checks that a
		// plain log message is not treated as a format string.
		assertTrue(lines[0].matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3} WARNING: 100% done"), lines[0]);
		assertTrue(lines[1].endsWith(" ERROR: 3 of four"), lines[1]);
	}

	@Test
	void levelMethodsWriteAtTheirLevel() {
		String[] lines = printed(logger -> {
			logger.warning("Pack 'x' ist not supported");
			logger.error("failed", new IllegalStateException());
		});
		assertTrue(lines[0].endsWith(" WARNING: Pack 'x' ist not supported"), lines[0]);
		// Only the first line of the error entry, the one with the message, is checked.
		assertTrue(lines[1].endsWith(" ERROR: failed"), lines[1]);
	}
}
