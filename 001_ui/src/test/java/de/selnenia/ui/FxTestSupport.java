/*
 * Starts the JavaFX toolkit for tests and runs test code on its application thread, blocking the
 * calling test thread until the code's result or its exception comes back.
 */
package de.selnenia.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the (headless) JavaFX toolkit once and runs test code on its thread.
 */
public final class FxTestSupport {

	private FxTestSupport() {}

	public static void startFx() throws InterruptedException {
		CountDownLatch started = new CountDownLatch(1);
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running,
			// as after an earlier test class, so the latch is then counted down by hand and the
			// wait returns at once.
			Platform.startup(started::countDown);
		} catch (IllegalStateException alreadyRunning) {
			started.countDown();
		}
		started.await(10, TimeUnit.SECONDS);
	}

	public static <T> T onFx(Callable<T> callable) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(callable.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			// Waits at most 30 seconds; a longer run ends in a TimeoutException.
			return result.get(30, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// An Exception from the callable is rethrown as itself so the test sees its real type;
			// any other Throwable, such as an AssertionError, stays wrapped in the
			// ExecutionException.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	public static void runFx(Runnable runnable) throws Exception {
		onFx(() -> {
			runnable.run();
			return null;
		});
	}
}
