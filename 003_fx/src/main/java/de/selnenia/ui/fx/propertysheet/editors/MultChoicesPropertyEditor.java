/*
 * Lets the user pick several of an item's choices in a CheckComboBox wrapped in an HBox. The
 * constructor checks the item's current values and then keeps item and box in step. Checking or
 * unchecking writes the checked set to the item, and a change of the item's value rechecks the
 * box. A new choice list rebuilds the box while keeping the checks that are still present. The
 * updating flag stops each direction from echoing back.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.fx.propertysheet.MultChoicesPropertyItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.util.StringConverter;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.PropertyEditor;

@SuppressWarnings("rawtypes")
public class MultChoicesPropertyEditor implements PropertyEditor<Collection<Object>> {

	@SuppressWarnings("unchecked")
	private final CheckComboBox<Object> editor;
	private final HBox container;
	/**
	 * True while the editor writes the item or shows the item's value, so neither comes back to
	 * the other.
	 */
	private boolean updating;

	@SuppressWarnings("unchecked")
	public MultChoicesPropertyEditor(final PropertySheet.Item property) {
		// Only MultChoicesPropertyItems are accepted; any other item fails this cast.
		MultChoicesPropertyItem<Object> choiceItem = ((MultChoicesPropertyItem<Object>) property);

		editor = new CheckComboBox<>(FXCollections.observableArrayList(choiceItem.getChoices()));
		editor.setDisable(!property.isEditable());

		container = new HBox(editor);

		GridPane.setHgrow(editor, Priority.SOMETIMES);
		GridPane.setHalignment(editor, HPos.LEFT);

		// Checks carry over by position in the new list: with B checked and new choices [A, B, C],
		// index 1 is rechecked. Values missing from the new list lose their check. Clearing and
		// rechecking fire the checked-items listener, so the item is also written along the way.
		choiceItem.choicesProperty().addListener((observable, oldValue, newValue) -> {
			List<Object> checkedItems = editor.getCheckModel().getCheckedItems();
			ArrayList<Integer> checkedIndexes = new ArrayList<>();

			int index = 0;
			for (Object onv : newValue) {
				if (checkedItems.contains(onv)) {
					checkedIndexes.add(index);
				}

				index++;
			}

			editor.getCheckModel().clearChecks();
			editor.getItems().setAll(newValue);

			if (!checkedIndexes.isEmpty()) {
				int[] indices = new int[checkedIndexes.size()];

				for (int i = 0; i < checkedIndexes.size(); i++) {
					indices[i] = checkedIndexes.get(i);
				}

				editor.getCheckModel().checkIndices(indices);
			}
		});

		// Values that are not among the choices cannot be checked; they are dropped from the item
		// further down.
		boolean allValuesPresent = true;
		for (Object o : choiceItem.getValue()) {
			if (editor.getItems().contains(o)) {
				editor.getCheckModel().check(o);
			} else {
				allValuesPresent = false;
			}
		}

		editor.getCheckModel().getCheckedItems().addListener(new ListChangeListener<Object>() {

			@Override
			public void onChanged(Change<? extends Object> c) {
				if (!updating) {
					updating = true;
					property.setValue(getValue());
					updating = false;
				}
			}

		});

		// Like the sheet's other editors, it follows the item's value when code changes it.
		property.getObservableValue().ifPresent(value -> value.addListener(o -> {
			if (!updating) {
				setValue((Collection<Object>) property.getValue());
			}
		}));

		// This runs after the listeners are in place and writes back only the checked subset. For
		// example, value {A, X} with choices [A, B] becomes {A}.
		if (!allValuesPresent) {
			property.setValue(getValue());
		}

		editor.setConverter(new StringConverter<Object>() {

			@Override
			public String toString(Object object) {
				return choiceItem.getValueText(object);
			}

			@Override
			public Object fromString(String string) {
				return null;
			}

		});
	}

	@Override
	public Node getEditor() {
		return container;
	}

	@Override
	public Set<Object> getValue() {
		// Each call returns a new HashSet, so order is lost and the caller may change the set
		// freely.
		Set<Object> checkedItems = new HashSet<>();

		for (Object c : editor.getCheckModel().getCheckedItems()) {
			checkedItems.add(c);
		}

		return checkedItems;
	}

	@Override
	public void setValue(Collection<Object> value) {
		// Checks exactly the given values, without writing them back to the item.
		updating = true;
		editor.getCheckModel().clearChecks();
		if (value != null) {
			for (Object o : value) {
				editor.getCheckModel().check(o);
			}
		}
		updating = false;
	}

}
