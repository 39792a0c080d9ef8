/*
 * Holds one shared instance that maps each perspective to its button and keeps a list of change
 * callbacks. Parts register buttons and callbacks. Event handlers call selectPerspective to
 * refresh selection and icons, and firePerspectivesChangedCallback to notify the callbacks in the
 * order they were added.
 */
package de.selnenia.ui.fx.perspectiveswitcher.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;

public class SwitcherController {

	/**
	 * Key in a perspective's persisted state. Its value is the icon URI to show while that
	 * perspective is selected.
	 */
	public static final String ICON_URI_SELECTED = "icon-uri-selected";
	
	public static final SwitcherController INSTANCE = new SwitcherController();
	
	private List<Consumer<MPerspectiveStack>> perspectiveStackChangedCallbacks = new ArrayList<>();
	/**
	 * Registering the same perspective again replaces its earlier button.
	 */
	private Map<MPerspective, ToggleButton> btns = new HashMap<>();
	
	SwitcherController() {
		
	}
	
	public void registerPerspective(MPerspective perspective, ToggleButton button) {
		btns.put(perspective, button);
	}
	
	public void selectPerspective(MPerspective perspective) {
		for (MPerspective key : btns.keySet()) {
			ToggleButton btn = btns.get(key);
			// Perspectives are matched by identity. The matched button gets its selected icon only
			// when that key exists, and every other button is reset to its plain icon URI.
			if(key == perspective) {
				btn.setSelected(true);
				Map<String, String> properties = key.getPersistedState();
				if(properties.containsKey(ICON_URI_SELECTED)) {
					btn.setGraphic(new ImageView(properties.get(ICON_URI_SELECTED)));
				}
			} else {
				String iconUri = key.getIconURI();
				if(iconUri != null) {
					btn.setGraphic(new ImageView(iconUri));
				}
			}
		}
	}
	
	public void addPerspectivesChangedCallback(Consumer<MPerspectiveStack> callback) {
		perspectiveStackChangedCallbacks.add(callback);
	}
	
	public void firePerspectivesChangedCallback(MPerspectiveStack stack) {
		perspectiveStackChangedCallbacks.forEach(c -> c.accept(stack));
	}
}
