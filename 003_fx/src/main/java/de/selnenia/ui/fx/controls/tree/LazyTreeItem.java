/*
 * Provides a JavaFX tree item whose children are produced on demand by a caller-supplied function.
 * A placeholder child makes the item expandable. The first expansion while the state is New, or
 * construction with a null value, starts a Task that calls the function. On success the Task
 * replaces the children and sets the state to Loaded or Error. It brackets that change with pre-
 * and post-add events fired at the tree's root item, which TreeViewUtils listens for.
 */
package de.selnenia.ui.fx.controls.tree;

import de.selnenia.ui.fx.bundle.Activator;
import de.selnenia.ui.fx.utils.TaskUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.control.TreeItem;

import org.eclipse.fx.core.log.Logger;

/**
 * Tree item with lazy children
 *
 *
 * @param <T>
 */
@SuppressWarnings("restriction")
public class LazyTreeItem<T> extends TreeItem<T> {

	private static Logger logger = Activator.getLoggerFactory()
			.createLogger(LazyTreeItem.class.getName());

	/**
	 * Custom subtypes of the tree notification event, so handlers registered for them on the root
	 * see only the start and end of a lazy load.
	 */
	private static final EventType<?> PRE_ADD_LOADED_CHILDREN = new EventType(TreeItem.treeNotificationEvent(),
			"PRE_ADD_LOADED_CHILDREN");
	private static final EventType<?> POST_ADD_LOADED_CHILDREN = new EventType(TreeItem.treeNotificationEvent(),
			"POST_ADD_LOADED_CHILDREN");

	/**
	 * Volatile because it is written in loadItems and in succeeded. Only New triggers a load on
	 * expansion, so a Loaded or Error item reloads only through refreshChildren.
	 */
	private volatile LazyTreeItemState state = LazyTreeItemState.New;

	private Function<TreeItem<T>, List<TreeItem<T>>> listCreator;

	private InvalidationListener branchExpandedEvent = eh -> {
		if (isExpanded() && state == LazyTreeItemState.New) {
			loadItems();
		}
	};

	public LazyTreeItem(T value, Function<TreeItem<T>, List<TreeItem<T>>> listCreator) {
		super(value);
		this.listCreator = listCreator;

		// Placeholder child so the item is not a leaf and shows an expand arrow before anything is
		// loaded; the clear in loadItems removes it.
		this.getChildren().add(new TreeItem<>());
		// A null value loads at once, without waiting for expansion.
		if (value == null) {
			loadItems();
		}
		expandedProperty().addListener(branchExpandedEvent);
	}

	public LazyTreeItem(T value, Collection<TreeItem<T>> children, Function<TreeItem<T>, List<TreeItem<T>>> listCreator) {
		super(value);
		this.listCreator = listCreator;
		this.getChildren().addAll(children);
		// The children are given, so expansion never calls listCreator here; refreshChildren still
		// can.
		state = LazyTreeItemState.Loaded;
		expandedProperty().addListener(branchExpandedEvent);
	}

	public LazyTreeItem(T value, T[] children, Function<TreeItem<T>, List<TreeItem<T>>> listCreator) {
		// Each array element becomes a child in state New with its own placeholder, sharing this
		// listCreator.
		this(value,Arrays.stream(children).map(v -> new LazyTreeItem<>(v, listCreator))
				.collect(Collectors.toList()),listCreator);
	}

	public LazyTreeItemState getState() {
		return state;
	}

	private Future<?> loadItems() {
		state = LazyTreeItemState.Loading;
		// Clearing leaves the branch empty while the task runs.
		getChildren().clear();
		Task<List<TreeItem<T>>> task = new Task<List<TreeItem<T>>>() {
			protected void succeeded() {
				super.succeeded();
				List<TreeItem<T>> list = getValue();
				if (list == null) {
					LazyTreeItem.this.state = LazyTreeItemState.Error;
				} else {
					LazyTreeItem.this.state = LazyTreeItemState.Loaded;
				}
				// find the tree root
				TreeItem<T> root = LazyTreeItem.this;
				// Walk up to the topmost ancestor, since the events are fired there, where a tree
				// view's handlers are registered.
				while (root.getParent() != null) {
					root = root.getParent();
				}

				// pre add children
				Event.fireEvent(root,
						new TreeItem.TreeModificationEvent<>(LazyTreeItem.preAddLoadedChildrenEvent(),
								LazyTreeItem.this));
				try {
					if (list != null) {
						if (!list.isEmpty()) {
							getChildren().setAll(list);
						} else if (!getChildren().isEmpty()) {
							getChildren().clear();
						} else {
							// add and remove a dummy child so the children change is still fired
							getChildren().add(new TreeItem<>());
							getChildren().clear();
						}
					} else {
						// A null result (Error) also ends with no children, adding a placeholder
						// first if needed so the clear still produces a children change.
						if (getChildren().isEmpty()) {
							getChildren().add(new TreeItem<>());
						}
						getChildren().clear();
					}
				} finally {
					// post add children
					Event.fireEvent(root,
									new TreeItem.TreeModificationEvent<>(LazyTreeItem.postAddLoadedChildrenEvent(),
											LazyTreeItem.this));
				}

			};

			@Override
			protected List<TreeItem<T>> call() throws Exception {
				try {
					return listCreator.apply(LazyTreeItem.this);
				}catch (Throwable exc) {
					// A failure goes to the thread's uncaught exception handler and becomes a null
					// result, so the task still succeeds and succeeded marks the item Error.
					Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exc);
					return null;
				}
			}
		};

		return TaskUtils.executeTask(task);
	}

	/**
	 * Refresh items of tree item
	 */
	public Future<?> refreshChildren() {
		return loadItems();
	}

	/**
	 * Unchecked cast so callers get the shared event type typed to their own item type.
	 */
	static <T> EventType<TreeItem.TreeModificationEvent<T>> preAddLoadedChildrenEvent() {
		return (EventType<TreeItem.TreeModificationEvent<T>>) PRE_ADD_LOADED_CHILDREN;
	}

	static <T> EventType<TreeItem.TreeModificationEvent<T>> postAddLoadedChildrenEvent() {
		return (EventType<TreeItem.TreeModificationEvent<T>>) POST_ADD_LOADED_CHILDREN;
	}
}
