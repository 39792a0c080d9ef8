package de.selnenia.ui.fx.propertysheet.editors;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.web.HTMLEditor;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class HTMLPropertyEditor extends AbstractPropertyEditor<String, HTMLEditor> 
{

	private final SimpleStringProperty HtmlTextProperty = new SimpleStringProperty();
	
	public HTMLPropertyEditor(PropertySheet.Item property) 
	{
		super(property, new HTMLEditor());
		
	}

	@Override
	public void setValue(String value) 
	{
		// Property and editor are set together so both hold the same text until the next edit.
		HtmlTextProperty.set(value);
		getEditor().setHtmlText(value);
	}
	
	 /**
	  * Copies the editor's current HTML into the property at call time; typing alone does not
	  * update it.
	  */
	 @Override
	    protected StringProperty getObservableValue() 
	 {
		 HtmlTextProperty.set(getEditor().getHtmlText());
		 return HtmlTextProperty;
	 }
}
