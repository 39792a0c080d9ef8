/*
 * Keeps two sets of tree items, those marked expanded and those marked selected, so a caller can
 * later ask whether an item was in either set. Null items are ignored when added and answered
 * false on lookup.
 */
package de.selnenia.ui.fx.utils;

import java.util.HashSet;
import java.util.Set;

public class TreeViewState<T> {

    /**
     * Membership relies on the items' equals and hashCode, so adding an equal item twice keeps one
     * entry.
     */
    private final Set<T> expandedItems = new HashSet<>();
    private final Set<T> selectedItems = new HashSet<>();

    public void addExpandedItem(T item) {
        if (item == null) {
            return;
        }
        this.expandedItems.add( item );
    }

    public void addSelectedItem(T item) {
        if (item == null) {
            return;
        }
        this.selectedItems.add( item );
    }

    public boolean isExpanded(T item) {
        if (item == null) {
            return false;
        }
        return this.expandedItems.contains( item );
    }

    public boolean isSelected(T item) {
        if (item == null) {
            return false;
        }
        return this.selectedItems.contains( item );
    }
}
