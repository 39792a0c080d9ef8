/*
 * Stand-in for the e4 locale change service, whose real one reads locales through OSGi services:
 * it sets the application context's locale and posts the locale change event.
 */
package de.selnenia.ui.stubs.e4;

import java.util.Locale;

import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.ILocaleChangeService;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.model.application.MApplication;

public class LocaleChangeServiceStub implements ILocaleChangeService {

	@Inject
	private MApplication application;

	@Inject
	private IEventBroker eventBroker;

	@Override
	public void changeApplicationLocale(Locale locale) {
		application.getContext().set(TranslationService.LOCALE, locale);
		eventBroker.post(ILocaleChangeService.LOCALE_CHANGE, locale);
	}

	/**
	 * Takes "de_CH" as well as "de-CH".
	 */
	@Override
	public void changeApplicationLocale(String localeString) {
		changeApplicationLocale(Locale.forLanguageTag(localeString.replace('_', '-')));
	}
}
