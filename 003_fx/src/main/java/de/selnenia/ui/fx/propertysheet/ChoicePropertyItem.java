/*
 * Property sheet item whose value is picked from a list of choices and edited by
 * ChoicePropertyEditor. The choices live in one ObservableList. Constructors given a collection or
 * an array copy the elements into a new list, while constructors given an ObservableList keep that
 * very list, so its later changes show up here. The constructor without choices lists only the
 * current value and makes the item read-only. getValueText and getValueGrafik turn a choice into
 * display text and a graphic, preferring the optional callbacks over the defaults.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.ChoicePropertyEditor;
import de.selnenia.ui.model.UILabeledElement;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.util.Callback;

import org.controlsfx.property.editor.PropertyEditor;

/**
 * Bietet ein Item zur Auswahl mehrerer Einträge.
 */
public class ChoicePropertyItem<T extends Object> extends PropertyItem<T> {

	/**
	 * The reference is final: setChoices replaces the contents, never the list, so a list handed
	 * in by a caller is itself changed by setChoices and setChoicesArray.
	 */
	private final ObservableList<T> choices;
	/**
	 * Defaults to true; this class only stores the flag and never reads it itself.
	 */
	private boolean isNullable = true;
	private boolean showChoiceHints = false;

	private Callback<T, String> choiceTextCallback = null;
	private Callback<T, Node> choiceGrafikCallback = null;

	public ChoicePropertyItem(final String name, ObservableValue<T> valueProperty) {
		this(null, name, null, valueProperty);
	}

	public ChoicePropertyItem(final String category, final String name, ObservableValue<T> valueProperty) {
		this(category, name, null, valueProperty);
	}

	public ChoicePropertyItem(final String category, final String name, String description,
			ObservableValue<T> valueProperty) {

		super(category, name, description, valueProperty);
		this.choices = FXCollections.observableArrayList();
		// The current value, which may be null, becomes the single entry.
		this.choices.add(valueProperty.getValue());
		setReadOnly(true);
	}

	public ChoicePropertyItem(final String name, ObservableValue<T> valueProperty, Collection<? extends T> choices) {
		this(null, name, valueProperty, choices);
	}

	/**
	 * With no choices, the list starts empty.
	 */
	public ChoicePropertyItem(final String name, ObservableValue<T> valueProperty, T... choices) {
		this(null, name, null, valueProperty, Arrays.asList(choices));
	}

	public ChoicePropertyItem(final String category, final String name, ObservableValue<T> valueProperty,
			Collection<? extends T> choices) {
		this(category, name, null, valueProperty, choices);
	}

	public ChoicePropertyItem(final String category, final String name, ObservableValue<T> valueProperty,
			T... choices) {
		this(category, name, null, valueProperty, Arrays.asList(choices));
	}

	public ChoicePropertyItem(final String category, final String name, String description,
			ObservableValue<T> valueProperty, Collection<? extends T> choices) {

		super(category, name, description, valueProperty);
		this.choices = FXCollections.observableArrayList();
		// setAll copies the elements, so later changes to the given collection do not reach the
		// choices.
		this.choices.setAll(choices);
	}

	public ChoicePropertyItem(final String name, ObservableValue<T> valueProperty, ObservableList<T> choices) {
		this(null, name, null, valueProperty, choices);
	}

	public ChoicePropertyItem(final String category, final String name, ObservableValue<T> valueProperty,
			ObservableList<T> choices) {
		this(category, name, null, valueProperty, choices);
	}

	public ChoicePropertyItem(final String category, final String name, String description,
			ObservableValue<T> valueProperty, ObservableList<T> choices) {

		super(category, name, description, valueProperty);
		this.choices = choices;
	}

	/**
	 * Die Liste von auswählbaren Elementen.
	 */
	public Collection<T> getChoices() {
		return this.choices;
	}

	/**
	 * Setzt die Liste von Elementen.
	 * 
	 * @param choices
	 *            Die Listevon Elementen
	 */
	public void setChoices(Collection<? extends T> choices) {
		// A null argument clears the list instead of failing; otherwise the contents are replaced
		// in one setAll call.
		if (choices == null)
			this.choices.clear();
		else
			this.choices.setAll(choices);
	}

	public void setChoicesArray(T... choices) {
		// Arrays.asList only wraps the varargs array; setChoices then copies its elements into the
		// list.
		setChoices(Arrays.asList(choices));
	}

	/**
	 * Liste der auswählbaren Elemente. Kann beobachtbar sein.
	 */
	public ObservableList<T> choicesProperty() {
		return this.choices;
	}

	public boolean isNullable() {
		return isNullable;
	}

	public void setNullable(boolean isNullable) {
		this.isNullable = isNullable;
	}

	public boolean getShowChoiceHints() {
		return showChoiceHints;
	}

	public void setShowChoiceHints(boolean showChoiceHints) {
		this.showChoiceHints = showChoiceHints;
	}

	@Override
	public Class<?> getType() {
		// No type is reported; the editor is named by getPropertyEditorClass instead.
		return null;
	}

	@Override
	public final T getValue() {
		// Final, and read straight from the value property on each call.
		return valueProperty().getValue();
	}

	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(ChoicePropertyEditor.class);
	}

	public void setTextCallback(Callback<T, String> callback) {
		this.choiceTextCallback = callback;
	}

	public void setGrafikCallback(Callback<T, Node> callback) {
		this.choiceGrafikCallback = callback;
	}

	/**
	 * Liefert die Grafik, die für o genutzt wird.
	 */
	public Node getValueGrafik(Object o) {
		// Checks run in order: the NULL_OBJECT marker or null gives no graphic, then the graphic
		// callback is used if set, then a UILabeledElement's own graphic, and any other object
		// gives null.
		if (o == PropertyItem.NULL_OBJECT || o == null)
			return null;

		else if (choiceGrafikCallback != null)
			return choiceGrafikCallback.call((T) o);

		else if (o instanceof UILabeledElement)
			return ((UILabeledElement) o).getGraphic();
		else
			return null;
	}

	/**
	 * Liefert Text,der für o genutzt wird.
	 */
	public String getValueText(Object o) {
		// Unlike getValueGrafik, a plain null reaches the text callback when one is set, so the
		// callback must handle null, though the NULL_OBJECT marker still gives null. Without a
		// callback the text is toString(), so an Integer 5 gives "5".
		if (o == PropertyItem.NULL_OBJECT)
			return null;

		else if (choiceTextCallback != null)
			return choiceTextCallback.call((T) o);

		else if (o != null)
			return o.toString();
		else
			return null;
	}
}
