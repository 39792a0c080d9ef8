/*
 * Adds a parent and a set of children to a model element, so that subtrees can be searched.
 */
package de.selnenia.ui.model;

import java.util.Set;

public interface UIStructuredElement<T> extends UIModelElement, IdObject{
	IdObject getParent();
	
	Set<T> getChildren();
	
	@SuppressWarnings("unchecked")
	default boolean containsChild(UIStructuredElement<T> c) {
		if(equals(c)){
			return true;
		} else {
			for(T child : getChildren()) {
				if((child instanceof UIStructuredElement<?>) && ((UIStructuredElement<T>)child).containsChild(c)) {
					return true;
				}
			}
			return false;
		}
	}
}
