/*
 * Exercises FXUtils, ColumnsPersistedState, TaskUtils and PersistenceWorker. The tests cover tree
 * state saved and restored, key search in a tree, double-clicks on table rows, the text form of
 * column state, and background tasks with their callbacks and progress display. Nodes are built
 * and touched on the FX thread through onFx and runFx. Futures, a latch and short sleeps wait for
 * work that finishes on other threads.
 */
package de.selnenia.ui.fx.utils;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.concurrent.CallableTask;
import de.selnenia.ui.fx.e4.PersistenceWorker;
import de.selnenia.ui.fx.layout.ProgressIndicatorPane;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.concurrent.Worker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UtilsTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	/**
	 * Builds a root with children a and b, each holding one child, with only the root expanded.
	 * Each call makes new but equal trees, which lets state taken from one tree be applied to
	 * another.
	 */
	static TreeView<String> tree() {
		TreeItem<String> root = new TreeItem<>("root");
		TreeItem<String> a = new TreeItem<>("a"), b = new TreeItem<>("b");
		a.getChildren().add(new TreeItem<>("a1"));
		b.getChildren().add(new TreeItem<>("b1"));
		root.getChildren().addAll(List.of(a, b));
		root.setExpanded(true);
		return new TreeView<>(root);
	}

	@Test
	void treeStateIsSavedAndRestoredOnANewTree() throws Exception {
		TreeView<String> tree = onFx(() -> {
			TreeView<String> t = tree();
			t.getRoot().getChildren().get(1).setExpanded(true);
			t.getSelectionModel().select(t.getRoot().getChildren().get(1).getChildren().get(0));
			return t;
		});
		TreeViewState<String> state = onFx(() -> FXUtils.getViewState(tree));
		TreeView<String> restored = onFx(() -> {
			TreeView<String> t = tree();
			// The second tree has new TreeItem objects and a collapsed root. Restoring must
			// therefore find the items by their values: it expands the root and b, leaves a
			// collapsed, and selects b1.
			t.getRoot().setExpanded(false);
			FXUtils.restoreViewState(t, state);
			return t;
		});
		assertTrue(onFx(() -> restored.getRoot().isExpanded()));
		assertFalse(onFx(() -> restored.getRoot().getChildren().get(0).isExpanded()));
		assertTrue(onFx(() -> restored.getRoot().getChildren().get(1).isExpanded()));
		assertEquals("b1", onFx(() -> restored.getSelectionModel().getSelectedItem().getValue()));
	}

	@Test
	void typedLettersSelectTheMatchingTreeItem() throws Exception {
		TreeView<String> tree = onFx(() -> {
			TreeView<String> t = tree();
			FXUtils.addKeySearcher(t);
			return t;
		});
		runFx(() -> {
			// "B" and then "1" are typed. Ending on b1 rather than b shows that the letters are
			// joined into one search text. Since b1 is lower case, the match also ignores case.
			for (String letter : new String[] { "B", "1" }) {
				tree.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, letter, "", KeyCode.UNDEFINED, false, false, false, false));
			}
		});
		// The empty runFx lets anything the key handling queued on the FX thread run before the
		// selection is read.
		runFx(() -> {});
		assertEquals("b1", onFx(() -> tree.getSelectionModel().getSelectedItem().getValue()));

		// adding it again leaves one reset thread for the view
		long threads = resetThreads();
		runFx(() -> {
			FXUtils.addKeySearcher(tree);
			FXUtils.addKeySearcher(tree);
		});
		// The sleep gives threads started by the extra calls time to show up. Equal counts before
		// and after mean the repeated calls left no additional live threads.
		Thread.sleep(700);
		assertEquals(threads, resetThreads());
	}

	/**
	 * Counts live threads whose class is nested in FXUtils, which is how the searcher's reset
	 * threads are told apart from the others.
	 */
	static long resetThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getClass().getEnclosingClass() == FXUtils.class).count();
	}

	@Test
	void doubleClickReportsTheRowItem() throws Exception {
		List<String> clicked = new java.util.ArrayList<>();
		TableView<String> table = onFx(() -> {
			TableView<String> t = new TableView<>();
			TableColumn<String, Integer> length = new TableColumn<>("length");
			// The length column exists only so that the table has cells to use as click targets.
			length.setCellValueFactory(f -> new javafx.beans.property.SimpleObjectProperty<>(f.getValue().length()));
			t.getColumns().add(length);
			t.getItems().addAll("one", "three");
			FXUtils.addOnMouseDoubleClickListener(t, String.class, clicked::add);
			new javafx.scene.Scene(t, 300, 200);
			t.applyCss();
			t.layout();
			return t;
		});
		runFx(() -> {
			// The cell of row 1, holding "three", is the pick target. A click with count 1 and
			// then one with count 2 are fired. Only the double click reports the row item, so the
			// list ends as [three].
			javafx.scene.Node cell = table.lookupAll(".table-cell").stream()
					.filter(c -> ((javafx.scene.control.TableCell<?, ?>) c).getIndex() == 1).findFirst().orElseThrow();
			for (int clicks = 1; clicks <= 2; clicks++) {
				table.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, clicks, false, false,
						false, false, false, false, false, false, false, false, new PickResult(cell, 0, 0)));
			}
		});
		assertEquals(List.of("three"), clicked);
	}

	@Test
	void columnStateRoundTrip() throws Exception {
		List<String> order = onFx(() -> {
			TableView<Object> table = new TableView<>();
			TableColumn<Object, ?> a = new TableColumn<>("a"), b = new TableColumn<>("b"), c = new TableColumn<>("c");
			a.setId("a");
			b.setId("b");
			c.setId("c");
			a.setPrefWidth(120);
			b.setVisible(false);
			// Columns are stored in the order c, a, b, with a at width 120 and b hidden.
			table.getColumns().setAll(List.of(c, a, b));
			ColumnsPersistedState state = new ColumnsPersistedState();
			state.persistColumns(table.getColumns());

			// The state goes through its text form and back, so the restore below depends only on
			// what toString wrote.
			ColumnsPersistedState parsed = ColumnsPersistedState.parse(state.toString());
			TableColumn<Object, ?> a2 = new TableColumn<>("a"), b2 = new TableColumn<>("b"), c2 = new TableColumn<>("c");
			a2.setId("a");
			b2.setId("b");
			c2.setId("c");
			TableColumn<Object, ?> added = new TableColumn<>("added");
			added.setId("added");
			TableView<Object> other = new TableView<>();
			// The new table lists its columns in another order and has an extra column, "added",
			// that the state does not know. Width, visibility and order are matched by column id.
			other.getColumns().setAll(List.of(a2, added, b2, c2));
			parsed.restoreColumnsState(other.getColumns());
			assertEquals(120, a2.getPrefWidth());
			assertFalse(b2.isVisible());
			return other.getColumns().stream().map(TableColumn::getId).collect(Collectors.toList());
		});
		// a column that is not stored goes in front
		assertEquals(List.of("added", "c", "a", "b"), order);
		// A string that is not a valid state parses to null rather than throwing.
		assertNull(ColumnsPersistedState.parse("AAAA"));
	}

	@Test
	void backgroundWorkReachesItsCallbacks() throws Exception {
		CompletableFuture<Worker.State> state = new CompletableFuture<>();
		// consumeResult receives the final worker state along with the result, here SUCCEEDED and
		// 42.
		TaskUtils.executeTask(CallableTask.create(() -> 21 * 2)).consumeResult((s, r) -> {
			assertEquals(42, r);
			state.complete(s);
		});
		assertEquals(Worker.State.SUCCEEDED, state.get(10, TimeUnit.SECONDS));

		ProgressIndicatorPane pane = onFx(() -> new ProgressIndicatorPane(new Label("content")));
		PersistenceWorker worker = new PersistenceWorker(pane);
		CompletableFuture<String> success = new CompletableFuture<>();
		// persist takes the save action, a success callback and an error callback, and shows its
		// work in the given pane.
		worker.persist(() -> {}, () -> success.complete("saved"), e -> success.complete("failed"));
		assertEquals("saved", success.get(10, TimeUnit.SECONDS));
		// a second save before the first one ran (all pool threads busy) is dropped
		AtomicInteger saves = new AtomicInteger();
		CountDownLatch release = new CountDownLatch(1);
		for (int i = 0; i < 64; i++) {
			// Each of these 64 tasks blocks on the latch until countDown, keeping the pool
			// occupied while the two persist calls below are made.
			TaskUtils.executeTask(CallableTask.create((CallableTask.RunnableTask) release::await));
		}
		CompletableFuture<String> once = new CompletableFuture<>();
		PersistenceWorker busy = new PersistenceWorker(pane);
		busy.persist(saves::incrementAndGet, () -> once.complete("saved"), null);
		busy.persist(saves::incrementAndGet, null, null);
		release.countDown();
		assertEquals("saved", once.get(10, TimeUnit.SECONDS));
		Thread.sleep(200);
		// The sleep gives a second save time to run had it been queued, yet the counter must still
		// be 1.
		assertEquals(1, saves.get());
		CompletableFuture<Exception> error = new CompletableFuture<>();
		new PersistenceWorker(pane).persist(() -> {
			throw new IllegalStateException("disk full");
		}, () -> error.complete(null), error::complete);
		assertEquals("disk full", error.get(10, TimeUnit.SECONDS).getMessage());
		// the indicator is gone once the work is done
		Thread.sleep(200);
		// The empty runFx lets removals queued on the FX thread run. The pane then holds only its
		// content label.
		runFx(() -> {});
		assertEquals(1, onFx(() -> pane.getChildren().size()));
	}

	@Test
	void finishedUiTasksLeaveTheProgressView() throws Exception {
		CallableTask<String> task = CallableTask.create(() -> "done");
		assertEquals("done", TaskUtils.executeUITask(task).getFuture().get(10, TimeUnit.SECONDS));
		Thread.sleep(200);
		// After a short wait, the shared progress view must no longer list the task's UI task.
		assertFalse(onFx(() -> TaskUtils.getTaskProgressView().getTasks().contains(task.getUITask())));
	}

	@Test
	void failedUiTaskIsReportedWithoutAnExceptionOnTheFxThread() throws Exception {
		List<Throwable> fxErrors = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler fxHandler = onFx(() -> Thread.currentThread().getUncaughtExceptionHandler());
		// The FX thread's uncaught-exception handler is swapped for one that records errors, so
		// anything thrown there during the failed task's handling ends up in fxErrors. The finally
		// block restores the previous handler.
		runFx(() -> Thread.currentThread().setUncaughtExceptionHandler((t, e) -> fxErrors.add(e)));
		try {
			CompletableFuture<Worker.State> state = new CompletableFuture<>();
			TaskUtils.executeUITask(CallableTask.create((CallableTask.RunnableTask) () -> {
				throw new IllegalStateException("failed");
			})).consumeResult((s, r) -> state.complete(s));
			assertEquals(Worker.State.FAILED, state.get(10, TimeUnit.SECONDS));
			Thread.sleep(200);
			runFx(() -> {});
		} finally {
			runFx(() -> Thread.currentThread().setUncaughtExceptionHandler(fxHandler));
		}
		// The failure must arrive as FAILED through consumeResult while nothing is thrown on the
		// FX thread.
		assertEquals(List.of(), fxErrors);
	}
}
