/*
 * Runs an e4 host in a JavaFX window: a tool bar holds the host's perspective switcher, a button
 * that opens numbered documents, and buttons that run handler classes through the host. After each
 * of these buttons acts, the window's centre is set to the widget of the part then active, and the
 * host's progress view sits at the bottom.
 */
package de.selnenia.ui.example.e4;

import de.selnenia.ui.handlers.part.RefreshHandler;
import de.selnenia.ui.handlers.toolbar.CloseAllSavedHandler;
import de.selnenia.ui.handlers.toolbar.ExitHandler;
import de.selnenia.ui.handlers.toolbar.SaveHandler;
import de.selnenia.ui.utils.e4.PartUtils;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

/**
 * The e4 host in a window: the perspective switcher and the handlers in a tool bar, the active
 * editor in the middle and the task progress view below.
 */
public class E4Example extends Application {

	/**
	 * Count of documents opened so far; pre-incremented, so the first is named Document 1.
	 */
	private int documents;

	@Override
	public void start(Stage stage) {
		// Platform::exit is handed to the host as its exit action.
		E4Host host = new E4Host(Platform::exit);
		BorderPane root = new BorderPane();
		// Leaves the centre empty when no part is active.
		Runnable showActivePart = () -> root.setCenter(host.partService.getActivePart() != null
				? (Node) host.partService.getActivePart().getWidget() : null);

		Button open = new Button("New document");
		open.setOnAction(e -> {
			PartUtils.showPart(E4Host.EDITOR_DESCRIPTOR_ID, host.application, "Document " + ++documents);
			showActivePart.run();
		});
		ToolBar toolBar = new ToolBar(host.switcher, open, handlerButton(host, "Save", SaveHandler.class, showActivePart),
				handlerButton(host, "Close all saved", CloseAllSavedHandler.class, showActivePart),
				handlerButton(host, "Refresh", RefreshHandler.class, showActivePart),
				handlerButton(host, "Exit", ExitHandler.class, showActivePart));
		root.setTop(toolBar);
		host.progressView.setPrefHeight(120);
		root.setBottom(host.progressView);

		stage.setTitle("e4 host example");
		stage.setScene(new Scene(root, 900, 600));
		stage.show();
	}

	private static Button handlerButton(E4Host host, String text, Class<?> handler, Runnable afterwards) {
		Button button = new Button(text);
		button.setOnAction(e -> {
			// The centre is refreshed after the handler runs, so it reflects any change of active
			// part the handler made.
			host.execute(handler);
			afterwards.run();
		});
		return button;
	}

	public static void main(String[] args) {
		launch(args);
	}
}
