/*
 * Overlays a centered progress indicator on a given content node. The content is added once; the
 * indicator's grid is stacked above it only while shown. Callers can toggle the overlay directly,
 * or hand it a task whose progress then drives the indicator until taskDone is called for that
 * same task.
 */
package de.selnenia.ui.fx.layout;

import de.selnenia.ui.concurrent.CallableTask;

import javafx.concurrent.Task;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class ProgressIndicatorPane extends StackPane {

	private final ProgressIndicator progress = new ProgressIndicator();
	/**
	 * This grid is the node that gets added to and removed from the children; it centers the
	 * indicator and carries the "timer-pane" style class.
	 */
	private final GridPane progressPane = new GridPane();

	private CallableTask<?> task = null;
	private final Node content;

	public ProgressIndicatorPane(Node content) {
		progressPane.setAlignment(Pos.CENTER);
		progressPane.add(progress, 0, 0);

		progressPane.getStyleClass().add("timer-pane");

		this.content = content;
		getChildren().add(content);
	}

	public void showIndicator(boolean show) {
		// The empty else binds to the inner if, so the outer else below pairs with "if (show)".
		// Without it, the removal would run when show is true and the overlay is already present.
		if (show)
			if (!getChildren().contains(progressPane))
				getChildren().add(progressPane);
			else
				;
		else
			getChildren().remove(progressPane);
	}

	public void showIndicator() {
		showIndicator(true);
	}

	public void hideIndicator() {
		showIndicator(false);
	}

	public void setProgress(double progress) {
		this.progress.setProgress(progress);
	}

	public void setProgress(double progress, double max) {
		// There is no check on max: 3 of 4 gives 0.75, while a max of 0 gives an infinite or NaN
		// value that is passed on unchanged.
		this.progress.setProgress(progress / max);
	}

	public void showIndicator(CallableTask<?> task) {
		if (task != null) {
			if (!getChildren().contains(progressPane))
				getChildren().add(progressPane);
		} else
			getChildren().remove(progressPane);

		this.task = task;
		// A value of -1 puts the ProgressIndicator into indeterminate mode until the task reports
		// its first progress value; a null task also resets it this way.
		progress.setProgress(-1);

		final Task<?> taskDelegate = this.task != null ? this.task.getUITask() : null;
		if (taskDelegate != null)
			taskDelegate.progressProperty().addListener((observable, oldValue, newValue) -> {
				if (newValue != null)
					setProgress(newValue.doubleValue());
			});
	}

	public void taskDone() {
		showIndicator(false);
	}

	public void taskDone(CallableTask<?> task) {
		// The identity check means that when a task finishes after a newer one has replaced it,
		// the newer task's overlay and reference stay in place.
		if (this.task == task) {
			showIndicator(false);
			this.task = null;
		}
	}

	public Node getContent() {
		return content;
	}
}
