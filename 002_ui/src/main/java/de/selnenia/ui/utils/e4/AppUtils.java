package de.selnenia.ui.utils.e4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.e4.core.services.nls.ILocaleChangeService;

public class AppUtils {

	/**
	 * Switches the system locale of the Eclipse applications.
	 * 
	 * @param localeStr
	 *            The locale string. May have one (language) or two (language,
	 *            country) segments.
	 * @param lcs
	 *            The {@link ILocaleChangeService} used to do this.
	 * @see ILocaleChangeService
	 * @see Locale
	 */
	public static void switchLocale(String localeStr, ILocaleChangeService lcs) {
		// create Java locale and switch eclipse locale
		String[] locParts = localeStr.split("_");
		Locale locale;
		if (locParts.length == 1) {
			locale = new Locale(locParts[0]);
		} else if (locParts.length == 2) {
			locale = new Locale(locParts[0], locParts[1]);
		}
		// The full string, not the Locale, is what reaches the change service and config.ini.
		lcs.changeApplicationLocale(localeStr);

		// save config.ini for future uses
		try {
			// Persists osgi.nl in the configuration area's config.ini so the next start uses the
			// same locale.
			File configIni = ConfigurationScope.INSTANCE.getLocation()
					.append("config.ini").toFile();
			FileInputStream in = new FileInputStream(configIni);
			Properties props = new Properties();
			props.load(in);
			in.close();
			// The file is read and closed first, since opening the output stream truncates it.
			FileOutputStream out = new FileOutputStream(configIni);
			props.setProperty("osgi.nl", localeStr);
			// Rewrites all loaded keys; comments and key order of the file are not kept.
			props.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
