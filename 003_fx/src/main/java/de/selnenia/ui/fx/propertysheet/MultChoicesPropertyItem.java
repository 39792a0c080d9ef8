/*
 * Holds a collection of selected values and a separate collection of allowed choices, both for
 * MultChoicesPropertyEditor. The value property is a private SimpleObjectProperty subclass that
 * wraps the caller's collection. setValue rewrites that collection in place instead of swapping
 * it, marks the item changed, and then calls fireValueChangedEvent itself, because the held
 * reference never changes. Choices are always stored as a fresh list. getValueText turns single
 * elements into display text, through an optional callback.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.FetchTextCallback;
import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.MultChoicesPropertyEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.controlsfx.property.editor.PropertyEditor;

public class MultChoicesPropertyItem<T> extends PropertyItem<Collection<T>> {

	/**
	 * Filled through setChoises, which stores an empty list for null and a copy otherwise, so
	 * later changes to the caller's collection do not reach it.
	 */
	private final SimpleObjectProperty<Collection<T>> choices = new SimpleObjectProperty<>();
	
	
	/**
	 * While this is null, getValueText falls back to toString.
	 */
	private FetchTextCallback<T> choiceTextCallback = null;
	
	
	public MultChoicesPropertyItem(String name, Collection<T> values, Collection<? extends T> choices) {
		this(null, name, values, choices);
	}
	
	/**
	 * The same collection serves as both value and choices, so every current value starts out as a
	 * choice.
	 */
	public MultChoicesPropertyItem(String category, String name, Collection<T> values) {
		this(category, name, null, values, values);
	}
	
	/**
	 * Same as the constructor above, except that the item is made read-only once construction is
	 * done.
	 */
	public MultChoicesPropertyItem(String category, String name, String description, Collection<T> values) {
		this(category, name, description, values, values);
		
		setReadOnly(true);
	}
	
	public MultChoicesPropertyItem(String category, String name, Collection<T> values, Collection<? extends T> choices) {
		this(category, name, null, values, choices);
	}
	
	/**
	 * The value property wraps the values collection itself, not a copy, so setValue later edits
	 * the caller's collection.
	 */
	public MultChoicesPropertyItem(String category, String name, String description, Collection<T> values, Collection<? extends T> choices) {
		super(category, name, description, new MCObjectProperty<>(values));
		
		setChoises(choices);
	}
	
	
	public Collection<T> getChoices() {
		return choices.get();
	}
	
	public void setChoises(Collection<? extends T> choices) {
		if (choices == null) {
			this.choices.set(new ArrayList<>());
		} else {
			this.choices.set(new ArrayList<>(choices));
		}
	}
	
	public ObjectProperty<Collection<T>> choicesProperty() {
		return choices;
	}
	

	@Override
	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		// Example: the held collection is [a, b] and setValue([b, c]) is called; the copy [b, c]
		// is taken, the held collection is cleared, then b and c are added, so the same collection
		// object now holds [b, c]. Values that are not collections, null included, are ignored.
		// The held collection must support clear and add.
		if(value instanceof Collection<?> newVals) {
			
			// Remove items
			Collection<T> oldVals = valueProperty().getValue();
			// A copy, since the new values may be the held collection itself.
			newVals = new ArrayList<>(newVals);
			oldVals.clear();
			
			// Add items
			for (Object newVal : newVals) {
				oldVals.add((T) newVal);				
			}
			
			// Set state dirty
			setHasChanges(true);
			
			// Notify listeners
			((MCObjectProperty<Collection<T>>) valueProperty()).fireValueChangedEvent();
		}		
	}

	
	@Override
	public Class<?> getType() {
		return null;
	}

	
	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(MultChoicesPropertyEditor.class);
	}
	
	

	public void setTextCallback(FetchTextCallback<T> callback) {
		this.choiceTextCallback = callback;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String getValueText(Object o) {
		// NULL_OBJECT, the marker from the base class, returns null before the callback is
		// consulted.
		if (o == NULL_OBJECT) {
			return null;
		}

		if (choiceTextCallback != null) {
			// The raw cast lets the element, typed only as Object here, reach a callback declared
			// for T.
			return ((FetchTextCallback) choiceTextCallback).getText(o);
		}
		
		return o != null ? o.toString() : null;
	}
	 
	
	/**
	 * Overrides fireValueChangedEvent only to make it public. It is protected in
	 * SimpleObjectProperty's hierarchy, and setValue in the outer class must call it after
	 * changing the held collection in place.
	 */
	private static final class MCObjectProperty<X> extends SimpleObjectProperty<X> {
		
		public MCObjectProperty(X initialValue) {
			super(initialValue);
		}
		
		@Override
		public void fireValueChangedEvent() {
			super.fireValueChangedEvent();
		}
		
	}

}
