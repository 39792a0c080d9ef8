package de.selnenia.ui.fx.utils;

import de.selnenia.ui.model.UILabeledElement;
import de.selnenia.ui.model.UIModelElement;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.beans.property.Property;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Paint;

/**
 * Set of helper methods for JavaFX UI development
 *
 */
public class FXUtils
{
    /**
     * Method calculated real index of visible tree node (include parent and nested items)
     *
     * @param tree
     *            is {@link TreeTableView} for calculation
     * @param item
     *            is {@link TreeItem} for calculation
     * @return real index of item
     */
    public static <S> Integer getTreeTableViewItemIndex(TreeTableView<S> tree, TreeItem<S> item)
    {
        /** Prepare counter and find tree root **/
        TreeItem<S> currentItem = tree.getRoot();
        // Walks visible rows in pre-order from the root until item is reached, so i counts the
        // rows before item with the root as row 0. Example: the root is expanded with children A
        // and B, A is collapsed, and item is B. Root to A gives 1, A to B gives 2, so the result
        // is 2 with the root shown and 1 without. With no root the loop never runs and the result
        // is 0, or -1 when the root is hidden.
        Integer i = 0;

        /**
         * Main loop
         */
        while (currentItem != null && (currentItem != item))
        {
            i++;
            /**
             * Move pointer to next item
             */
            if (currentItem.isExpanded() && currentItem.getChildren().size() > 0)
            {
                /**
                 * If item has childs move to first child
                 */
                currentItem = currentItem.getChildren().get(0);
            }
            else
            {
                /**
                 * If item has no childs
                 */
                while (currentItem.getParent() != null)
                {
                    /**
                     * Loop from current position to root.
                     *
                     * Current position is item that has no childs
                     *
                     * If there is next neighbor of parent for current position
                     * pointer go to next item and break loop
                     *
                     * In other case parameter uptade now for parent and
                     * procedure repeat. Where we should go upright from the
                     * anchors
                     */
                    TreeItem<S> parentItem = currentItem.getParent();
                    List<TreeItem<S>> parentChilds = parentItem.getChildren();
                    int myPosition = parentChilds.indexOf(currentItem);

                    // If there is no later sibling, climb to the parent and try again. A leaf or
                    // collapsed last child resumes at the next sibling of the nearest ancestor
                    // that has one.
                    if (parentChilds.size() - 1 > myPosition)
                    {
                        currentItem = parentChilds.get(myPosition + 1);
                        break;
                    }
                    else
                    {
                        currentItem = parentItem;
                    }
                }
                /**
                 * If we reach last node (root) then cycle should break
                 */
                if (currentItem == tree.getRoot())
                {
                    // Climbing ended at the root without meeting item, so item is under a
                    // collapsed ancestor or not in this tree.
                    return null;
                }
            }
        }
        /*
         * If view doesn't show root node, then we should decrease count of items,
         * because root of tree is not displayed
         */
        if (tree.showRootProperty().getValue())
        {
            return i;
        }
        else
        {
            return i - 1;
        }
    }

    /**
     * Method calculated real index of visible tree node (include parent and
     * nested items)
     *
     * @param tree
     *            is {@link TreeView} for calculation
     * @param item
     *            is {@link TreeItem} for calculation
     * @return real index of item
     */
    public static <S> Integer getTreeViewItemIndex(TreeView<S> tree, TreeItem<S> item)
    {

        /**
         * Prepare counter and find tree root
         **/
        TreeItem<S> currentItem = tree.getRoot();
        // Same visible-row walk as getTreeTableViewItemIndex, including the null results.
        Integer i = 0;

        /**
         * Main loop
         */
        while (currentItem != null && (currentItem != item))
        {
            i++;
            /**
             * Move pointer to next item
             */
            if (currentItem.isExpanded() && currentItem.getChildren().size() > 0)
            {
                /**
                 * If item has childs move to first child
                 */
                currentItem = currentItem.getChildren().get(0);
            }
            else
            {
                /**
                 * If item has no childs
                 */
                while (currentItem.getParent() != null)
                {
                    /**
                     * Loop from current position to root.
                     *
                     * Current position is item that has no childs
                     *
                     * If there is next neighbor of parent for current position
                     * pointer go to next item and break loop
                     *
                     * In other case parameter uptade now for parent and
                     * procedure repeat. Where we should go upright from the
                     * anchors
                     */
                    TreeItem<S> parentItem = currentItem.getParent();
                    List<TreeItem<S>> parentChilds = parentItem.getChildren();
                    int myPosition = parentChilds.indexOf(currentItem);

                    if (parentChilds.size() - 1 > myPosition)
                    {
                        currentItem = parentChilds.get(myPosition + 1);
                        break;
                    }
                    else
                    {
                        currentItem = parentItem;
                    }
                }
                /**
                 * If we reach last node (root) then cycle should break
                 */
                if (currentItem == tree.getRoot())
                {
                    return null;
                }
            }
        }
        /*
         * If view doesn't show root node, then we should decrease count of items,
         * because root of tree is not displayed
         */
        if (tree.showRootProperty().getValue())
        {
            return i;
        }
        else
        {
            return i - 1;
        }
    }

