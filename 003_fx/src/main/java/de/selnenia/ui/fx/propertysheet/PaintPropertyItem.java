/*
 * Exposes an observable Color as a property-sheet item with PaintPropertyEditor as its editor. The
 * value is typed as Color, yet getType reports the wider Paint class. The shorter constructors
 * pass null for a missing category and description to the four-argument constructor.
 */
package de.selnenia.ui.fx.propertysheet;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.propertysheet.editors.PaintPropertyEditor;

import java.util.Optional;

import javafx.beans.value.ObservableValue;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import org.controlsfx.property.editor.PropertyEditor;

public class PaintPropertyItem extends PropertyItem<Color> {

	public PaintPropertyItem(String name, ObservableValue<Color> valueProperty) {
		this(null, name, null, valueProperty);
	}

	public PaintPropertyItem(String category, String name, ObservableValue<Color> valueProperty) {
		this(category, name, null, valueProperty);
	}

	public PaintPropertyItem(String category, String name, String description, ObservableValue<Color> valueProperty) {
		super(category, name, description, valueProperty);
	}

	@Override
	public Class<?> getType() {
		return Paint.class;
	}

	@Override
	public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
		return Optional.of(PaintPropertyEditor.class);
	}

}
