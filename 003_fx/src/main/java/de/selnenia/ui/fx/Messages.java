/*
 * Holds localized UI strings: when the class loads, Eclipse NLS fills each public static String
 * field from the bundle key with the same name.
 */
package de.selnenia.ui.fx;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "de.selnenia.ui.fx.messages"; //$NON-NLS-1$

	public static String controls_CheckBoxDialog_header;
	public static String controls_CheckBoxDialog_title;
	
	public static String validator_Validators_cannot_be_empty;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
