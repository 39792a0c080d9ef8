/*
 * Edits a TableView column of any item type through a TextField, converting between text and item
 * with the StringConverter given at construction, and optionally validating the text as it
 * changes. escapePressed is shared by the ENTER, key and focus handlers and by commitEdit; it
 * decides whether cancelEdit first commits the typed text or just shows the item again.
 * editingCell keeps the position seen at startEdit so commitEdit can reopen an edit the table has
 * already dropped. The converter must not be null: the ENTER, focus, cancel and display paths all
 * call it.
 */
package de.selnenia.ui.fx.cells.editable;

import de.selnenia.ui.fx.cells.editable.internal.CellUtils;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

import jidefx.scene.control.validation.ValidationEvent;
import jidefx.scene.control.validation.ValidationMode;
import jidefx.scene.control.validation.ValidationUtils;
import jidefx.scene.control.validation.Validator;

/**
 * Table cell containing a string text field.
 *
 * @param <S>
 * @param <T>
 */
public class TextFieldTableCell<S,T> extends TableCell<S,T> {

   protected TextField textField;
   private boolean escapePressed = false;
   private TablePosition<S, ?> editingCell = null;
   private final StringConverter<T> converter;
   /**
    * May be null; then no validation is installed on the field.
    */
   private final Validator validator;
   
   public TextFieldTableCell(final StringConverter<T> converter) {
      this(converter,null);
   }
   
   public TextFieldTableCell(final StringConverter<T> converter, final Validator validator) {
      this.converter = converter;
      this.validator = validator;
   }   

   /**
    * Built on first use and reused by every later edit of this cell.
    */
   protected TextField getTextField() {
      if (textField == null) {
         textField = createTextField();
      }
      return textField;
   }
   
   @Override
   public void startEdit() {
      if (!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable()) {
         return;
      }
      super.startEdit();
      if (isEditing()) {
         // A fresh edit re-enables saving the typed text when the edit is cancelled.
         escapePressed = false;

         CellUtils.startEdit(this, converter, getTextField());

         final TableView<S> table = getTableView();   
         if (table != null) {
            editingCell = table.getEditingCell(); // we need this later on in commitEdit()
         }
      }
   }

   @Override
   public void commitEdit(final T newValue) {
      // Outside an edit nothing is committed, but the flag keeps a following cancelEdit from
      // committing.
      if (!isEditing()) {
         escapePressed = true;
         return;
      }
      final TableView<S> table = getTableView();
      TablePosition<S, ?> cell = null;
      if (table != null) {
         cell = table.getEditingCell();
         // If the table has already cleared its editing cell, the position saved at startEdit is
         // reopened so the base commit has a target. That position is used at most once.
         if (cell == null && editingCell != null) {
            cell = editingCell;
            editingCell = null;
            table.edit(cell.getRow(), cell.getTableColumn());
         }
      }
      // Without a table or a position the value is not committed.
      if (cell != null) {
         // keeps cancelEdit() from committing the value a second time
         escapePressed = true;
         super.commitEdit(newValue);
      }
   }

   @Override
   public void cancelEdit() {
      if(!escapePressed) {
         escapePressed = true;
         TextField textField = getTextField();
         // commitValue lets any TextFormatter on the field apply its pending text before the text
         // is read.
         textField.commitValue();
         final T value = converter.fromString(textField.getText());
         final T itemVal = getItem();
         // Commits only when parsed text and item differ, by null-ness or by equals. For example,
         // text that parses to "a" over item "a" commits nothing.
         if (value == null && itemVal != null || value != null && itemVal == null || value != null && !value.equals(itemVal)) {
            commitEdit(value);
         }         
      } else {
         // After ESCAPE or a finished commit, the typed text is dropped and the field shows the
         // item again.
         textField.setText(converter.toString(getItem()));
      }
      super.cancelEdit();
      // Once editing has ended, the item is shown as plain text through the converter.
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

         final TextField field = getTextField();
         // Keeps the field's text in step with the item while editing.
         field.setText(converter.toString(item));

         setGraphic(field);
      } else {
         if (item != null) {
            setText(converter.toString(item));
         } else {
            setText(null);
         }
         setGraphic(null);
      }
   }

   protected TextField createTextField() {
      final TextField textField = new TextField();

      textField.setOnAction(event -> {
         // Pressing ENTER with no converter fails with an IllegalStateException instead of trying
         // to convert.
         if (converter == null) {
            throw new IllegalStateException("Attempting to convert text input into Object, but provided "
               + "StringConverter is null. Be sure to set a StringConverter " + "in your cell factory.");
         }
         if (event.getTarget() instanceof Button) {
            return;
         }
         try {
            // A converter that throws on bad text leads to cancellation. The flag is set first so
            // cancelEdit does not parse that text again.
            commitEdit(converter.fromString(textField.getText()));
         } catch (Exception e) {
            escapePressed = true;
            cancelEdit();
         }
         // requestFocus is again required as commitEdit() will cause the focus to be lost
         requestFocus();
      });

      textField.setOnKeyPressed(t -> {
         // Any key press resets the flag from its code, so only ESCAPE disables saving on cancel.
         escapePressed = t.getCode() == KeyCode.ESCAPE;
      });

      textField.setOnKeyReleased(t -> {
         // ESCAPE has already set the flag, so this cancel discards the typed text; consuming
         // stops further handling of the key.
         if (t.getCode() == KeyCode.ESCAPE) {
            cancelEdit();
            t.consume();
         }
      });

      textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
         // Losing focus commits the parsed text, or cancels without saving if parsing throws.
         if(oldValue && !newValue) {
            try {
               commitEdit(converter.fromString(textField.getText()));
            } catch(Exception e) {
               escapePressed = true;
               cancelEdit();
            }
         }
      });     

      if(validator!=null) {
         // jidefx's own handler cannot run on JavaFX 9 or later, so the result is shown on the
         // field: its message as the tooltip, and the style class "error" while it is invalid.
         ValidationUtils.install(this, textField.textProperty(), validator, ValidationMode.ON_FLY, event -> {
            // A null message removes the tooltip.
            textField.setTooltip(event.getMessage() != null ? new Tooltip(event.getMessage()) : null);
            // The class is removed before it is added back on an error, so it never appears twice
            // and goes away once the text is valid.
            textField.getStyleClass().remove("error");
            if (event.getEventType() == ValidationEvent.VALIDATION_ERROR) {
               textField.getStyleClass().add("error");
            }
         });
      }
      return textField;
   }

}
