/*
 * Edits a Color column of a TableView through a ColorPicker shown in the cell while editing;
 * otherwise it shows a 16 by 16 filled Rectangle of the item with no text. startEdit creates the
 * picker once, binds its editable flag to comboBoxEditable, loads the item and swaps the picker in
 * as the graphic. From then on, the listener added in createColorPicker commits every value change
 * made while the cell is editing. cancelEdit and the static updateItem put back either the swatch
 * or the picker, depending on the editing state, and empty cells show nothing.
 */
package de.selnenia.ui.fx.cells.editable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.StringConverter;

public class ColorPickerTableCell<S> extends TableCell<S, Color> {
    /**
     * Created on the first startEdit and reused afterwards. It stays null until then, which the
     * static updateItem tolerates.
     */
    private ColorPicker colorPicker;

    /***************************************************************************
     *                                                                         *
     * Fields                                                                  *
     *                                                                         *
     **************************************************************************/


    private static final StringConverter<Color> defaultStringConverter = new StringConverter<Color>() {

        @Override
        public String toString(Color t) {
            return t == null ? null : t.toString();
        }

        @Override
        public Color fromString(String string) {
            return Color.valueOf(string);
        }
    };

    /***************************************************************************
     *                                                                         *
     * Properties                                                              *
     *                                                                         *
     **************************************************************************/
 
    private ObjectProperty<StringConverter<Color>> converter = new SimpleObjectProperty<StringConverter<Color>>(this, "converter");

    /**
     * Holds the converter chosen by the constructor; updateItem passes its current value on to the
     * static helper.
     */
    public final ObjectProperty<StringConverter<Color>> converterProperty() {
        return converter;
    }

    public final void setConverter(StringConverter<Color> value) {
        converterProperty().set(value);
    }

    public final StringConverter<Color> getConverter() {
        return converterProperty().get();
    }

    /**
     * Bound into the picker's editable property when the picker is created, so later changes also
     * reach an existing picker.
     */
    private BooleanProperty comboBoxEditable = new SimpleBooleanProperty(this,"comboBoxEditable");

    public final BooleanProperty comboBoxEditableProperty() {
        return comboBoxEditable;
    }

    public final void setComboBoxEditable(boolean value) {
        comboBoxEditableProperty().set(value);
    }

    public final boolean isComboBoxEditable() {
        return comboBoxEditableProperty().get();
    }

    /***************************************************************************
     *                                                                         *
     * Constructors                                                            *
     *                                                                         *
     **************************************************************************/

    public ColorPickerTableCell() {
        // Passing null makes the other constructor install the shared default converter.
        this(null);
    }

    /**
     * Creates a cell that edits its color with a ColorPicker.
     *
     * @param converter
     *            The converter for the cell; if null, a default converter
     *            based on {@link Color#valueOf(String)} is used.
     */
    public ColorPickerTableCell(StringConverter<Color> converter) {
        setConverter(converter != null ? converter : defaultStringConverter);
    }

    /***************************************************************************
     *                                                                         *
     * Public API                                                              *
     *                                                                         *
     **************************************************************************/

    /** {@inheritDoc} */
    @Override
    public void startEdit() {
        // Editing starts only if the cell, its table and its column all allow it. getTableView and
        // getTableColumn are dereferenced directly, so the cell must already be attached to both.
        if (!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable()) {
            return;
        }

        // Binding happens only here, once per picker, because the picker is reused for later
        // edits.
        if (colorPicker == null) {
            colorPicker = createColorPicker(this);
            colorPicker.editableProperty().bind(comboBoxEditableProperty());
        }
        // Set while not yet editing, so the picker's listener commits nothing.
        colorPicker.setValue(getItem());

        // Only after super.startEdit does isEditing turn true, so the listener starts committing
        // from this point on. The picker then replaces any text as the graphic.
        super.startEdit();
        setText(null);
        setGraphic(colorPicker);
    }

    /** {@inheritDoc} */
    @Override
    public void cancelEdit() {
        // After the base cancel the cell is no longer editing, so the swatch for the unchanged
        // item replaces the picker.
        super.cancelEdit();
        setText(null);
        setGraphic(getItemGraphic(this));
    }

    /** {@inheritDoc} */
    @Override
    public void updateItem(Color item, boolean empty) {
        // The base call stores item and empty first; the static helper reads them back through
        // isEmpty, isEditing and getItem.
        super.updateItem(item, empty);

        updateItem(this, getConverter(), colorPicker);
    }
    
    /***************************************************************************
     *                                                                         *
     * Private Methods                                                         *
     *                                                                         *
     **************************************************************************/

    static void updateItem(final Cell<Color> cell, final StringConverter<Color> converter, final ColorPicker colorPicker) {
        // Takes a plain Cell so it works for any Color cell. colorPicker may be null when no edit
        // has been started yet, and then only the graphic is set to null.
        if (cell.isEmpty()) {
            cell.setText(null);
            cell.setGraphic(null);
        } else {
            if (cell.isEditing()) {
                if (colorPicker != null) {
                    // While editing, this fires the picker's listener, and so commitEdit, whenever
                    // the item differs from the picker's current value; an equal value fires no
                    // change.
                    colorPicker.setValue(cell.getItem());
                }
                cell.setText(null);
                cell.setGraphic(colorPicker);
            } else {
                cell.setText(null);
                cell.setGraphic(getItemGraphic(cell));
            }
        }
    }

    /**
     * The picker's maximum width is unbounded so it can fill the cell. Its listener commits to the
     * given cell only while that cell is editing, so the setValue done before super.startEdit
     * commits nothing.
     */
    static ColorPicker createColorPicker(final Cell<Color> cell) {
        final ColorPicker colorPicker = new ColorPicker();
        colorPicker.setMaxWidth(Double.MAX_VALUE);
        colorPicker.valueProperty().addListener((observable, oldValue, newValue) -> {
             if (cell.isEditing()) {
                 cell.commitEdit(newValue);
             }
        });

        return colorPicker;
    }

    private static Node getItemGraphic(Cell<Color> cell) {
        // A null item yields no graphic, so a non-empty row without a color looks blank. Otherwise
        // a new Rectangle is built on every call.
        return cell.getItem() != null ? new Rectangle(16, 16, cell.getItem()) : null;
    }
}
