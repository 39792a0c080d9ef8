/*
 * When the framework calls the @PostConstruct method, fills the injected BorderPane's center with
 * the task progress view supplied by TaskUtils.
 */
package de.selnenia.ui.fx.parts;

import de.selnenia.ui.fx.utils.TaskUtils;

import javafx.concurrent.Task;
import javafx.scene.layout.BorderPane;

import javax.annotation.PostConstruct;

import org.controlsfx.control.TaskProgressView;

public class TaskProgressViewPart {

	@PostConstruct
	public void postConstruct(BorderPane parent) {
		TaskProgressView<Task<?>> view = TaskUtils.getTaskProgressView();
		parent.setCenter(view);
	}

}
