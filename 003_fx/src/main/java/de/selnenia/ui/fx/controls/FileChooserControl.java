/*
 * A control whose one state is an observable path string; its default skin is a
 * FileChooserControlSkin built on this control, and all three accessors read and write the same
 * property object.
 */
package de.selnenia.ui.fx.controls;

import de.selnenia.ui.fx.controls.skins.FileChooserControlSkin;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * A path, typed in or chosen with a file chooser.
 */
public class FileChooserControl extends Control {

	/**
	 * The bean is this control and the name is "path", so listeners can tell where a change came
	 * from.
	 */
	private final StringProperty path = new SimpleStringProperty(this, "path");

	@Override
	protected Skin<?> createDefaultSkin() {
		return new FileChooserControlSkin(this);
	}

	public final StringProperty pathProperty() {
		return path;
	}

	public final String getPath() {
		return path.get();
	}

	public final void setPath(String path) {
		this.path.set(path);
	}
}
