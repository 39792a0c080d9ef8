/*
 * Gives implementors a numeric sort position and a shared comparator that orders them ascending by
 * it.
 */
package de.selnenia.ui.model;

import java.util.Comparator;

public interface ComparableEnum{
	Comparator<ComparableEnum> COMPARATOR = (sp1,sp2)->Integer.compare(sp1.getSortOrder(), sp2.getSortOrder());
	int getSortOrder();
}
