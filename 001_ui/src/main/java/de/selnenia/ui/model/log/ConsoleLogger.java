package de.selnenia.ui.model.log;

import de.selnenia.ui.formats.TimeFormatType;

import java.time.LocalDateTime;

import org.eclipse.fx.core.log.Logger;

/**
 * Writes to standard output as "timestamp LEVEL: message", and isEnabled reports every level as
 * enabled.
 */
public class ConsoleLogger implements Logger{

	
	private final String className;
	
	public ConsoleLogger(String className) {
		this.className = className;
	}
	
	private String format(Logger.Level level, String pattern, Object... args){
		// Formatting happens first, so a bad pattern or mismatched arguments throw here before
		// anything is printed.
		String msg = String.format(pattern, args);
		return String.format("%s %s: %s", TimeFormatType.DateTimeHMsMs.format(LocalDateTime.now()), level, msg);
	}
	
	public void log(Logger.Level level, String message) {
		// The message is passed as an argument to %s, so a literal % inside it is not read as a
		// format specifier.
		System.out.println(format(level, "%s", message));
	}
	public void log(Logger.Level level, String message, Throwable t) {
		System.out.println(format(level, "%s", message));
	}
	public void logf(Logger.Level level, String pattern, Object... args) {
		// Here the pattern itself uses String.format syntax, with args filling its specifiers.
		System.out.println(format(level, pattern, args));
	}
	public void logf(Logger.Level level, String pattern, Throwable t, Object... args) {
		System.out.println(format(level, pattern, args));
	}

	
	@Override
	public boolean isEnabled(Level level) {
		return true;
	}
	
	public void trace(String message) {
	}

	public void debug(String message) {
	}

	public void info(String message) {
	}

	public void warning(String message) {
	}

	public void error(String message) {
	}

	public void fatal(String message) {
	}

	public void trace(String message, Throwable t) {
	}

	public void debug(String message, Throwable t) {
	}

	public void info(String message, Throwable t) {
	}

	public void warning(String message, Throwable t) {
	}

	public void error(String message, Throwable t) {
	}

	public void fatal(String message, Throwable t) {
	}

	public void tracef(String pattern, Object... args) {
	}

	public void debugf(String pattern, Object... args) {
	}

	public void infof(String pattern, Object... args) {
	}

	public void warningf(String pattern, Object... args) {
	}

	public void errorf(String pattern, Object... args) {
	}

	public void fatalf(String pattern, Object... args) {
	}

	public void tracef(String pattern, Throwable t, Object... args) {
	}

	public void debugf(String pattern, Throwable t, Object... args) {
	}

	public void infof(String pattern, Throwable t, Object... args) {
	}

	public void warningf(String pattern, Throwable t, Object... args) {
	}

	public void errorf(String pattern, Throwable t, Object... args) {
	}

	public void fatalf(String pattern, Throwable t, Object... args) {
	}
	
	
}
