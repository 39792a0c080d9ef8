/*
 * Hooks a TreeView's root so that LazyTreeItem's pre- and post-load events are handled. Before
 * loaded children are swapped in, the selection is cleared, and both events are consumed. A root
 * listener moves the handlers whenever the root changes. It is invoked once at install time for
 * the current root.
 */
package de.selnenia.ui.fx.controls.tree;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

public class TreeViewUtils {

    /**
     * Installs a selection bug workaround for TreeView.
     *
     * @param tree
     */
    public static <T> void installSelectionBugWorkaround(TreeView<T> tree) {
        // Runs before the children are replaced: the whole selection is cleared and the event is
        // consumed.
        EventHandler<TreeItem.TreeModificationEvent<T>> preAdd = event -> {
            event.consume();
            tree.getSelectionModel().clearSelection();
        };
        EventHandler<TreeItem.TreeModificationEvent<T>> postAdd = event -> {
            event.consume();
        };

        // The same handler instances are removed from the old root and added to the new one, so
        // swapping roots leaves no handlers on the old root.
        ChangeListener<TreeItem<T>> rootListener = (observable, oldValue, newValue) -> {
            if (oldValue != null) {
                oldValue.removeEventHandler(LazyTreeItem.preAddLoadedChildrenEvent(), preAdd);
                oldValue.removeEventHandler(LazyTreeItem.postAddLoadedChildrenEvent(), postAdd);
            }
            if (newValue != null) {
                newValue.addEventHandler(LazyTreeItem.preAddLoadedChildrenEvent(), preAdd);
                newValue.addEventHandler(LazyTreeItem.postAddLoadedChildrenEvent(), postAdd);
            }
        };

        //init
        rootListener.changed(tree.rootProperty(), null, tree.getRoot());

        //add listener
        tree.rootProperty().addListener(rootListener);
    }

    private TreeViewUtils() {
    }
}
