/*
 * Stand-in for the e(fx)clipse LoggerFactory service, which no registry serves.
 */
package org.eclipse.fx.core.log;

public interface LoggerFactory {
	/**
	 * Of several factories the one with the highest ranking is used.
	 */
	public int getRanking();

	public Logger createLogger(String name);
}
