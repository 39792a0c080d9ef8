/*
 * Edits an item with a fixed option list in an editable ComboBox with auto-completion. The list
 * holds the item's options, led by PropertyItem.NULL_OBJECT when the item is nullable, and is
 * rebuilt whenever the choices change. The base class keeps the combo value in step with the item,
 * while a picked suggestion is written to the item directly.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.StringOptionPropertyItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.property.editor.AbstractPropertyEditor;

@SuppressWarnings("rawtypes")
public class StringOptionPropertyEditor extends AbstractPropertyEditor<Object, ComboBox<Object>> {

	public StringOptionPropertyEditor(PropertySheet.Item property) {
		super(property, new ComboBox<>(), false);

		final StringOptionPropertyItem choiceItem = (StringOptionPropertyItem) property;

		// The binding is bidirectional, so disabling the combo also marks the item read-only.
		getEditor().disableProperty().bindBidirectional(choiceItem.readOnlyProperty());

		if (choiceItem.isNullable()) {
			getEditor().getItems().add(PropertyItem.NULL_OBJECT);
		}

		getEditor().getItems().addAll(choiceItem.getOptions());

		// The selection survives only if the item's current value equals one of the new options.
		// Otherwise the combo is cleared, and that change reaches the item through the base class
		// like any other.
		choiceItem.choicesProperty().addListener((Observable observable) -> {
			Object choiceValue = null;

			Collection<?> choices = choiceItem.getOptions();
			Object itemVal = choiceItem.getValue();

			if (itemVal != null) {
				for (Object nvObj : choices) {
					if (itemVal.equals(nvObj)) {
						choiceValue = nvObj;
						break;
					}
				}
			}

			ArrayList<Object> newItems = new ArrayList<>();
			if (choiceItem.isNullable()) {
				newItems.add(PropertyItem.NULL_OBJECT);
			}

			newItems.addAll(choices);

			getEditor().getItems().setAll(newItems);

			if (choiceValue != null) {
				getEditor().setValue(choiceValue);
				getEditor().getSelectionModel().select(choiceValue);
			} else {
				getEditor().setValue(null);
				getEditor().getSelectionModel().clearSelection();
			}
		});

		getEditor().promptTextProperty().bind(choiceItem.promptTextProperty());

		attachAutoCompletition();
	}

	/**
	 * This is called from the constructor, so an override in a subclass runs before that
	 * subclass's own fields are set.
	 */
	protected void attachAutoCompletition() {
		final StringOptionPropertyItem choiceItem = (StringOptionPropertyItem) getProperty();

		StringConverter<Object> stringConverter = new StringConverter<Object>() {

			@Override
			public String toString(Object object) {
				return choiceItem.getValueText(object);
			}

			@Override
			public Object fromString(String string) {
				// Typed text becomes the value as it is, so the value may be a string that is not
				// among the options.
				if (string != null) {
					return string;
				} else {
					return choiceItem.isNullable() ? PropertyItem.NULL_OBJECT : null;
				}
			}

		};

		getEditor().setEditable(true);
		getEditor().setConverter(stringConverter);

		// Committing on each keystroke pushes the typed text to the item while the user types.
		getEditor().getEditor().setOnKeyTyped((KeyEvent event) -> getEditor().commitValue());

		AutoCompletionBinding<Object> autoCompletion = TextFields.bindAutoCompletion(getEditor().getEditor(), request -> {
			List<Object> suggestions = new LinkedList<Object>();

			// Blank text, or text that already equals an item, gets no suggestions.
			if (request.getUserText() == null || request.getUserText().trim().isEmpty()
					|| getEditor().getItems().contains(request.getUserText())) {
				return suggestions;
			}

			int count = 0;
			for (Object o : getEditor().getItems()) {
				if (o.toString() == null) {
					continue;
				}

				String stringRepresentation = choiceItem.getValueText(o);

				// Matching is a case-insensitive substring test on the displayed text, capped at
				// ten results: "ber" finds both "Berlin" and "Bern".
				if (stringRepresentation.toLowerCase().contains(request.getUserText().toLowerCase())) {
					suggestions.add(o);

					count++;

					if (count >= 10) {
						break;
					}
				}
			}

			return suggestions;
		}, stringConverter);

		autoCompletion.setOnAutoCompleted(event -> {
			Object completion = event.getCompletion();
			// The null marker stands for no value and is stored in the item as null.
			if (completion == PropertyItem.NULL_OBJECT) {
				completion = null;
			}
			choiceItem.setValue(completion);
		});
	}

	@Override
	public void setValue(Object value) {
		getEditor().setValue(value);
	}

	@Override
	protected ObservableValue<Object> getObservableValue() {
		return getEditor().valueProperty();
	}

}
