/*
 * An immutable record of a locale, the URL of its flag image and a display name. Values are stored
 * as given, nulls included.
 */
package de.selnenia.ui.text;

import java.util.Locale;

public class LocaleDescriptor {
	private final Locale locale;
	private final String flagURL;
	private final String name;
	
	public LocaleDescriptor(Locale locale, String flagURL, String name) {
		this.locale = locale;
		this.flagURL = flagURL;
		this.name = name;
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	public String getFlagURL() {
		return flagURL;
	}
	
	public String getName() {
		return name;
	}
}
