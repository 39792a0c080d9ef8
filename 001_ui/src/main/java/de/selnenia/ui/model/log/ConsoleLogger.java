/*
 * Implements the e(fx)clipse Logger by printing each entry to standard output as a timestamp, the
 * level and the message. Every level shortcut, with or without a Throwable or format arguments,
 * leads into one of the log or logf methods with a fixed level. Those methods build the line
 * through format, and then print the stack trace, if there is one, to the same stream.
 */
package de.selnenia.ui.model.log;

import de.selnenia.ui.formats.TimeFormatType;

import java.time.LocalDateTime;

import org.eclipse.fx.core.log.Logger;

public class ConsoleLogger implements Logger{

	
	private final String className;
	
	public ConsoleLogger(String className) {
		this.className = className;
	}
	
	/**
	 * Formats the message first and then adds the prefix. For example, info("x") prints "<time>
	 * INFO: x". The time layout comes from TimeFormatType.DateTimeHMsMs, and the level is printed
	 * by its toString.
	 */
	private String format(Logger.Level level, String pattern, Object... args){
		String msg = String.format(pattern, args);
		return String.format("%s %s: %s", TimeFormatType.DateTimeHMsMs.format(LocalDateTime.now()), level, msg);
	}
	
	/**
	 * Passes the message as an argument to "%s", so any % characters in it are printed as they are
	 * and are not read as format specifiers.
	 */
	public void log(Logger.Level level, String message) {
		System.out.println(format(level, "%s", message));
	}
	/**
	 * The stack trace follows the line on System.out, so the message and its trace stay together
	 * in one stream. A null Throwable prints only the line.
	 */
	public void log(Logger.Level level, String message, Throwable t) {
		System.out.println(format(level, "%s", message));
		if (t != null)
			t.printStackTrace(System.out);
	}
	/**
	 * The pattern goes through String.format. A pattern that does not match args throws
	 * IllegalFormatException in the caller.
	 */
	public void logf(Logger.Level level, String pattern, Object... args) {
		System.out.println(format(level, pattern, args));
	}
	/**
	 * The Throwable is not one of the format arguments. It is printed separately after the
	 * formatted line.
	 */
	public void logf(Logger.Level level, String pattern, Throwable t, Object... args) {
		System.out.println(format(level, pattern, args));
		if (t != null)
			t.printStackTrace(System.out);
	}

	
	/**
	 * Every level reports as enabled, so a caller's isEnabled guard never suppresses output.
	 */
	@Override
	public boolean isEnabled(Level level) {
		return true;
	}
	
	/**
	 * The plain message shortcuts delegate to log with a fixed level.
	 */
	public void trace(String message) {
		log(Level.TRACE, message);
	}

	public void debug(String message) {
		log(Level.DEBUG, message);
	}

	public void info(String message) {
		log(Level.INFO, message);
	}

	public void warning(String message) {
		log(Level.WARNING, message);
	}

	public void error(String message) {
		log(Level.ERROR, message);
	}

	public void fatal(String message) {
		log(Level.FATAL, message);
	}

	/**
	 * These overloads print the stack trace when t is not null.
	 */
	public void trace(String message, Throwable t) {
		log(Level.TRACE, message, t);
	}

	public void debug(String message, Throwable t) {
		log(Level.DEBUG, message, t);
	}

	public void info(String message, Throwable t) {
		log(Level.INFO, message, t);
	}

	public void warning(String message, Throwable t) {
		log(Level.WARNING, message, t);
	}

	public void error(String message, Throwable t) {
		log(Level.ERROR, message, t);
	}

	public void fatal(String message, Throwable t) {
		log(Level.FATAL, message, t);
	}

	/**
	 * The pattern shortcuts pass args on to logf, so the formatting rules of String.format apply.
	 */
	public void tracef(String pattern, Object... args) {
		logf(Level.TRACE, pattern, args);
	}

	public void debugf(String pattern, Object... args) {
		logf(Level.DEBUG, pattern, args);
	}

	public void infof(String pattern, Object... args) {
		logf(Level.INFO, pattern, args);
	}

	public void warningf(String pattern, Object... args) {
		logf(Level.WARNING, pattern, args);
	}

	public void errorf(String pattern, Object... args) {
		logf(Level.ERROR, pattern, args);
	}

	public void fatalf(String pattern, Object... args) {
		logf(Level.FATAL, pattern, args);
	}

	/**
	 * Overload resolution picks the logf that takes a Throwable, because t is typed as Throwable.
	 */
	public void tracef(String pattern, Throwable t, Object... args) {
		logf(Level.TRACE, pattern, t, args);
	}

	public void debugf(String pattern, Throwable t, Object... args) {
		logf(Level.DEBUG, pattern, t, args);
	}

	public void infof(String pattern, Throwable t, Object... args) {
		logf(Level.INFO, pattern, t, args);
	}

	public void warningf(String pattern, Throwable t, Object... args) {
		logf(Level.WARNING, pattern, t, args);
	}

	public void errorf(String pattern, Throwable t, Object... args) {
		logf(Level.ERROR, pattern, t, args);
	}

	public void fatalf(String pattern, Throwable t, Object... args) {
		logf(Level.FATAL, pattern, t, args);
	}
	
	
}
