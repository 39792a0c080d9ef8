/*
 * Lets the caller decide the text an element shows: toString asks the set callback and falls back
 * to Object's default text when no callback is set.
 */
package de.selnenia.ui.model;

public class CustomUILabelElement implements UILabeledElement {
	
	/**
	 * Transient, so Java serialization skips it and a restored element shows the default text
	 * until a callback is set again.
	 */
	protected transient BuildTextLabelCallback buildTextLableCallback;
	
	
	public BuildTextLabelCallback getBuildTextLabelCallback() {
		return buildTextLableCallback;
	}
	
	public void setBuildTextLabelCallback(BuildTextLabelCallback blc){
		buildTextLableCallback = blc;
	}
	
	
	@Override
	public String toString() {
		if(buildTextLableCallback != null)
			return buildTextLableCallback.buildTextLabel(this);
		else
			return super.toString();	
	}
	
	public static interface BuildTextLabelCallback {
		public String buildTextLabel(CustomUILabelElement element);
	}
}
