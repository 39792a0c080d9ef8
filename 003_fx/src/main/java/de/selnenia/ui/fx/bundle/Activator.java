package de.selnenia.ui.fx.bundle;

import de.selnenia.ui.model.log.DefaultLoggerFactory;

import org.eclipse.fx.core.log.LoggerFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Activator implements BundleActivator {
	/**
	 * This stays null until start has run, and getLoggerFactory then hands out
	 * DefaultLoggerFactory. stop leaves the last factory in place.
	 */
	private static LoggerFactory loggerFactory;
	
	@Override
	public void start(BundleContext context) throws Exception {
		ServiceReference<LoggerFactory> loggerServiceReference = context.getServiceReference(LoggerFactory.class);
		loggerFactory = context.getService(loggerServiceReference);
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		// do nothing
	}
	
	public static LoggerFactory getLoggerFactory() {
		return loggerFactory != null ? loggerFactory : DefaultLoggerFactory.INSTANCE;
	}
}