    /**
     * Add listener on double click for nodes of {@link TreeTableView}
     *
     * @param treeTableView
     *            is {@link TreeTableView} for listening
     * @param targetType
     *            is type for filter value in the node
     * @param doubleClickEvent
     *            is {@link EventHandler} for executing after filtering
     */
    @SuppressWarnings("unchecked")
    public static <T> void addOnMouseDoubleClickListener(final TreeTableView<?> treeTableView,
            final Class<T> targetType, final ViewClickEvent<T> doubleClickEvent)
    {
        // The handler already set is kept and run first, so installing several listeners chains
        // them.
        final EventHandler<? super MouseEvent> oldHandler = treeTableView.getOnMouseClicked();

        treeTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent)
            {
                if (oldHandler != null)
                {
                    oldHandler.handle(mouseEvent);
                }

                // A click count of 2 or more also fires on the third and later clicks of a series.
                // Clicks outside any cell, such as on headers or empty space, are ignored.
                if (mouseEvent.getClickCount() >= 2 && nestedInNodeType(
                        mouseEvent.getPickResult().getIntersectedNode(), TreeTableCell.class))
                {
                    TreeTableCell<UILabeledElement, ?> cell = findParent(mouseEvent.getPickResult().getIntersectedNode(),
                            TreeTableCell.class);
                    // Only the row item is used, and only when it is of targetType. Empty rows
                    // have a null item and are skipped.
                    if (cell.getTreeTableRow().getItem() != null && targetType
                            .isAssignableFrom(cell.getTreeTableRow().getItem().getClass()))
                    {
                        doubleClickEvent.onClick((T) cell.getTreeTableRow().getItem());
                    }
                }
            }
        });
    }

    /**
     * Add listener on double click for nodes of {@link TableView}
     *
     * @param tableView
     *            is {@link TableView} for listening
     * @param targetItemType
     *            is type for filter value in the node
     * @param doubleClickEvent
     *            is {@link EventHandler} for executing after filtering
     */
    @SuppressWarnings("unchecked")
    public static <T> void addOnMouseDoubleClickListener(final TableView<?> tableView, final Class<T> targetItemType,
            final ViewClickEvent<T> doubleClickEvent)
    {
        final EventHandler<? super MouseEvent> oldHandler = tableView.getOnMouseClicked();

        tableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent)
            {
                if (oldHandler != null)
                {
                    oldHandler.handle(mouseEvent);
                }

                if (mouseEvent.getClickCount() >= 2 && nestedInNodeType(
                        mouseEvent.getPickResult().getIntersectedNode(), TableCell.class))
                {
                    TableCell<UILabeledElement, ?> cell = findParent(mouseEvent.getPickResult().getIntersectedNode(),
                            TableCell.class);
                    // The cell value wins when it is of the target type. Otherwise the row item is
                    // tried.
                    if (cell.getItem() != null && targetItemType.isAssignableFrom(cell.getItem().getClass()))
                        doubleClickEvent.onClick((T) cell.getItem());
                    else if (cell.getTableRow() != null && cell.getTableRow().getItem() != null)
                    {
                        Object rowItem = cell.getTableRow().getItem();
                        if (targetItemType.isAssignableFrom(rowItem.getClass()))
                            doubleClickEvent.onClick((T) rowItem);
                    }
                }
            }
        });
    }

    /**
     * Add listener on double click for nodes of {@link ListView}
     *
     * @param listView
     *            is {@link ListView} for listening
     * @param targetItemType
     *            is type for filter value in the node
     * @param doubleClickEvent
     *            is {@link EventHandler} for executing after filtering
     */
    @SuppressWarnings("unchecked")
    public static <T> void addOnMouseDoubleClickListener(final ListView<?> listView, final Class<T> targetItemType,
            final ViewClickEvent<T> doubleClickEvent)
    {
        final EventHandler<? super MouseEvent> oldHandler = listView.getOnMouseClicked();

        listView.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent)
            {
                if (oldHandler != null)
                {
                    oldHandler.handle(mouseEvent);
                }

                if (mouseEvent.getClickCount() >= 2
                        && nestedInNodeType(mouseEvent.getPickResult().getIntersectedNode(), ListCell.class))
                {
                    @SuppressWarnings("rawtypes")
                    ListCell cell = findParent(mouseEvent.getPickResult().getIntersectedNode(), ListCell.class);
                    if (cell.getItem() != null && targetItemType.isAssignableFrom(cell.getItem().getClass()))
                    {
                        doubleClickEvent.onClick((T) cell.getItem());
                    }
                    else if (cell.getItem() != null)
                    {
                        Object rowItem = cell.getItem();
                        if (targetItemType.isAssignableFrom(rowItem.getClass()))
                            doubleClickEvent.onClick((T) rowItem);
                    }
                }
            }
        });
    }

    /**
     * Bind property to the item of the clicked row of {@link TreeTableView}
     *
     * @param treeTableView
     *            is {@link TreeTableView} for listening
     * @param focusedProperty
     *            is {@link Property} that receives the clicked item
     */
    public static <T> void bindFocusedProperty(final TreeTableView<? super T> treeTableView,
            final Property<T> focusedProperty)
    {
        final EventHandler<? super MouseEvent> oldHandler = treeTableView.getOnMouseClicked();

        treeTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @SuppressWarnings("unchecked")
            @Override
            public void handle(MouseEvent mouseEvent)
            {
                if (oldHandler != null)
                {
                    oldHandler.handle(mouseEvent);
                }

                // Any click inside a cell updates the property, not only a double click.
                if (nestedInNodeType(mouseEvent.getPickResult().getIntersectedNode(), TreeTableCell.class))
                {
                    TreeTableCell<Object, ?> cell = findParent(mouseEvent.getPickResult().getIntersectedNode(),
                            TreeTableCell.class);
                    // Any exception while reading the row item or setting the value leaves the
                    // property null.
                    try
                    {
                        Object item = cell.getTreeTableRow().getItem();
                        focusedProperty.setValue((T) item);
                    }
                    catch (Exception e)
                    {
                        focusedProperty.setValue(null);
                    }
                }
            }
        });
    }

    /**
     * Check whether the node is nested in a node of the given type.
     *
     * @param node
     *            is current node to check
     * @param parentClass
     *            is parent node class for check
     * @return TRUE if we are nested,
     * @return FALSE if we are outside the parent node
     */
    public static boolean nestedInNodeType(Node node, Class<?> parentClass)
    {
        // Checks the node itself and then each ancestor. Reaching the top without a match gives
        // false.
        if (node == null)
            return false;

        if (parentClass.isAssignableFrom(node.getClass()))
        {
            return true;
        }
        return nestedInNodeType(node.getParent(), parentClass);
    }

    /**
     * Find parend nodes from current position with unlimited loop
     *
     * @param node
     *            is current node
     * @param parentClass
     *            is class for searching
     * @return {@link Node} is target parent node
     */
    public static <T extends Node> T findParent(Node node, Class<T> parentClass)
    {
        return findParent(node, parentClass, -1);
    }

    /**
     * Find parend nodes from current position with iterations limit
     *
     * @param node
     *            is current node
     * @param parentClass
     *            is class for searching
     * @param maxIterations
     *            is iteration count. If this param is negative then loop will
     *            unlimited
     * @return {@link Node} is target parent node
     */
    public static <T extends Node> T findParent(Node node, Class<T> parentClass, int maxIterations)
    {
        if (node == null)
            return null;

        if (parentClass.isAssignableFrom(node.getClass()))
        {
            return (T) node;
        }
        // maxIterations counts parent steps: 0 checks only node, and 2 checks node, parent and
        // grandparent. A negative value never reaches 0, so the walk runs to the top of the scene
        // graph.
        if (maxIterations == 0)
        {
            return null;
        }
        return findParent(node.getParent(), parentClass, maxIterations - 1);
    }

    /**
     * Find child node in current node
     *
     * @param node
     *            is root node for search
     * @param childClass
     *            is class of searched node
     */
    public static <T extends Node> T findChild(Node node, Class<T> childClass)
    {
        // Depth-first in child order, the node itself included. The first match is returned.
        if (node == null)
            return null;

        if (childClass.isAssignableFrom(node.getClass()))
        {
            return (T) node;
        }

        if (node instanceof Parent)
        {
            for (Node child : ((Parent) node).getChildrenUnmodifiable())
            {
                T item = findChild(child, childClass);
                if (item != null)
                {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Find child nodes in current node
     *
     * @param node
     *            is root node for search
     * @param childClass
     *            is class of searched node
     */
    public static <T extends Node> Set<T> findChildren(Node node, Class<T> childClass)
    {
        return findChildren(node, childClass, e -> true);
    }

    /**
     * Find child nodes in current node by {@link Class} and {@link Predicate}
     *
     * @param node
     *            is root node for search
     * @param childClass
     *            is class of searched node
     * @param matcher
     *            is predicate for check found element
     */
    public static <T extends Node> Set<T> findChildren(Node node, Class<T> childClass, Predicate<T> matcher)
    {
        // Insertion order keeps matches in pre-order.
        Set<T> elements = new LinkedHashSet<T>();
        // A null node gives null, not an empty set.
        if (node == null)
        {
            return null;
        }

        if (childClass.isAssignableFrom(node.getClass()))
        {
            T foundElement = ((T) node);
            if (matcher.test(foundElement))
                elements.add(foundElement);
        }

        if (node instanceof Parent)
        {
            for (Node child : ((Parent) node).getChildrenUnmodifiable())
            {
                elements.addAll(findChildren(child, childClass, matcher));
            }
        }
        return elements;
    }

    /**
     * Add search listener by typing to {@link TreeView}
     *
     * @param view
     *            is {@link TreeView}}
     */
    public static void addKeySearcher(final TreeView<?> view)
    {
        // This state is shared by the key handler and the reset thread, and every access is
        // synchronized on it.
        final KeySearcherParams ksp = new KeySearcherParams();
        // The view holds its latest searcher; the thread holds the view only weakly and ends once
        // the view is gone or another searcher was added to it.
        view.getProperties().put(KeySearcherParams.class, ksp);
        final WeakReference<TreeView<?>> viewReference = new WeakReference<>(view);
        // Polls every 300 ms and clears the typed prefix once its deadline has passed. The prefix
        // therefore resets between 1 and about 1.3 seconds after the last key.
        Thread resetThread = new Thread()
        {
            @Override
            public void run()
            {
                while (viewReference.get() != null
                        && viewReference.get().getProperties().get(KeySearcherParams.class) == ksp)
                {
                    LocalDateTime resetTs = null;
                    synchronized (ksp)
                    {
                        // The deadline is read under the lock and compared outside it.
                        resetTs = ksp.resetTs;
                    }

                    if (resetTs != null && LocalDateTime.now().isAfter(resetTs))
                    {
                        synchronized (ksp)
                        {
                            ksp.resetTs = null;
                            ksp.filterText = "";
                        }
                    }

                    try
                    {
                        Thread.sleep(300);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };

        // a daemon, so that it does not keep the program running after its window closed
        resetThread.setDaemon(true);
        resetThread.start();

        view.setOnKeyTyped(new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(KeyEvent keyEvent)
            {
                String filter = null;
                synchronized (ksp)
                {
                    // Appends the character and pushes the deadline one second ahead. Typing "a"
                    // then "b" within a second searches for "ab".
                    filter = ksp.filterText += keyEvent.getCharacter();
                    ksp.resetTs = LocalDateTime.now().plusSeconds(1);
                }
                // The prefix is trimmed and lower-cased to match how findTreeItem normalises
                // labels.
                filter = filter.trim().toLowerCase();

                if (!filter.trim().isEmpty() && view.getRoot() != null)
                {
                    // Takes the first match in pre-order over the whole tree, collapsed branches
                    // included.
                    final TreeItem treeItem = findTreeItem(view.getRoot(), filter);
                    if (treeItem != null)
                    {
                        Platform.runLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The index is null when the match sits under a collapsed
                                // ancestor. Then the item is only selected, without scrolling.
                                Integer index = getTreeViewItemIndex(view, treeItem);
                                if (index != null)
                                {
                                    view.scrollTo(index);
                                }
                                view.getSelectionModel().select(treeItem);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Add search listener by typing to {@link TreeTableView}
     *
     * @param view
     *            is {@link TreeTableView}}
     */
    public static void addKeySearcher(final TreeTableView<?> view)
    {
        // Same typed-prefix search as the TreeView variant.
        final KeySearcherParams ksp = new KeySearcherParams();
        // The view holds its latest searcher; the thread holds the view only weakly and ends once
        // the view is gone or another searcher was added to it.
        view.getProperties().put(KeySearcherParams.class, ksp);
        final WeakReference<TreeTableView<?>> viewReference = new WeakReference<>(view);
        Thread resetThread = new Thread()
        {
            @Override
            public void run()
            {
                while (viewReference.get() != null
                        && viewReference.get().getProperties().get(KeySearcherParams.class) == ksp)
                {
                    LocalDateTime resetTs = null;
                    synchronized (ksp)
                    {
                        resetTs = ksp.resetTs;
                    }

                    if (resetTs != null && LocalDateTime.now().isAfter(resetTs))
                    {
                        synchronized (ksp)
                        {
                            ksp.resetTs = null;
                            ksp.filterText = "";
                        }
                    }

                    try
                    {
                        Thread.sleep(300);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };

        // a daemon, so that it does not keep the program running after its window closed
        resetThread.setDaemon(true);
        resetThread.start();

        view.setOnKeyTyped(new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(KeyEvent keyEvent)
            {
                String filter = null;
                synchronized (ksp)
                {
                    filter = ksp.filterText += keyEvent.getCharacter();
                    ksp.resetTs = LocalDateTime.now().plusSeconds(1);
                }
                filter = filter.trim().toLowerCase();

                if (!filter.trim().isEmpty() && view.getRoot() != null)
                {
                    final TreeItem treeItem = findTreeItem(view.getRoot(), filter);
                    if (treeItem != null)
                    {
                        Platform.runLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Integer index = getTreeTableViewItemIndex(view, treeItem);
                                if (index != null)
                                {
                                    view.scrollTo(index);
                                }
                                view.getSelectionModel().select(treeItem);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Search tree item recursive the tree node by text from root
     *
     * @param rootItem
     *            is item from searching
     * @param containsText
     *            is searched text
     * @return {@link TreeItem} is target item
     */
    public static <T> TreeItem<T> findTreeItem(TreeItem<T> rootItem, String containsText)
    {
        // Matches by prefix of the trimmed, lower-cased toString(), so the text passed in must
        // already be lower-case. An item is checked before its children, so a matching parent wins
        // over its descendants.
        if (rootItem.getValue() != null && rootItem.getValue().toString() != null
                && rootItem.getValue().toString().trim().toLowerCase().startsWith(containsText))
        {
            return rootItem;
        }
        else
        {
            for (TreeItem<T> child : rootItem.getChildren())
            {
                TreeItem<T> childResult = findTreeItem(child, containsText);
                if (childResult != null)
                {
                    return childResult;
                }
            }
        }
        return null;
    }

    /**
     * Sort tree items by their {@link UILabeledElement} values
     *
     * @param treeItems
     *            is list of items to sort
     */
    public static <T extends UILabeledElement> void sortTreeItems(List<TreeItem<T>> treeItems)
    {
        Collections.sort(treeItems, new Comparator<TreeItem<T>>()
        {
            @Override
            public int compare(TreeItem<T> o1, TreeItem<T> o2)
            {
                // Uses UIModelElement.compareTo from whichever side implements it. When only o2
                // does, its result is negated to keep o1-first order. Otherwise the toString()
                // values are compared.
                if (o1.getValue() instanceof UIModelElement)
                    return ((UIModelElement) o1.getValue()).compareTo(o2.getValue());
                else
                    if (o2.getValue() instanceof UIModelElement)
                        return ((UIModelElement) o2.getValue()).compareTo(o1.getValue()) * -1;
                    else
                        return o1.getValue().toString().compareTo(o2.getValue().toString());
            }
        });
    }

    /**
     * Sort child items of current item and of all nested items recursively
     *
     * @param treeItem
     *            is current item
     */
    public static <T extends UILabeledElement> void sortTreeItemsTree(TreeItem<T> treeItem)
    {
        // Sorts this level in place, then each child's level, collapsed branches included.
        sortTreeItems(treeItem.getChildren());

        treeItem.getChildren().forEach(c -> sortTreeItemsTree(c));
    }

    public static void runAndWait(final Runnable run) throws InterruptedException, ExecutionException
    {
        runAndWait(() -> {
            run.run();
            return null;
        });
    }

    /**
     * Runs the callable on the FX application thread and blocks the caller until it finishes. On
     * the FX thread itself it runs inline, because waiting there would block the thread that has
     * to do the work.
     */
    public static <V> V runAndWait(final Callable<V> run) throws InterruptedException, ExecutionException
    {
        final ExecutionResultHolder<V> resultHolder = new ExecutionResultHolder<>();
        if (Platform.isFxApplicationThread())
        {
            try
            {
                resultHolder.result = run.call();
            }
            catch (Exception e)
            {
                throw new ExecutionException(e);
            }
        }
        else
        {
            final Lock lock = new ReentrantLock();
            final Condition condition = lock.newCondition();
            final ThrowableWrapper throwableWrapper = new ThrowableWrapper();
            // The caller takes the lock before posting the task. The task's own lock() then waits
            // until await() releases it, so signal() cannot fire before the caller is waiting.
            lock.lock();
            try
            {
                Platform.runLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lock.lock();
                        try
                        {
                            resultHolder.result = run.call();
                        }
                        catch (Throwable e)
                        {
                            // Any Throwable, errors included, is kept and rethrown in the waiting
                            // thread wrapped in ExecutionException.
                            throwableWrapper.t = e;
                        }
                        finally
                        {
                            try
                            {
                                resultHolder.done = true;
                                condition.signal();
                            }
                            finally
                            {
                                lock.unlock();
                            }
                        }
                    }
                });
                // await() releases the lock while waiting and takes it back once the task has
                // signalled; it is repeated until the task is done, since await may wake early.
                while (!resultHolder.done)
                    condition.await();
                if (throwableWrapper.t != null)
                    throw new ExecutionException(throwableWrapper.t);
            }
            finally
            {
                lock.unlock();
            }
        }
        // The result is volatile because it is written on the FX thread and read here on the
        // caller's thread.
        return resultHolder.result;
    }

    /**
     * Records item values rather than TreeItem objects.
     */
    public static <T> TreeViewState<T> getViewState(TreeView<T> treeView)
    {
        TreeViewState<T> state = new TreeViewState<>();
        if (treeView.getRoot() == null)
            return state;

        for (TreeItem<T> selectedItem : treeView.getSelectionModel().getSelectedItems())
        {
            if (selectedItem != null)
                state.addSelectedItem(selectedItem.getValue());
        }

        // Breadth-first walk. Children of collapsed items are not visited, so expanded items
        // inside a collapsed branch are not recorded.
        LinkedList<TreeItem<T>> pool = new LinkedList<>();
        pool.add(treeView.getRoot());

        while (!pool.isEmpty())
        {
            TreeItem<T> treeItem = pool.remove();
            if (treeItem.isExpanded())
            {
                state.addExpandedItem(treeItem.getValue());
                pool.addAll(treeItem.getChildren());
            }
        }

        return state;
    }

    public static <T> void restoreViewState(TreeView<T> treeView, TreeViewState<T> state)
    {
        // Clears first so only recorded values end up selected.
        treeView.getSelectionModel().clearSelection();
        if (treeView.getRoot() == null)
            return;

        LinkedList<TreeItem<T>> pool = new LinkedList<>();
        pool.add(treeView.getRoot());

        while (!pool.isEmpty())
        {
            TreeItem<T> treeItem = pool.remove();
            // Visits every item, including those under collapsed parents, because restoring may
            // expand them.
            pool.addAll(treeItem.getChildren());
            // Children are queued before this check, so items below a null-valued item are still
            // restored.
            if (treeItem.getValue() == null)
            {
                continue;
            }

            if (state.isExpanded(treeItem.getValue()))
            {
                treeItem.setExpanded(true);
                TreeItem<T> parentItem = treeItem.getParent();
                // Also expands ancestors so the restored item is visible. The walk stops at the
                // first ancestor that is already expanded.
                while (parentItem != null && !parentItem.isExpanded())
                {
                    parentItem.setExpanded(true);
                    parentItem = parentItem.getParent();
                }
            }

            if (state.isSelected(treeItem.getValue()))
            {
                // A selected item gets its ancestors expanded so the selection is visible. The
                // item itself is not expanded.
                TreeItem<T> parentItem = treeItem.getParent();
                while (parentItem != null && !parentItem.isExpanded())
                {
                    parentItem.setExpanded(true);
                    parentItem = parentItem.getParent();
                }
                treeView.getSelectionModel().select(treeItem);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // private execution classes
    /////////////////////////////////////////////////////////////////////////

    private static class ThrowableWrapper
    {
        Throwable t;
    }

    private static class KeySearcherParams
    {
        public String filterText = "";
        public LocalDateTime resetTs = null;
    }

    private static class ExecutionResultHolder<V>
    {
        private volatile V result;
        private boolean done;
    }

    ///////////////////////////////////////////////
    // color conversion
    ///////////////////////////////////////////////

    public static Color getAwtColor(Paint paint)
    {
        // Channels from 0.0 to 1.0 are scaled to 0–255 and truncated, so red 0.5 becomes 127.
        // Paints that are not plain colours, such as gradients, map to black.
        if (paint instanceof javafx.scene.paint.Color)
        {
            javafx.scene.paint.Color color = (javafx.scene.paint.Color) paint;
            return new Color((int) (color.getRed() * 255), (int) (color.getGreen() * 255),
                    (int) (color.getBlue() * 255), (int) (color.getOpacity() * 255));
        }
        return Color.BLACK;
    }

    public static javafx.scene.paint.Color getFXColor(java.awt.Paint paint)
    {
        if (paint instanceof java.awt.Color)
        {
            java.awt.Color color = (java.awt.Color) paint;
            // 0–255 channels become fractions. For example, 128 becomes about 0.502.
            return new javafx.scene.paint.Color(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0,
                    color.getAlpha() / 255.0);
        }
        return javafx.scene.paint.Color.BLACK;
    }

    /**
     * @param color
     *            - color to convert.
     * @return color as CSS {@code rgba(r, g, b, opacity)} string.
     */
    public static String toHexColor(javafx.scene.paint.Color color)
    {
        // Produces CSS rgba form. Opaque red gives "rgba(255, 0, 0, 1.000000)". Locale.US keeps a
        // dot as the decimal separator whatever the default locale.
        return String.format("rgba(%d, %d, %d, %s)", (int) (color.getRed() * 255), (int) (color.getGreen() * 255),
                (int) (color.getBlue() * 255), new Formatter(Locale.US).format("%f", color.getOpacity()));
    }
}
