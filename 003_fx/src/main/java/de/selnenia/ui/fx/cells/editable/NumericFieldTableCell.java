/*
 * Edits a Number column of a TableView through a NumericField built with the given number class
 * and DecimalFormat, and it can be limited to positive values. Outside editing, the item is shown
 * as text formatted by the same DecimalFormat. The key, action and focus handlers share the
 * escapePressed flag, which decides whether cancelEdit first commits the field's value. Leaving by
 * focus loss or an outside cancel keeps what was typed, while ESCAPE or a finished commit only
 * restores the display. editingCell remembers the position seen at startEdit, so commitEdit can
 * reopen an edit the table has already cleared.
 */
package de.selnenia.ui.fx.cells.editable;

import de.selnenia.ui.fx.cells.editable.internal.CellUtils;
import de.selnenia.ui.fx.controls.NumericField;

import java.text.DecimalFormat;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

/**
 * Table cell containing a numeric text field.
 *
 * @param <S>
 * @param <T>
 */
public class NumericFieldTableCell<S,T extends Number> extends TableCell<S,T> {

   public static final String STYLE_CLASS = "numeric-cell";
   public static final String STYLE_TABLE_CLASS = "numeric-table-cell";

   /**
    * Handed to each NumericField; the Integer, Long, Float and Double subclasses pass their own
    * class here.
    */
   private final Class<? extends Number> cls;
   protected NumericField numberField;
   protected final boolean positiveOnly;
   protected final DecimalFormat decimalFormat;
   /**
    * True once the current edit needs no save on cancel. commitEdit, cancelEdit and ESCAPE presses
    * set it; startEdit and any other key press clear it.
    */
   private boolean escapePressed = false;
   private TablePosition<S, ?> editingCell = null;

   /**
    * Used by cancelEdit to redraw the item as text, keeping null as null. fromString returns null
    * for null, empty or unparsable text instead of throwing.
    */
   private final StringConverter<Number> converter = new StringConverter<Number>() {
      @Override
      public String toString(Number object) {
         if (object == null) {
            return null;
         } else {
            return decimalFormat.format(object);
         }
      }

      @Override
      public Number fromString(String string) {
         if (string == null || string.isEmpty()) {
            return null;
         }
         try {
            return decimalFormat.parse(string);
         } catch (Exception e) {
            return null;
         }
      }
   };

   public NumericFieldTableCell(final Class<? extends Number> cls, final DecimalFormat decimalFormat) {
      this(cls, decimalFormat, false);
   }

   public NumericFieldTableCell(final Class<? extends Number> cls, final DecimalFormat decimalFormat, final boolean positiveOnly) {
      this.cls = cls;
      this.decimalFormat = decimalFormat;
      this.positiveOnly = positiveOnly;
      getStyleClass().addAll(STYLE_CLASS, STYLE_TABLE_CLASS);
   }

   @Override
   public void startEdit() {
      if (!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable()) {
         return;
      }
      super.startEdit();
      // The rest runs only if the base class really entered editing.
      if (isEditing()) {
         escapePressed = false;
         CellUtils.startEdit(this, getNumberField());

         final TableView<S> table = getTableView();
         if (table != null) {
            editingCell = table.getEditingCell(); // we need this later on in commitEdit()
         }
      }
   }

   @Override
   public void commitEdit(final T newValue) {
      // With no edit in progress nothing is committed, but the flag is still set so a following
      // cancelEdit does not try to commit.
      if (!isEditing()) {
         escapePressed = true;
         return;
      }
      final TableView<S> table = getTableView();
      TablePosition<S, ?> cell = null;
      if (table != null) {
         cell = table.getEditingCell();
         // If the table has already cleared its editing cell, the position saved at startEdit is
         // reopened with table.edit so the base commit still has a target. The saved position is
         // cleared, so this happens at most once per edit.
         if (cell == null && editingCell != null) {
            cell = editingCell;
            editingCell = null;
            table.edit(cell.getRow(), cell.getTableColumn());
         }
      }
      // With no table or no editing position, the value is dropped without notice.
      if (cell != null) {
         // keeps cancelEdit() from committing the value a second time
         escapePressed = true;
         super.commitEdit(newValue);
      }
   }

   @Override
   public void cancelEdit() {
      if (!escapePressed) {
         escapePressed = true;
         NumericField nf = getNumberField();
         final Number value = nf.getValue();
         final T itemVal = getItem();
         // Commits only when field and item differ: one null and the other not, or both non-null
         // and unequal by equals. equals checks the type too, so a Long 5 against an Integer 5
         // counts as a change.
         if (value == null && itemVal != null || value != null && itemVal == null || value != null && !value.equals(itemVal)) {
            commitEdit((T) value);
         }
      }
      // The base cancel ends editing, then the field is removed and the item is drawn as formatted
      // text.
      super.cancelEdit();
      setText(converter.toString(getItem()));
      setGraphic(null);
   }

   @Override
   public void updateItem(final T item, final boolean empty) {
      super.updateItem(item, empty);
      if (isEmpty()) {
         setText(null);
         setGraphic(null);
      } else if (isEditing()) {
         setText(null);

         NumericField nf = getNumberField();
         // Keeps the field in step with the item whenever an update arrives during editing.
         nf.setValue(item);

         setGraphic(nf);
      } else {
         if (item != null) {
            setText(decimalFormat.format(item));
         } else {
            setText(null);
         }
         setGraphic(null);
      }
   }

   /**
    * Created on first use and reused for every later edit of this cell.
    */
   protected NumericField getNumberField() {
      if (numberField == null) {
         numberField = createNumberField();
      }
      return numberField;
   }

   protected NumericField createNumberField() {
      final NumericField numberField = new NumericField(cls, decimalFormat);
      numberField.setPositiveOnly(positiveOnly);

      // Handles ENTER keystrokes
      numberField.setOnAction(event -> {
         // Action events whose target is a Button are ignored.
         if (event.getTarget() instanceof Button) {
            return;
         }
         try {
            T value = (T) numberField.getValue();
            commitEdit(value);
            // requestFocus is again required as commitEdit() will cause the focus to be lost
            requestFocus();
         } catch (Exception e) {
            // If reading or committing throws, the edit is cancelled; the flag is set first so
            // cancelEdit does not try to commit the same value.
            escapePressed = true;
            cancelEdit();
         }
         // requestFocus is again required as commitEdit() will cause the focus to be lost
         requestFocus();
      });

      // Handles ESCAPE keystrokes
      numberField.setOnKeyPressed(t -> {
         // Each key press resets the flag from its key code. Typing after a commit turns the
         // save-on-cancel behaviour back on, and ESCAPE turns it off before the release handler
         // runs.
         escapePressed = t.getCode() == KeyCode.ESCAPE;
      });

      numberField.setOnKeyReleased(t -> {
         if (t.getCode() == KeyCode.ESCAPE) {
            // The flag is already set by the press, so cancelEdit restores the item without
            // committing. Consuming the event keeps ESCAPE from being handled further.
            cancelEdit();
            t.consume();
         }
      });

      // commit the number when the number textfield loses focus
      numberField.focusedProperty().addListener((observable, oldValue, newValue) -> {
         // On focus loss the field's value is committed; if editing has already ended, commitEdit
         // only sets the flag.
         if (oldValue && !newValue) {
            commitEdit((T) numberField.getValue());
         }
      });

      return numberField;
   }

}
