/*
 * Wraps an observable object value in an ObjectBinding that mirrors it, so callers get the
 * ObjectExpression API, such as isNull or asString, over a plain ObservableObjectValue.
 */
package de.selnenia.ui.bindings;

import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.ObjectExpression;
import javafx.beans.value.ObservableObjectValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ObjectExpressions {

	@SuppressWarnings("unchecked")
	public static <T> ObjectExpression<T> createExpression(ObservableObjectValue<T> value){
		return new ObjectBinding<T>() {
			
			{
				// Binding to the value invalidates this binding on each change, and dispose
				// unbinds so the source no longer holds this binding's listener.
				super.bind(value);
			}
			
			@Override
			public void dispose() {
				super.unbind(value);
			}
			
			@Override
			protected T computeValue() {
				return value.get();
			}

			@Override
			public ObservableList<ObservableObjectValue<T>> getDependencies() {
				return FXCollections.singletonObservableList(value);
			}
			
		};
	}
	
}
