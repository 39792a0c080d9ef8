/*
 * Edits an item chosen from a ChoicePropertyItem's list with a ComboBox, putting
 * PropertyItem.NULL_OBJECT first when the item is nullable so that an empty choice can be picked.
 * A listener rebuilds the list whenever the choices change and keeps the current value selected if
 * an equal object is still offered. Cells show each choice's text and graphic, plus colour and
 * weight for a UILabeledElement, and show the gray prompt text for empty values. With choice hints
 * on, the combo becomes editable and offers up to ten case-insensitive substring matches while
 * typing.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.ChoicePropertyItem;
import de.selnenia.ui.model.UILabeledElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.util.StringConverter;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class ChoicePropertyEditor extends AbstractPropertyEditor<Object, ComboBox<Object>> {
	public ChoicePropertyEditor(PropertySheet.Item property) {
		super(property, new ComboBox<>(), false);
		// The item must be a ChoicePropertyItem, and other types throw ClassCastException.
		ChoicePropertyItem<?> choiceItem = (ChoicePropertyItem<?>) property;
		getEditor().disableProperty().bindBidirectional(choiceItem.readOnlyProperty());
		if(choiceItem.isNullable()) {
			getEditor().getItems().add(PropertyItem.NULL_OBJECT);
		}
		getEditor().getItems().addAll(choiceItem.getChoices());
		choiceItem.choicesProperty().addListener((InvalidationListener) observable -> {
			Object choiceValue = null;
			// if the value is replaced by an equal value, set the value to the new instance
			Collection<?> choices = choiceItem.getChoices();
			// Matching uses equals against the item's current value, not the combo's selection,
			// and a null value always ends with the selection cleared.
			Object itemVal = choiceItem.getValue();
			if(itemVal != null) {
				for(Object nvObj: choices) {
					if(itemVal.equals(nvObj)) {
						choiceValue = nvObj;
						break;
					}
				}
			}
			ArrayList<Object> newItems = new ArrayList<>();
			if(choiceItem.isNullable()) {
				newItems.add(PropertyItem.NULL_OBJECT);
			}
			newItems.addAll(choices);
			// The new list is in place before the value is restored below.
			getEditor().getItems().setAll(newItems);
			if(choiceValue != null) {
				getEditor().setValue(choiceValue);
				getEditor().getSelectionModel().select(choiceValue);
			} else {
				getEditor().setValue(null);
				getEditor().getSelectionModel().clearSelection();
			}
		});
		
		// The button cell and each popup cell share this rendering, so the closed combo and the
		// list look alike.
		getEditor().setButtonCell(new ChoiceListCell(choiceItem));
		getEditor().setCellFactory(listView -> new ChoiceListCell(choiceItem));
		
		getEditor().promptTextProperty().bind(choiceItem.promptTextProperty());
		
		if(choiceItem.getShowChoiceHints()) {
			attachAutoCompletition();
		}
	}

	/**
	 * Attach a text field autocompletition for easier selection of large option lists
	 */
	@SuppressWarnings("rawtypes")
	protected void attachAutoCompletition() {
		ChoicePropertyItem<?> choiceItem = (ChoicePropertyItem<?>) getProperty();
		StringConverter<Object> stringConverter = new StringConverter<Object>() {
			@Override
			public String toString(Object object) {
				return choiceItem.getValueText(object);
			}

			@Override
			public Object fromString(String string) {
				// return passed object pointer if string matches to object toString
				Object foundObject = choiceItem.isNullable() ? PropertyItem.NULL_OBJECT : null;
				for(Object o: getEditor().getItems()) {
					String stringRepresentation = choiceItem.getValueText(o);
					// Both sides are trimmed, so " Bern " finds the choice shown as "Bern", and
					// the first match in list order wins.
					if(stringRepresentation != null && stringRepresentation.trim().equals(string.trim())) {
						foundObject = o;
						break;
					}
				}
				return foundObject;
			}
		};
		getEditor().setEditable(true);
		getEditor().setConverter(stringConverter);
		// Completion runs on the combo's own text field, which is usable for typing now that the
		// combo is editable.
		final AutoCompletionBinding<Object> autoCompletion = TextFields.bindAutoCompletion(getEditor().getEditor(), request -> {
            List<Object> suggestions = new LinkedList<>();
            if (request.getUserText().trim().isEmpty()) {
                return suggestions;
            } else {
                // filter out list if the string is already a known option
                Object convertHint = stringConverter.fromString(request.getUserText());
                // fromString gives null or NULL_OBJECT when no choice text equals the input, so
                // suggestions are only built for text that is not yet an exact choice; typing
                // "ber" against "Berlin", "Bern" and "Hamburg" suggests the first two.
                if (convertHint == null || convertHint == PropertyItem.NULL_OBJECT) {
                	int count = 0;
                	for(Object o: getEditor().getItems()) {
                		String stringRepresentation = choiceItem.getValueText(o);
                		if(stringRepresentation == null) continue;
                		if (stringRepresentation.toLowerCase().contains(request.getUserText().toLowerCase())) {
                            suggestions.add(o);
                            // At most ten suggestions are offered, taken in list order.
                            if(++count >= 10) break;
                		}
                	}
                }        
            }
            return suggestions;
        }, stringConverter);
        autoCompletion.setOnAutoCompleted(event -> {
        	Object completion = event.getCompletion();
			// The placeholder for an empty choice is stored in the item as null.
			if(completion == PropertyItem.NULL_OBJECT) {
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
	
	/**
	 * This list cell renders the item depending on the items value text, formt and graphic
	 */
	private class ChoiceListCell extends ListCell<Object> {
		
		private final ChoicePropertyItem<?> choiceItem;
		/**
		 * This is captured when the cell is made, so the family and size can be restored after a
		 * UILabeledElement changes the weight.
		 */
		private final Font defaultFont = getFont();
		/**
		 * Held by the cell and added weakly, so the item does not keep discarded cells.
		 */
		private final InvalidationListener promptListener;
		
		public ChoiceListCell(ChoicePropertyItem<?> choiceItem) {
			this.choiceItem = choiceItem;
			// The field keeps the listener alive as long as the cell, and the weak wrapper lets
			// the item drop it once the cell is gone; it redraws the prompt only while the cell
			// shows no choice.
			this.choiceItem.promptTextProperty().addListener(new WeakInvalidationListener(promptListener = observable -> {
				if(this.getItem() == null || this.getItem().equals(PropertyItem.NULL_OBJECT)) {
					setGraphic(null);
					setText(choiceItem.getPromptText());
					setTextFill(Color.GRAY);
				}
			}));
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		protected void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			// Empty rows, null and the NULL_OBJECT placeholder all show the prompt text in gray
			// without a graphic.
			if(item == null || empty || item.equals(PropertyItem.NULL_OBJECT)) {
				setGraphic(null);
				setText(choiceItem.getPromptText());
				setTextFill(Color.GRAY);
			} else {
				setGraphic(choiceItem.getValueGrafik(item));
				setText(choiceItem.getValueText(item));
				if(item instanceof UILabeledElement) {
					UILabeledElement lItem = (UILabeledElement) item;
					setTextFill(lItem.getTextFill());
					setFont(Font.font(defaultFont.getFamily(), lItem.getFontWeight(), defaultFont.getSize()));
				} else {
					// Colour and font are reset explicitly because cells are reused and may have
					// shown a UILabeledElement before.
					setTextFill(Color.BLACK);
					setFont(defaultFont);
				}
			}
		}
	}
}
