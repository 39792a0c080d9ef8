/*
 * Orders model elements in two ways. COMPARATOR looks only at the visual position. compareTo falls
 * back to the text and then to the hash code, so that distinct elements seldom compare equal.
 */
package de.selnenia.ui.model;

import java.util.Comparator;

public interface UIModelElement extends Comparable<Object>, UILabeledElement{
	static class ElementComparator implements Comparator<UIModelElement>{

		@Override
		public int compare(UIModelElement o1, UIModelElement o2) {
			// == compares Integer references. Equal values that are not the same object fall
			// through to Integer.compare, which still returns 0. A null position sorts before any
			// number here.
			if(o1.getVisualOrderPosition() == o2.getVisualOrderPosition()){
				return 0;
			} else if(o1.getVisualOrderPosition() == null) {
				return -1;
			} else if(o2.getVisualOrderPosition() == null) {
				return 1;
			} else {
				return Integer.compare(o1.getVisualOrderPosition(), o2.getVisualOrderPosition());
			}
		}
		
	}
	
	public final static Comparator<UIModelElement> COMPARATOR = new ElementComparator();
	
	default Integer getVisualOrderPosition() {
		return null;
	}
	
	@Override
	default int compareTo(Object o) {
		if(o == null) {
			return 1;
		} else if(equals(o)){
			return 0;
		} else {
			Integer myOrderPos = getVisualOrderPosition();
			
			Integer oOrderPos = null;
			if(o instanceof UIModelElement){
				oOrderPos = ((UIModelElement)o).getVisualOrderPosition();
			}
			
			if(myOrderPos != null && oOrderPos  == null) {
				return -1;
			} else if(oOrderPos != null && myOrderPos == null) {
				return 1;
			} else if(myOrderPos != null && oOrderPos != null &&
					!myOrderPos.equals(oOrderPos)){
				return myOrderPos.compareTo(oOrderPos);
			} else {
				// If the other element's text is null, this one sorts after it, even when both
				// texts are null.
				if(o.toString() == null) {
					return 1;
				} else if(toString() == null) {
					return -1;
				} else {
					int result = toString().compareTo(o.toString());
					if(result != 0) {
						return result;
					} else {
						// This is the last tiebreak. Two distinct elements with the same text and
						// colliding hash codes still return 0.
						return Integer.compare(this.hashCode(), o.hashCode());
					}
				}
			}
		}
	}
}
