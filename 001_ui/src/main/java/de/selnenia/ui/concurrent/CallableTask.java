/*
 * Lets one Callable body report title, message and progress, and react to cancellation, whether or
 * not the JavaFX toolkit runs. A class-wide probe at load time decides once. When the toolkit is
 * up, each instance owns a JavaFX Task that only carries those properties and its state, reachable
 * through getUITask, and the update methods forward to it. Without the toolkit, updates are
 * dropped, getUITask returns null, and cancel calls the hook directly.
 */
package de.selnenia.ui.concurrent;

import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

public abstract class CallableTask<V> implements Callable<V> {

	/**
	 * Platform.runLater throws IllegalStateException when the toolkit is not initialized, so the
	 * flag stays false then; it is set once at class load and never rechecked, so starting the
	 * toolkit later changes nothing.
	 */
	private static boolean isUiCapable = false;
	static {
		try {
			Platform.runLater(()->
				System.out.println("INFORMATION: JavaFX Toolkit running. Using FX styled Tasks"));
			isUiCapable = true;
		} catch (Exception e) {
			System.out.println("INFORMATION: JavaFX Toolkit not running. Using OSGI styled Tasks");
		}
	}

	private final TaskDelegate uiTask;
	
	public CallableTask() {
		if (isUiCapable)
			uiTask = new TaskDelegate();
		else
			uiTask = null;
	}

	/**
	 * Widens the protected Task update methods to public so the outer class can call them, and
	 * routes Task cancellation to the outer hook; its own call returns null, since the work is
	 * done in CallableTask.call.
	 */
	private final class TaskDelegate extends Task<V> {
			
		@Override
		public void updateTitle(String title) {
			super.updateTitle(title);
		}
		@Override
		public void updateMessage(String message) {
			super.updateMessage(message);
		}
		@Override
		public void updateProgress(double workDone, double max) {
			super.updateProgress(workDone, max);
		}
		@Override
		public void updateProgress(long workDone, long max) {
			super.updateProgress(workDone, max);
		}
		@Override
		protected void cancelled() {
			CallableTask.this.cancelled();
		}
		@Override
		protected V call() throws Exception {
			return null;
		}
		
	};

	protected final void updateTitle(String title) {
		if (uiTask != null)
			uiTask.updateTitle(title);
	}
	protected final void updateMessage(String message) {
		if (uiTask != null)
			uiTask.updateMessage(message);
	}
	protected final void updateProgress(double workDone, double max) {
		if (uiTask != null)
			uiTask.updateProgress(workDone, max);
	}
	protected final void updateProgress(long workDone, long max) {
		if (uiTask != null)
			uiTask.updateProgress(workDone, max);
	}

	/**
	 * The subclass hook runs once: through the delegate when it is cancelled, else at once.
	 */
	public final void cancel(boolean mayInterruptIfRunning) {
		if (uiTask != null)
			uiTask.cancel(mayInterruptIfRunning);
		else
			cancelled();
	}

	protected void cancelled() {};

	/**
	 * Without a delegate there is no state to track, so READY is reported however far call has
	 * got.
	 */
	public Worker.State getState() {
		if (uiTask != null) {
			return uiTask.getState();
		}
		return Worker.State.READY;
	}

	public abstract V call() throws Exception;

	public final Task<V> getUITask(){
		return uiTask;
	}

	public static interface RunnableTask {
		public void run()throws Exception;
	}
	
	/**
	 * Adapts a body with no result; call returns null as the Void result.
	 */
	public static CallableTask<Void> create(RunnableTask runnable){
		return new CallableTask<Void> () {
			@Override
			public Void call() throws Exception {
				runnable.run();
				return null;
			}
		};
	}

	public static <R> CallableTask<R> create(Callable<R> callable){
		return new CallableTask<R> () {
			@Override
			public R call() throws Exception {
				return callable.call();
			}
		};
	}
}
