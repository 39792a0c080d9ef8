package de.selnenia.ui.example.e4;

import de.selnenia.ui.di.Refresh;

import javax.annotation.PostConstruct;

import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;

import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

/**
 * The example's editor: a text area that makes its part dirty, saved by @Persist and refreshed
 * by @Refresh.
 */
public class EditorPart {

	final TextArea text = new TextArea();
	int saves;
	int refreshes;

	@PostConstruct
	void create(BorderPane parent, MPart part) {
		text.textProperty().addListener(o -> part.setDirty(true));
		parent.setCenter(text);
	}

	@Persist
	void save(MPart part) {
		saves++;
		part.setDirty(false);
	}

	@Refresh
	void refresh() {
		refreshes++;
	}
}
