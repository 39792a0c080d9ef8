package de.selnenia.ui.fx.propertysheet.editors;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.input.KeyEvent;
import javafx.scene.web.HTMLEditor;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class HTMLPropertyEditor extends AbstractPropertyEditor<String, HTMLEditor> 
{

	/**
	 * Made by getObservableValue, which the super constructor calls before this class's fields
	 * are set, but only for an editable item; the constructor calls it too for a read-only one.
	 */
	private SimpleStringProperty htmlTextProperty;
	
	public HTMLPropertyEditor(PropertySheet.Item property) 
	{
		super(property, new HTMLEditor());
		getObservableValue();
		// HTMLEditor has no property for its text, so what is typed is taken over on every key
		// and when the focus leaves the editor.
		getEditor().addEventHandler(KeyEvent.KEY_RELEASED, e -> htmlTextProperty.set(getEditor().getHtmlText()));
		getEditor().focusWithinProperty().addListener((o, wasFocused, focused) -> {
			if (!focused) {
				htmlTextProperty.set(getEditor().getHtmlText());
			}
		});
	}

	@Override
	public void setValue(String value) 
	{
		// Property and editor are set together so both hold the same text until the next edit.
		htmlTextProperty.set(value);
		getEditor().setHtmlText(value);
	}
	
	 /**
	  * Copies the editor's current HTML into the property, which the handlers above keep up to
	  * date.
	  */
	 @Override
	    protected StringProperty getObservableValue() 
	 {
		 if (htmlTextProperty == null) {
			 htmlTextProperty = new SimpleStringProperty();
		 }
		 htmlTextProperty.set(getEditor().getHtmlText());
		 return htmlTextProperty;
	 }
}
