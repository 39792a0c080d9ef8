/*
 * Checks that getDomainName is the part that the local canonical host name adds after the host
 * name and a dot, or null when it adds no such part.
 */
package de.selnenia.ui.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.net.InetUtils;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class InetUtilsTest {

	@Test
	void domainNameIsWhatTheCanonicalNameAddsToTheHostName() throws Exception {
		String domain = InetUtils.getDomainName();
		String canonical = InetAddress.getLocalHost().getCanonicalHostName();
		String host = InetAddress.getLocalHost().getHostName();
		// For example, host "pc" with canonical "pc.example.org" must give "example.org".
		assertTrue(domain == null ? !canonical.startsWith(host + ".") : canonical.equals(host + "." + domain),
				domain + " of " + canonical);
	}
}
