/*
 * Holds one text per locale. Lookups fall back through parent locales and then a global fallback
 * locale. A registered Gson adapter converts the texts to and from a JSON object keyed by locale
 * strings. tryParse accepts either that JSON or plain text, and stores plain text under a default
 * locale.
 */
package de.selnenia.ui.text;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleText {

	private static final boolean ENGIN_MODE = false;
	private static final Locale ENGIN_LOCALE = Locale.GERMANY;
	
	/**
	 * Shared by all instances. When it is null, the last fallback step in getTextOrDefault is
	 * skipped.
	 */
	private static Locale fallbackLocale = null;
	
	public static Locale getFallbackLocale() {
		return fallbackLocale;
	}
	
	public static void setFallbackLocale(Locale fallbackLocale) {
		LocaleText.fallbackLocale = fallbackLocale;
	}
	
	private static final GsonBuilder builder = new GsonBuilder();
	
	static {
		builder.registerTypeAdapter(LocaleText.class, new TypeAdapter<LocaleText>() {
			
			@Override
			public void write(JsonWriter out, LocaleText value) throws IOException {
				out.beginObject();
				for(Map.Entry<Locale, String> entry : value.text.entrySet()) {
					// The key is Locale.toString; for example, Locale.GERMANY is written as
					// "de_DE".
					out.name(entry.getKey().toString());
					out.value(entry.getValue());
				}
				out.endObject();
			}
			
			@Override
			public LocaleText read(JsonReader in) throws IOException {
				in.beginObject();
				LocaleText localeText = new LocaleText();
				while(in.hasNext()) {
					String localeString = in.nextName();
					// "de_DE" gives two parts, so the locale is ("de","DE"). An empty name gives
					// one empty part. "_" or more than three parts gives a null locale.
					String[] parts = localeString.split("_");
					Locale locale;
					if(parts.length == 3) {
						locale = new Locale(parts[0], parts[1], parts[2]);
					} else if(parts.length == 2) {
						locale = new Locale(parts[0], parts[1]);
					} else if(parts.length == 1) {
						locale = new Locale(parts[0]);
					} else {
						locale = null;
					}
					// The value must be a JSON string. A repeated key overwrites the earlier
					// entry, and the map accepts a null key.
					localeText.setText(locale, in.nextString());
				}
				in.endObject();
				return localeText;
			}
		});
	}

	private final Map<Locale, String> text = new HashMap<>();

	public String getText(Locale locale) {
		return this.text.get(locale);
	}

	public String getTextOrDefault() {
		return getTextOrDefault(Locale.getDefault());
	}
	
	/**
	 * A null or empty text counts as missing. With entries {de:"Hallo"}, asking for de_DE_x tries
	 * de_DE_x, then de_DE, then de, and returns "Hallo". With only {en:"Hi"} and fallback en,
	 * fr_FR tries fr_FR and fr and then calls itself again with en. The checked flag stops that
	 * call from recursing a second time and makes it return null instead.
	 */
	public String getTextOrDefault(Locale locale) {
		Locale currentLocale = locale;
		boolean fallbackLocaleChecked = false;
		while(currentLocale != null) {
			String text = getText(currentLocale);
			if(text != null && !text.isEmpty()) {
				return text;
			} else {
				fallbackLocaleChecked |= (fallbackLocale != null) && (fallbackLocale.equals(currentLocale));
				currentLocale = getParentLocale(currentLocale);
			}
		}
		if((fallbackLocale != null) && !fallbackLocaleChecked) {
			return getTextOrDefault(fallbackLocale);
		} else {
			return null;
		}
	}
	
	/**
	 * Drops the variant first, then the country. A locale with only a language, or an empty one,
	 * has no parent (null), which ends the loop.
	 */
	private static Locale getParentLocale(Locale locale) {
		Locale retValue = null;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();
		if(!"".equals(variant)) {
			retValue = new Locale(language, country);
		} else if(!"".equals(country)) {
			retValue = new Locale(language);
		} else if(!"".equals(language)) {
			retValue = null;
		}
		return retValue;
	}

	public void setText(Locale locale, String text) {
		this.text.put(locale, text);
	}

	public void removeText(Locale locale) {
		text.remove(locale);
	}
	
	/**
	 * Copies the entries into a new map, so later setText or removeText calls on one object do not
	 * change the other.
	 */
	public LocaleText copy() {
		LocaleText copy = new LocaleText();
		for(Map.Entry<Locale, String> entry : text.entrySet()) {
			copy.text.put(entry.getKey(), entry.getValue());
		}
		return copy;
	}
	
	/**
	 * Builds a new Gson on each call from the shared builder, which holds the adapter.
	 */
	public String toJson() {
		return builder.create().toJson(this);
	}
	
	public static LocaleText tryParse(String text) {
		return tryParse(Locale.getDefault(), text);
	}
	
	/**
	 * Null or blank text is stored as given under defaultLocale, without parsing. Text that is not
	 * valid LocaleText JSON, such as "Hello", makes parse throw, and is then stored under
	 * defaultLocale instead.
	 */
	public static LocaleText tryParse(Locale defaultLocale, String text) {
		if((text == null) || (text.trim().isEmpty())) {
			LocaleText localeText = new LocaleText();
			localeText.setText(defaultLocale, text);
			return localeText;
		} else {
			try {
				return parse(text);
			} catch(Exception e) {
				LocaleText localeText = new LocaleText();
				localeText.setText(defaultLocale, text);
				return localeText;
			}
		}
	}
	
	/**
	 * Throws on malformed input. The input must be a JSON object whose keys are locale names and
	 * whose values are strings.
	 */
	public static LocaleText parse(String text){
		return builder.create().fromJson(text, LocaleText.class);
	}
	
	/**
	 * Returns JSON, so anything that shows this object through toString shows the JSON, not a
	 * single text.
	 */
	@Override
	public String toString() {
		return toJson();
	}
}
