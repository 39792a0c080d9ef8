/*
 * Choice property item that lists resource file names found under a folder prefix and shows each
 * one as an image loaded from that folder. setIconsFolderPrefix both stores the prefix used by the
 * graphic callback and refills the choices; until it is called, the only choice is the initial
 * value.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.resources.Resources;

import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.image.ImageView;

/**
 * Bietet ein Item, das alle Icons eines Ressourcenordners zur Auswahl bietet.
 */
public class IconPropertyItem extends ChoicePropertyItem<String> {

	private final SimpleStringProperty iconsFolderPrefix = new SimpleStringProperty();

	public IconPropertyItem(final String name, ObservableValue<String> valueProperty) {
		// The two-argument parent constructor makes the current value the only choice and sets the
		// item read-only; setReadOnly(false) below undoes the latter.
		super(name, valueProperty);

		setGrafikCallback((key) -> {
			return new ImageView(Resources.getResourceUrl(getIconsFolderPrefix(), key)
					.toString());
		});

		setReadOnly(false);
	}

	public String getIconsFolderPrefix() {
		return iconsFolderPrefix.get();
	}

	public void setIconsFolderPrefix(String iconsFolderPrefix) {
		this.iconsFolderPrefix.set(iconsFolderPrefix);
		// Every occurrence of the prefix is removed from each resource URL's file path, and the
		// graphic callback later resolves the remaining key against the same prefix.
		setChoices(Resources
				.getResources(iconsFolderPrefix)
				.stream()
				.map((u) -> u.getFile().replace(iconsFolderPrefix, ""))
				.collect(Collectors.<String> toList()));
	}

}
