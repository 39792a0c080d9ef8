/*
 * OSGi bundle activator whose start and stop callbacks do nothing when the bundle starts or stops.
 */
package de.selnenia.ui;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
	}

	public void stop(BundleContext context) throws Exception {

	}

}
