/*
 * Stand-in for the e4 contribution factory, which finds classes through OSGi bundles. It loads the
 * class of a "bundleclass://bundle/class.Name" URI from the class path and makes it by injection.
 */
package de.selnenia.ui.stubs.e4;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.osgi.framework.Bundle;

public class ContributionFactoryStub implements IContributionFactory {

	@Override
	public Object create(String uriString, IEclipseContext context) {
		return ContextInjectionFactory.make(load(uriString), context);
	}

	@Override
	public Object create(String uriString, IEclipseContext context, IEclipseContext staticContext) {
		return ContextInjectionFactory.make(load(uriString), context, staticContext);
	}

	/**
	 * There are no bundles outside OSGi.
	 */
	@Override
	public Bundle getBundle(String uriString) {
		return null;
	}

	private static Class<?> load(String uriString) {
		String className = uriString.substring(uriString.lastIndexOf('/') + 1);
		try {
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("No class for " + uriString, e);
		}
	}
}
