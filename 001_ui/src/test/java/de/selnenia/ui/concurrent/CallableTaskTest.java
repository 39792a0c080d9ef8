/*
 * Checks CallableTask in two ways. A directly run call hands its message and progress to the
 * task's UI task. A cancel runs the cancelled hook once and leaves the task in state CANCELLED.
 */
package de.selnenia.ui.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.concurrent.Worker;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CallableTaskTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	/**
	 * Queues an empty step on the FX thread and waits for it, so whatever was queued there before
	 * it has run by the time this returns.
	 */
	private static void fxSync() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	void runReportsProgressOnTheFxTask() throws Exception {
		CallableTask<String> task = new CallableTask<>() {
			@Override
			public String call() {
				updateMessage("working");
				updateProgress(3, 4);
				return "done";
			}
		};
		assertEquals("done", task.call());
		// The message and progress are read from the UI task only after the FX thread has caught
		// up.
		fxSync();
		assertEquals("working", task.getUITask().getMessage());
		// updateProgress(3, 4) shows as 3 / 4 = 0.75.
		assertEquals(0.75, task.getUITask().getProgress());
		// create wraps a plain callable, whose result call passes through.
		assertEquals("x", CallableTask.create(() -> "x").call());
	}

	@Test
	void cancelRunsTheHookOnceAndCancelsTheFxTask() throws Exception {
		AtomicInteger cancelled = new AtomicInteger();
		CallableTask<Void> task = new CallableTask<>() {
			@Override
			public Void call() {
				return null;
			}

			@Override
			protected void cancelled() {
				cancelled.incrementAndGet();
			}
		};
		task.cancel(true);
		// The hook and the CANCELLED state are checked only once the FX thread has run its queued
		// work.
		fxSync();
		assertEquals(1, cancelled.get());
		assertEquals(Worker.State.CANCELLED, task.getState());
	}
}
