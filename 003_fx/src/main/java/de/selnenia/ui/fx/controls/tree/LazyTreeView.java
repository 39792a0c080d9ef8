package de.selnenia.ui.fx.controls.tree;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

/**
 * A tree view with a selection bug workaround.
 * <p>
 * You can enable the workaround with the java argument: -Dfx.lazy_tree_view.install_selection_bug_workaround=true
 *
 * @param <T>
 */
@SuppressWarnings("restriction")
public class LazyTreeView<T> extends TreeView<T> {

	/**
	 * Read once when the class loads, so the system property must be set before the first
	 * LazyTreeView is created.
	 */
	private static final boolean INSTALL_TREE_VIEW_SELECTION_BUG_WORKAROUND = Boolean
			.getBoolean("fx.lazy_tree_view.install_selection_bug_workaround");

	public LazyTreeView() {
		this(null);
	}

	public LazyTreeView(TreeItem<T> root) {
		super(root);
		// The workaround hooks the current root and follows later root changes.
		if (INSTALL_TREE_VIEW_SELECTION_BUG_WORKAROUND) {
			TreeViewUtils.installSelectionBugWorkaround(this);
		}
	}

}
