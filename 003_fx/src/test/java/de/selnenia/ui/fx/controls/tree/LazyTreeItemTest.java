/*
 * Tests that LazyTreeItem loads its children only on first expand, in the background, and ends in
 * Loaded or Error. In the first test the loader blocks on a latch, so the Loading state and the
 * empty child list can be seen before it is released.
 */
package de.selnenia.ui.fx.controls.tree;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.control.TreeItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LazyTreeItemTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	/** Waits until the item left the Loading state and the FX thread has handled the result. */
	static LazyTreeItemState awaitLoaded(LazyTreeItem<String> item) throws Exception {
		// Polls at most 200 times, 20 ms apart, about four seconds, then returns whatever state
		// was reached.
		for (int i = 0; i < 200 && item.getState() == LazyTreeItemState.Loading; i++) {
			Thread.sleep(20);
		}
		// An empty FX task runs after any result handling already queued on that thread.
		runFx(() -> {});
		return item.getState();
	}

	@Test
	void childrenLoadOnFirstExpand() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		LazyTreeItem<String> root = onFx(() -> new LazyTreeItem<>("root", item -> {
			try {
				// Waits at most ten seconds, so the test cannot hang if the latch is never
				// released.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return List.of(new TreeItem<>(item.getValue() + "/a"), new TreeItem<>(item.getValue() + "/b"));
		}));
		assertEquals(LazyTreeItemState.New, root.getState());
		// Before loading the item already reports one child, so TreeItem does not treat it as a
		// leaf.
		assertEquals(1, onFx(() -> root.getChildren().size()));

		runFx(() -> root.setExpanded(true));
		assertEquals(LazyTreeItemState.Loading, root.getState());
		assertTrue(onFx(() -> root.getChildren().isEmpty()));
		release.countDown();
		assertEquals(LazyTreeItemState.Loaded, awaitLoaded(root));
		assertEquals(List.of("root/a", "root/b"),
				onFx(() -> root.getChildren().stream().map(TreeItem::getValue).collect(Collectors.toList())));
	}

	@Test
	void aFailingLoaderEndsInError() throws Exception {
		LazyTreeItem<String> root = onFx(() -> new LazyTreeItem<>("root", item -> {
			throw new IllegalStateException("no children today");
		}));
		runFx(() -> root.setExpanded(true));
		assertEquals(LazyTreeItemState.Error, awaitLoaded(root));
		// A failed load leaves no children, not even the one reported before.
		assertTrue(onFx(() -> root.getChildren().isEmpty()));
	}
}
