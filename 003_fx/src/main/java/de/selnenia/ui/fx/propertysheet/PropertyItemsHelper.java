/*
 * Static helpers over a property sheet's item list. They act only on PropertyItem instances and
 * skip other PropertySheet.Item kinds. Two methods fold each item's hasChanges or invalid property
 * into one OR binding that starts from a constant false, so an empty list, or one with no
 * PropertyItem, yields a value that stays false.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;

import java.util.Collection;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.ObservableList;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.control.PropertySheet.Item;

public class PropertyItemsHelper {
	
	/**
	 * Each loop step wraps the previous result, so n PropertyItems make a chain of n Bindings.or
	 * levels. The chain is built once, so items added to the collection later are not included.
	 */
	public static ObservableBooleanValue createHasChangesProperty(Collection<Item> items) {
		ObservableBooleanValue hasChanges = new SimpleBooleanProperty(false);
		
		for(Item item : items) {
			if (item instanceof PropertyItem<?> propertyItem) {
				hasChanges = Bindings.or(hasChanges, propertyItem.hasChangesProperty());
			}
		}
		
		return hasChanges;
	}
	
	
	/**
	 * Accepts a collection of any Item subtype, unlike the two binding builders, which need
	 * exactly Collection<Item>.
	 */
	public static <T extends Item> void resetHasChangesProperties(Collection<T> items) {
		for(Item item : items) {
			if (item instanceof PropertyItem<?> propertyItem) {
				propertyItem.resetChanges();
			}
		}
	}
	
	
	/**
	 * Built the same way as createHasChangesProperty, but over invalidProperty; it is true while
	 * any included item is invalid.
	 */
	public static ObservableBooleanValue createHasErrorsProperty(Collection<Item> items) {
		ObservableBooleanValue hasErrors = new SimpleBooleanProperty(false);
		
		for(Item item : items) {
			if (item instanceof PropertyItem<?> propertyItem) {
				hasErrors = Bindings.or(hasErrors, propertyItem.invalidProperty());
			}
		}
		
		return hasErrors;
	}	
	
	
	public static void setReadOnly(Collection<PropertySheet.Item> items) {
		for(Item item : items) {
			if (item instanceof PropertyItem<?> propertyItem) {
				propertyItem.setReadOnly(true);
			}
		}
	}
	
	
	/**
	 * Overwrites each item's category with the given one, then adds all of the items with a single
	 * addAll call.
	 */
	public static void addPropertyItems(ObservableList<PropertySheet.Item> itemsContainer, String category, PropertyItem<?>... items) {
		for(PropertyItem<?> item : items) {
			item.setCategory(category);
		}
		
		itemsContainer.addAll(items);
	}
	
	
}
