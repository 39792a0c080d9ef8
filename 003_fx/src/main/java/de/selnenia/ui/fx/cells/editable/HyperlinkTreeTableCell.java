/*
 * Shows a non-null String item of a TreeTableView column as a new Hyperlink whose action runs the
 * handler passed to the constructor. Empty cells and null items clear both the graphic and the
 * text.
 */
package de.selnenia.ui.fx.cells.editable;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TreeTableCell;

/**
 * Hyperlink cell in a TreeTable
 *
 * @param <S>
 */
public class HyperlinkTreeTableCell<S> extends TreeTableCell<S, String> {

   private final EventHandler<ActionEvent> event;

   public HyperlinkTreeTableCell(final EventHandler<ActionEvent> event) {
      this.event = event;
   }

   @Override
   protected void updateItem(String item, boolean empty) {
      super.updateItem(item, empty);
      if (!empty && item != null) {
         Hyperlink link = new Hyperlink(item);
         link.setOnAction(event);
         setGraphic(link);
      } else {
         setGraphic(null);
         setText(null);
      }
   }
}
