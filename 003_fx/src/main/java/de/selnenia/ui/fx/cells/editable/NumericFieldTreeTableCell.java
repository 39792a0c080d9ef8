/*
 * Edits a Number column of a TreeTableView through a NumericField created from the given number
 * class and DecimalFormat, optionally restricted to positive values, and shows formatted text when
 * not editing. The escapePressed flag, written by the ENTER, key and focus handlers and by
 * commitEdit, decides whether cancelEdit saves the field's value before ending the edit.
 * editingCell keeps the TreeTablePosition captured when editing began, so commitEdit can restore
 * an editing position the tree table has already dropped before the base commit runs.
 */
package de.selnenia.ui.fx.cells.editable;

import de.selnenia.ui.fx.cells.editable.internal.CellUtils;
import de.selnenia.ui.fx.controls.NumericField;

import java.text.DecimalFormat;

import javafx.scene.control.Button;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

/**
 * Tree table cell containing a numeric text field.
 *
 * @param <S>
 * @param <T>
 */
public class NumericFieldTreeTableCell<S,T extends Number> extends TreeTableCell<S,T> {

   public static final String STYLE_CLASS = "numeric-cell";
   public static final String STYLE_TREE_TABLE_CLASS = "numeric-tree-table-cell";

   /**
    * Number class given to the NumericField, which parses and holds values of this type.
    */
   private final Class<? extends Number> cls;
   protected NumericField numberField;
   protected final boolean positiveOnly;
   protected final DecimalFormat decimalFormat;
   /**
    * Set when the edit must not be saved by cancelEdit: after ESCAPE, after a commit, or once
    * cancelEdit has begun. Cleared at startEdit and by any key press other than ESCAPE.
    */
   private boolean escapePressed = false;
   private TreeTablePosition<S, ?> editingCell = null;

   /**
    * Formats the item for the text shown after cancelEdit. Parsing maps null, empty or unreadable
    * text to null instead of throwing.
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

   public NumericFieldTreeTableCell(final Class<? extends Number> cls, final DecimalFormat decimalFormat) {
      this(cls,decimalFormat,false);
   }

   public NumericFieldTreeTableCell(final Class<? extends Number> cls, final DecimalFormat decimalFormat, final boolean positiveOnly) {
      this.cls = cls;
      this.decimalFormat = decimalFormat;
      this.positiveOnly = positiveOnly;
      getStyleClass().addAll(STYLE_CLASS, STYLE_TREE_TABLE_CLASS);
   }

   @Override
   public void startEdit() {
      // All three levels must allow editing: the cell, the tree table and the column. The tree
      // table and column are dereferenced without null checks.
      if (!isEditable() || !getTreeTableView().isEditable() || !getTableColumn().isEditable()) {
         return;
      }
      super.startEdit();
      // The base startEdit can decline, so the field is set up only when editing actually began.
      if (isEditing()) {
         escapePressed = false;
         CellUtils.startEdit(this, getNumberField());

         final TreeTableView<S> table = getTreeTableView();
         if (table != null) {
            editingCell = table.getEditingCell(); // we need this later on in commitEdit()
         }
      }
   }

   @Override
   public void commitEdit(final T newValue) {
      // Outside an edit there is nothing to commit; the flag still blocks a save in a later
      // cancelEdit.
      if (!isEditing()) {
         escapePressed = true;
         return;
      }
      final TreeTableView<S> table = getTreeTableView();
      TreeTablePosition<S, ?> cell = null;
      if (table != null) {
         cell = table.getEditingCell();
         // When the tree table no longer reports an editing cell, the remembered position is
         // reopened so super.commitEdit has a cell to write to. The remembered value is cleared so
         // it is reused only once.
         if (cell == null && editingCell != null) {
            cell = editingCell;
            editingCell = null;
            table.edit(cell.getRow(), cell.getTableColumn());
         }
      }
      // No table or no position means the value is not committed.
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
         final NumericField nf = getNumberField();
         final Number value = nf.getValue();
         final T itemVal = getItem();
         // Saves only a real change. For example, a null field against item 3 commits null, and
         // field 3.0 against item 3.0 commits nothing. A Double against an Integer of the same
         // amount is unequal and commits.
         if (value == null && itemVal != null || value != null && itemVal == null || value != null && !value.equals(itemVal)) {
            commitEdit((T) value);
         }
      }
      // After the base cancel, the field is replaced by the item's formatted text.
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

         final NumericField nf = getNumberField();
         // Refreshes the field from the item while editing, so a new item during the edit is shown
         // in it.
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
    * Lazy: the field is built once and kept for this cell.
    */
   protected NumericField getNumberField() {
      if (this.numberField == null) {
         this.numberField = createNumberField();
      }
      return this.numberField;
   }

   protected NumericField createNumberField() {
      final NumericField numberField = new NumericField(cls,decimalFormat);
      numberField.setPositiveOnly(positiveOnly);

      numberField.setOnAction(event -> {
         // Ignore action events coming from a Button.
         if (event.getTarget() instanceof Button) {
            return;
         }
         try {
            final T value = (T) numberField.getValue();
            commitEdit(value);
            requestFocus(); // requestFocus is again required as commitEdit() will cause the focus to be lost
         } catch (Exception e) {
            // Any exception while committing falls back to cancelling without a second save.
            escapePressed = true;
            cancelEdit();
         }
         requestFocus(); // requestFocus is again required as commitEdit() will cause the focus to be lost
      });

      numberField.setOnKeyPressed(t -> {
         // Only ESCAPE sets the flag; every other key clears it, so a later cancel saves again.
         escapePressed = t.getCode() == KeyCode.ESCAPE;
      });

      numberField.setOnKeyReleased(t -> {
         if (t.getCode() == KeyCode.ESCAPE) {
            // Because the press already set the flag, this cancel discards the typed value, and
            // consuming keeps the key from reaching other handlers.
            cancelEdit();
            t.consume();
         }
      });

      numberField.focusedProperty().addListener((observable, oldValue, newValue) -> {
         // Losing focus commits the field's current value.
         if (oldValue && !newValue) {
            commitEdit((T) numberField.getValue());
         }
      });

      return numberField;
   }

}
