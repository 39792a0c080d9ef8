package de.selnenia.ui.net;

import java.net.InetAddress;

public class InetUtils {
	/**
	 * Gets the domain name.
	 * 
	 * @return The domain name or null if there is no domain name provided.
	 */
	public static String getDomainName() {
		try {
			String canonicalName = InetAddress.getLocalHost()
					.getCanonicalHostName();
			String name = InetAddress.getLocalHost().getHostName();

			// For example, host "pc" with canonical name "pc.lan.x" gives "lan.x". Equal or
			// unrelated names give null.
			if (canonicalName.equals(name)) {
				return null;
			} else if (canonicalName.startsWith(name + ".")) {
				return canonicalName.substring(name.length() + 1,
						canonicalName.length());
			} else {
				return null;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			return null;
		}
	}
}
