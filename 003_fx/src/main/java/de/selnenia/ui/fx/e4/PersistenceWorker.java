package de.selnenia.ui.fx.e4;

import de.selnenia.ui.concurrent.CallableTask;
import de.selnenia.ui.fx.layout.ProgressIndicatorPane;
import de.selnenia.ui.fx.utils.TaskUtils;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.concurrent.Worker;

/**
 * Save helper to show a progress while persisting some data.
 *
 */
public class PersistenceWorker {

	private final ProgressIndicatorPane progressIndicator;

	/**
	 * False while a job runs and true once it ends.
	 */
	private volatile boolean canPersist = true;

	public PersistenceWorker(ProgressIndicatorPane progressIndicator) {
		this.progressIndicator = progressIndicator;
	}

	/**
	 * Persist model in a thread with success and error handler.
	 *
	 * @param onSave
	 * @param onSuccess
	 * @param onError
	 */
	@SuppressWarnings("restriction")
	public void persist(PersistenceJob onSave, Runnable onSuccess, Consumer<Exception> onError) {
		// A call made while a save is running is dropped, not queued.
		if (!canPersist) {
			return;
		}
		// Cleared here, not in the task, so a second call before the task starts is dropped too.
		canPersist = false;

		CallableTask<Exception> task = new CallableTask<Exception>() {
			@Override
			public Exception call() throws Exception {
				try {
					onSave.run();
					return null;
				} catch (Exception exc) {
					// The exception is returned rather than thrown, so the task still succeeds and
					// the handler gets it as exc.
					return exc;
				}
			}
		};

		TaskUtils.executeUITask(progressIndicator, task).consumeResult((s, exc) -> {
			if (s == Worker.State.SUCCEEDED) {
				// The callbacks run on the FX application thread.
				Platform.runLater(() -> {
					if(exc == null) {
						if (onSuccess != null) {
							onSuccess.run();
						}
					} else if (onError != null) {
						onError.accept(exc);
					}
				});
			}
			// Reset for every final state, including failed or cancelled tasks.
			canPersist = true;
		});
	}

}
