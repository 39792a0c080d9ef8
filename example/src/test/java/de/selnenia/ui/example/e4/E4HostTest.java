/*
 * Drives E4Host end to end on the JavaFX thread. Each test builds a fresh host, opens editors
 * through PartUtils and runs the library's handlers through execute. It then checks the model, the
 * editors' save and refresh counters, and the switcher's buttons. onFx returns a value from the
 * JavaFX thread, while runFx only runs code there. The switcher helpers force a scene and a CSS
 * pass, because the buttons exist only once the skin has been made.
 */
package de.selnenia.ui.example.e4;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.handlers.part.RefreshHandler;
import de.selnenia.ui.handlers.toolbar.CloseAllSavedHandler;
import de.selnenia.ui.handlers.toolbar.ExitHandler;
import de.selnenia.ui.handlers.toolbar.SaveHandler;
import de.selnenia.ui.utils.e4.AppUtils;
import de.selnenia.ui.utils.e4.PartUtils;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.StackPane;

import org.eclipse.e4.core.services.nls.ILocaleChangeService;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.model.application.ui.advanced.MAdvancedFactory;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuSeparator;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class E4HostTest {

	/**
	 * Set by the host's onClose callback; JUnit makes a new test instance per method, so each test
	 * starts with false.
	 */
	boolean closed;

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	E4Host host() throws Exception {
		// Built on the JavaFX thread because the host creates JavaFX nodes and parts.
		return onFx(() -> new E4Host(() -> closed = true));
	}

	static MPart open(E4Host host, Object document) throws Exception {
		return onFx(() -> PartUtils.showPart(E4Host.EDITOR_DESCRIPTOR_ID, host.application, document));
	}

	@Test
	void switchLocaleChangesTheApplicationsLocale() throws Exception {
		E4Host host = host();
		runFx(() -> AppUtils.switchLocale("de_CH", host.appContext.get(ILocaleChangeService.class)));
		// The locale service turns "de_CH" into the tag de-CH, which equals the Locale built here.
		assertEquals(new Locale("de", "CH"), host.appContext.get(TranslationService.LOCALE));
	}

	static EditorPart editor(MPart part) {
		// The object made by the contribution factory when the part was rendered.
		return (EditorPart) part.getObject();
	}

	@Test
	void saveSavesTheDirtyActivePart() throws Exception {
		E4Host host = host();
		MPart part = open(host, "first");
		// Nothing has been edited yet, so the part is clean and execute reports that the handler
		// did not run.
		assertFalse(onFx(() -> host.execute(SaveHandler.class)));
		// Any text change marks the part dirty through the listener added in EditorPart.create.
		runFx(() -> editor(part).text.setText("changed"));
		assertTrue(part.isDirty());
		assertTrue(onFx(() -> host.execute(SaveHandler.class)));
		assertEquals(1, editor(part).saves);
		assertFalse(part.isDirty());
	}

	@Test
	void closeAllSavedKeepsTheDirtyEditor() throws Exception {
		E4Host host = host();
		MPart clean = open(host, "clean");
		MPart dirty = open(host, "dirty");
		runFx(() -> editor(dirty).text.setText("unsaved"));
		assertTrue(onFx(() -> host.execute(CloseAllSavedHandler.class)));
		// Only the dirty editor remains in the stack; a second run returns false because no saved
		// editor is left to close.
		assertEquals(List.of(dirty), List.copyOf(host.editors.getChildren()));
		assertNull(clean.getParent());
		assertFalse(onFx(() -> host.execute(CloseAllSavedHandler.class)));
	}

	@Test
	void exitClosesTheWorkbench() throws Exception {
		E4Host host = host();
		assertTrue(onFx(() -> host.execute(ExitHandler.class)));
		assertTrue(closed);
	}

	@Test
	void refreshRefreshesTheActivePart() throws Exception {
		E4Host host = host();
		MPart first = open(host, "first");
		MPart second = open(host, "second");
		assertTrue(onFx(() -> host.execute(RefreshHandler.class)));
		// The part opened last is the active one, so only it is refreshed.
		assertEquals(1, editor(second).refreshes);
		assertEquals(0, editor(first).refreshes);
	}

	@Test
	void partsAreOpenedReusedAddedFoundAndClosed() throws Exception {
		E4Host host = host();
		MPart part = open(host, "doc");
		assertEquals("doc", part.getLabel());
		// The same document reuses its part, while another document gets a new one.
		assertSame(part, open(host, "doc"));
		assertNotSame(part, open(host, "other"));
		assertSame(part, onFx(() -> PartUtils.findPart(E4Host.EDITOR_DESCRIPTOR_ID, host.application, "doc")));

		// addPart adds a new part even for an open document, giving three children: doc, other and
		// the added doc.
		MPart added = onFx(() -> PartUtils.addPart(E4Host.EDITORS_STACK_ID, E4Host.EDITOR_DESCRIPTOR_ID, host.application, "doc"));
		assertNotSame(part, added);
		assertEquals(3, host.editors.getChildren().size());

		Integer key = 7;
		MPart named = onFx(() -> PartUtils.showPartWithNamedContext(E4Host.EDITOR_DESCRIPTOR_ID, host.application, key, "value"));
		// The same key and value find the same part again.
		assertSame(named, onFx(() -> PartUtils.showPartWithNamedContext(E4Host.EDITOR_DESCRIPTOR_ID, host.application, key, "value")));

		assertSame(part, onFx(() -> PartUtils.closePart(E4Host.EDITOR_DESCRIPTOR_ID, host.application, "doc")));
		assertNull(part.getParent());
		// After the first "doc" part is closed, the added one is the one found; closing it as well
		// leaves none.
		assertSame(added, onFx(() -> PartUtils.findPart(E4Host.EDITOR_DESCRIPTOR_ID, host.application, "doc")));
		runFx(() -> PartUtils.closePart(E4Host.EDITOR_DESCRIPTOR_ID, host.application, "doc"));
		assertNull(onFx(() -> PartUtils.findPart(E4Host.EDITOR_DESCRIPTOR_ID, host.application, "doc")));
	}

	/** The switcher's buttons, once the scene's CSS made the segmented button's skin. */
	static List<RadioButton> switcherButtons(E4Host host) {
		// Without a scene, applyCss makes no skin. A scene is made only once, since the Group
		// keeps it afterwards.
		if (host.switcher.getScene() == null) {
			new Scene(new StackPane(host.switcher));
		}
		host.switcher.applyCss();
		// Finds the buttons by style class and casts each one to RadioButton.
		return host.switcher.lookupAll(".toggle-button").stream().map(RadioButton.class::cast).collect(Collectors.toList());
	}

	static List<String> buttons(E4Host host) {
		return switcherButtons(host).stream().map(RadioButton::getText).collect(Collectors.toList());
	}


	static String selected(E4Host host) {
		// Gives null when no button is selected.
		return switcherButtons(host).stream().filter(RadioButton::isSelected).map(RadioButton::getText).findFirst().orElse(null);
	}

	@Test
	void switcherFollowsThePerspectiveStack() throws Exception {
		E4Host host = host();
		assertEquals(List.of("Edit", "Review", "Publish"), onFx(() -> buttons(host)));
		assertEquals("Edit", onFx(() -> selected(host)));

		// Firing a button selects its perspective in the model.
		runFx(() -> switcherButtons(host).stream().filter(b -> b.getText().equals("Review")).findFirst().orElseThrow().fire());
		assertEquals("Review", host.perspectiveStack.getSelectedElement().getLabel());

		// The other direction: a switch in the model moves the selected button.
		runFx(() -> host.partService.switchPerspective(host.perspectiveStack.getChildren().get(2)));
		assertEquals("Publish", onFx(() -> selected(host)));

		runFx(() -> {
			MPerspective later = MAdvancedFactory.INSTANCE.createPerspective();
			later.setLabel("Later");
			// The new perspective is added to the rendered stack, so a button for it appears last.
			host.perspectiveStack.getChildren().add(later);
		});
		assertEquals(List.of("Edit", "Review", "Publish", "Later"), onFx(() -> buttons(host)));
		runFx(() -> switcherButtons(host).get(3).fire());
		assertEquals("Later", host.perspectiveStack.getSelectedElement().getLabel());
	}

	@Test
	void menuIsCopiedThroughTheModelService() throws Exception {
		E4Host host = host();
		MMenu menu = MMenuFactory.INSTANCE.createMenu();
		menu.setLabel("File");
		MDirectMenuItem item = MMenuFactory.INSTANCE.createDirectMenuItem();
		item.setLabel("Open");
		menu.getChildren().add(item);
		menu.getChildren().add(MMenuFactory.INSTANCE.createMenuSeparator());
		MMenu copy = (MMenu) PartUtils.copyMenuElement(menu, host.appContext.get(EModelService.class));
		assertNotSame(menu, copy);
		assertEquals("File", copy.getLabel());
		assertEquals("Open", ((MDirectMenuItem) copy.getChildren().get(0)).getLabel());
		// Separators are copied too, and keep their type.
		assertTrue(copy.getChildren().get(1) instanceof MMenuSeparator);
	}
}
