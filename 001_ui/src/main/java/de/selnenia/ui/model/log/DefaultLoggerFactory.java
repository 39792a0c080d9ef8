/*
 * A single shared factory that creates console loggers for e(fx)clipse logging.
 */
package de.selnenia.ui.model.log;

import org.eclipse.fx.core.log.Logger;
import org.eclipse.fx.core.log.LoggerFactory;

public class DefaultLoggerFactory implements LoggerFactory {

	public static final LoggerFactory INSTANCE = new DefaultLoggerFactory();
	
	private DefaultLoggerFactory() {
		// Singleton
	}

	/**
	 * Reports a fixed ranking of -1 to whatever code ranks logger factories.
	 */
	@Override
	public int getRanking() {
		return -1;
	}

	/**
	 * Nothing is cached, so each call returns a new ConsoleLogger, even for a name asked for
	 * before.
	 */
	@Override
	public Logger createLogger(String name) {
		return new ConsoleLogger(name);
	}



}
