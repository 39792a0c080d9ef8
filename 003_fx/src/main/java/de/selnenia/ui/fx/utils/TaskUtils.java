package de.selnenia.ui.fx.utils;

import de.selnenia.ui.concurrent.CallableTask;
import de.selnenia.ui.fx.layout.ProgressIndicatorPane;
import de.selnenia.ui.thread.NamedThreadFactory;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.Worker.State;

import org.controlsfx.control.TaskProgressView;

/**
 * Static helpers that run background work on one shared thread pool and show it in a progress view
 * or an indicator pane.
 */
public class TaskUtils {
    private static final int                         CORES_COUNT     = Math.max( Runtime.getRuntime().availableProcessors(),
            1 );
    /**
     * Created on the first call of getTaskProgressView.
     */
    private static TaskProgressView<Task<?>>         taskProgressView;
    /**
     * The pool has twice as many threads as cores up to 4 cores, and at least 8 threads above
     * that: 2 cores give 4 threads, 4 give 8, 6 give 8, 16 give 16.
     */
    private static final ExecutorService             EXECUTORS       = Executors
            .newFixedThreadPool( CORES_COUNT <= 4 ? CORES_COUNT * 2 : Math.max( 8, CORES_COUNT ),
                    new NamedThreadFactory( "callable-task-thread-" ) );

    /**
     * Executes a task in a background thread
     *
     * @param taskToRun
     *            the task to run
     * @param <T>
     *            the type of the result
     * @return a future of the submitted task
     */
    public static <T> Future<?> executeTask(Task<T> taskToRun) {
        return EXECUTORS.submit( taskToRun );
    }

    /**
     * Executes a user task in a background thread, no entry is added to the progress view {@link #getTaskProgressView()}
     *
     * @param callableTask
     *            the callableTask task to run
     * @param <T>
     *            the type of the result
     * @return a consumable future, call {@link TaskUtils.ConsumableFuture#consumeResult(Consumer)} to consume the result
     */
    public static <T> ConsumableFuture<T> executeTask(final CallableTask<T> callableTask) {
        Future<T> future = EXECUTORS.submit( callableTask );
        return new ConsumableFuture<T>( future, callableTask );
    }

    /**
     * Executes a user task, an entry to the progress view {@link #getTaskProgressView()} is only added if the task has a UI task
     *
     * @param callableTask
     *            the callableTask task to run
     * @param <T>
     *            the type of the result
     * @return a consumable future, call {@link ConsumableFuture#consumeResult(Consumer)} to consume the result
     */
    public static <T> ConsumableFuture<T> executeUITask(final CallableTask<T> callableTask) {
        Future<T> future = EXECUTORS.submit( callableTask );
        ConsumableFuture<T> consumable = new ConsumableFuture<T>( future, callableTask );
        if (callableTask.getUITask() != null) {
            // The progress view is a JavaFX control, so its task list is changed on the FX
            // application thread.
            Platform.runLater( () -> TaskUtils.getTaskProgressView().getTasks().add( callableTask.getUITask() ) );
            // The UI task itself never runs, so the view does not drop it by itself when done.
            consumable.consumeResult( ( s, r ) -> removeTaskFromView( callableTask ) );
        }
        return consumable;
    }

    /**
     * Executes a user task and shows it on the indicator pane until it is done
     *
     * @param indicatorPane
     *            the pane showing the indicator, may be null
     * @param callableTask
     *            the callableTask task to run
     * @param <T>
     *            the type of the result
     * @return a consumable future, call {@link ConsumableFuture#consumeResult(Consumer)} to consume the result
     */
    public static <T> ConsumableFuture<T> executeUITask(final ProgressIndicatorPane indicatorPane,
            final CallableTask<T> callableTask) {
        if (indicatorPane != null) {
            Platform.runLater( () -> indicatorPane.showIndicator( callableTask ) );
        }
        Future<T> future = EXECUTORS.submit( callableTask );
        ConsumableFuture<T> consumable = new ConsumableFuture<T>( future, callableTask );
        if (indicatorPane != null) {
            // The callback ignores the state, so the indicator is removed after success,
            // cancellation and failure alike.
            consumable.consumeResult( ( s, r ) -> Platform.runLater( () -> indicatorPane.taskDone( callableTask ) ) );
        }
        return consumable;
    }

    /**
     * @return the task progress view with the background running task
     */
    public static TaskProgressView<Task<?>> getTaskProgressView() {
        if (taskProgressView == null) {
            TaskUtils.taskProgressView = new TaskProgressView<>();
        }
        return TaskUtils.taskProgressView;
    }

    /**
     * Removes a task from the view
     *
     * @param callableTask
     *            the callableTask
     */
    public static <T> void removeTaskFromView(final CallableTask<T> callableTask) {
        if (callableTask == null || callableTask.getUITask() == null) {
            return;
        }
        Platform.runLater( () -> TaskUtils.getTaskProgressView().getTasks().remove( callableTask.getUITask() ) );
    }

    public static class ConsumableFuture<T> {
        private final Future<T>       future;
        private final CallableTask<T> task;

        public ConsumableFuture(Future<T> future, CallableTask<T> task) {
            this.future = future;
            this.task = task;
        }

        /**
         * Every call takes a pool thread that blocks in get until the task ends. The callback then
         * runs on that pool thread, not on the FX thread; an exception it throws goes to that
         * thread's handler.
         */
        public Future<T> consumeResult(TaskFinishCallback<T> callback) {
            TaskUtils.EXECUTORS.execute( () -> {
                try {
                    T result = this.future.get();
                    // The future can complete normally while the task itself was cancelled. That
                    // case is reported as CANCELLED, and the result is still passed on.
                    State state = !this.future.isCancelled() && this.task.getState() != State.CANCELLED ? State.SUCCEEDED
                            : State.CANCELLED;
                    callback.finish( state, result );
                } catch (CancellationException cancelled) {
                    callback.finish( State.CANCELLED, null );
                } catch (InterruptedException | ExecutionException e) {
                    callback.finish( State.FAILED, null );
                    if (this.task.getUITask() != null) {
                        // Captured here, with its own handler, because inside runLater the current
                        // thread is the FX thread.
                        Thread thisThread = Thread.currentThread();
                        Thread.UncaughtExceptionHandler handler = thisThread.getUncaughtExceptionHandler();
                        Platform.runLater( () -> handler.uncaughtException( thisThread, e ) );
                    }
                    e.printStackTrace();
                }
            } );
            return this.future;
        }

        /**
         * The consumer is called only on SUCCEEDED. Cancelled and failed results are dropped
         * without a call.
         */
        public Future<T> consumeResult(Consumer<T> consumer) {
            return this.consumeResult( ( s, r ) -> {
                if (s == State.SUCCEEDED) {
                    consumer.accept( r );
                }
            } );
        }

        public Future<T> getFuture() {
            return this.future;
        }

        /**
         * The future is cancelled only when interrupting is allowed. The task's own cancel runs in
         * both cases.
         */
        public void cancel(boolean mayInterruptIfRunning) {
            if (mayInterruptIfRunning) {
                this.future.cancel( true );
            }
            this.task.cancel( mayInterruptIfRunning );
        }
    }

    public static interface TaskFinishCallback<T> {
        public void finish(State state, T result);
    }

}
