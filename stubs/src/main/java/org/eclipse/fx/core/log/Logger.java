/*
 * Stand-in for the e(fx)clipse Logger, which no registry serves: only the members this project
 * calls or overrides.
 */
package org.eclipse.fx.core.log;

public interface Logger {
	public enum Level {
		TRACE, DEBUG, INFO, WARNING, ERROR, FATAL
	}

	public void log(Level level, String message);

	public void log(Level level, String message, Throwable t);

	public boolean isEnabled(Level level);

	public void warning(String message);

	public void error(String message, Throwable t);
}
