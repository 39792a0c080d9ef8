package de.selnenia.ui.model.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.fx.core.log.Logger;
import org.junit.jupiter.api.Test;

class ConsoleLoggerTest {

	@Test
	void writesTimestampLevelAndMessage() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			Logger logger = DefaultLoggerFactory.INSTANCE.createLogger("test");
			logger.log(Logger.Level.WARNING, "100% done");
			((ConsoleLogger) logger).logf(Logger.Level.ERROR, "%d of %s", 3, "four");
		} finally {
			System.setOut(out);
		}
		String[] lines = bytes.toString().split("\\R");
		assertTrue(lines[0].matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3} WARNING: 100% done"), lines[0]);
		assertTrue(lines[1].endsWith(" ERROR: 3 of four"), lines[1]);
	}

	@Test
	void levelMethodsWriteAtTheirLevel() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			Logger logger = DefaultLoggerFactory.INSTANCE.createLogger("test");
			logger.warning("Pack 'x' ist not supported");
			logger.error("failed", new IllegalStateException());
		} finally {
			System.setOut(out);
		}
		String[] lines = bytes.toString().split("\\R");
		assertTrue(lines[0].endsWith(" WARNING: Pack 'x' ist not supported"), lines[0]);
		assertTrue(lines[1].endsWith(" ERROR: failed"), lines[1]);
	}
}
