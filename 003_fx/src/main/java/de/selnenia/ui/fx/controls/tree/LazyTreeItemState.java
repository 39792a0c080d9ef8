/*
 * Lifecycle of a lazy item's children: unloaded, loading, loaded, failed.
 */
package de.selnenia.ui.fx.controls.tree;

public enum LazyTreeItemState {
	New,
	Loading,
	Loaded,
	Error;
}
