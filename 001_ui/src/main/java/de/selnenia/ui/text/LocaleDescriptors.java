/*
 * A registry of locale descriptors for the whole process, which can be set only once.
 */
package de.selnenia.ui.text;

public class LocaleDescriptors {
	private static LocaleDescriptor[] DESCRIPTORS = null;
	
	/**
	 * A second call throws, even if the first call passed null. The array is kept by reference, so
	 * later changes by the caller show through. Before init, getDescriptors returns null.
	 */
	public static void init(LocaleDescriptor[] descriptors) throws Exception {
		if(DESCRIPTORS != null) {
			throw new Exception("Descriptors allready initialized");
		}
		DESCRIPTORS = descriptors;
	}
	
	public static LocaleDescriptor[] getDescriptors() {
		return DESCRIPTORS;
	}
}
