/*
 * Stand-in for the e4 logger, which is an OSGi service: writes to standard error.
 */
package de.selnenia.ui.stubs.e4;

import org.eclipse.e4.core.services.log.Logger;

public class LoggerStub extends Logger {

	private static void log(String level, Throwable t, String message) {
		System.err.println(level + ": " + (message != null ? message : ""));
		if (t != null) {
			t.printStackTrace();
		}
	}

	@Override
	public boolean isErrorEnabled() {
		return true;
	}

	@Override
	public void error(Throwable t, String message) {
		log("ERROR", t, message);
	}

	@Override
	public boolean isWarnEnabled() {
		return true;
	}

	@Override
	public void warn(Throwable t, String message) {
		log("WARNING", t, message);
	}

	@Override
	public boolean isInfoEnabled() {
		return false;
	}

	/**
	 * Info messages are dropped in this stub, while the workbench's own logger records them.
	 */
	@Override
	public void info(Throwable t, String message) {
	}

	@Override
	public boolean isTraceEnabled() {
		return false;
	}

	@Override
	public void trace(Throwable t, String message) {
	}

	@Override
	public boolean isDebugEnabled() {
		return false;
	}

	@Override
	public void debug(Throwable t) {
	}

	@Override
	public void debug(Throwable t, String message) {
	}
}
