/*
 * Renders a UILabeledElement in a table column, with constructor choices for whether a label is
 * shown, an optional string converter, an optional per-update listener and extra base style
 * classes. Each updateItem first hands the cell and item to the listener, then clears the cell for
 * empty rows or copies the item's graphic, text, fill, font weight and enabled or disabled class.
 */
package de.selnenia.ui.fx.cells.uimodel;

import de.selnenia.ui.fx.cells.AdjustCellListener;
import de.selnenia.ui.model.UILabeledElement;
import de.selnenia.ui.model.UnidirectionalStringConverter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javafx.scene.control.TableCell;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class UIModelTableCell<S,T extends UILabeledElement> extends TableCell<S, T> {
	private final UnidirectionalStringConverter<T> stringConverter;
	private final boolean showLabel;
	private final AdjustCellListener<T> onAdjustCell;
	private final Font defaultFont = getFont();
	private final List<String> defaultStyleClasses = new LinkedList<>(this.getStyleClass());
	
	public UIModelTableCell() {
		this(true, null, new String[0]);
	}
	
	public UIModelTableCell(String defaultStyleClasses) {
		this(true, null, new String[] {defaultStyleClasses});
	}
	
	public UIModelTableCell(UnidirectionalStringConverter<T> stringConverter) {
		this(stringConverter, null, new String[0]);
	}

	public UIModelTableCell(AdjustCellListener<T> onAdjustCell, String... defaultStyleClasses) {
		// The null argument can only match the converter constructor, since a boolean cannot be
		// null, so cells built this way always show the label.
		this(null, onAdjustCell, defaultStyleClasses);
	}
	
	public UIModelTableCell(boolean showLabel, AdjustCellListener<T> onAdjustCell, String... defaultStyleClasses) {
		// Names added here join the base list, so they stay on the cell through every update,
		// beside enabled or disabled.
		this.defaultStyleClasses.addAll(Arrays.asList(defaultStyleClasses));
		this.stringConverter = null;
		this.showLabel = showLabel;
		this.onAdjustCell = onAdjustCell;
	}
	
	public UIModelTableCell(boolean showLabel) {
		this(showLabel, null, new String[0]);
	}
	
	public UIModelTableCell(UnidirectionalStringConverter<T> stringConverter, AdjustCellListener<T> onAdjustCell, String... defaultStyleClasses) {
		this.defaultStyleClasses.addAll(Arrays.asList(defaultStyleClasses));
		this.stringConverter = stringConverter;
		this.showLabel = true;
		this.onAdjustCell = onAdjustCell;
	}

	@Override
	protected void updateItem(T item, boolean empty) {
		// When subclassing TableCell, it is vital that updateItem() is called from within the subclass.
		// therefore we call it here at the beginning.
		super.updateItem(item, empty);
		
		// The listener runs before the cell is filled, and also for empty rows, where item may be
		// null.
		if (this.onAdjustCell != null) {
			this.onAdjustCell.adjustCell(this, item);
		}
		
		if (empty || item == null) {
			this.setGraphic(null);
			this.textProperty().unbind();
			this.setText(null);
			this.setStyleClass();
		} else {
			this.setGraphic(item.getGraphic());
			// With showLabel false only graphic and style class follow the item; text, fill and
			// font are left as they were.
			if (this.showLabel) {
				if (this.stringConverter == null) {
					this.textProperty().bind(item.textProperty());
				} else {
					this.setText(this.stringConverter.toString(item));
				}
				this.setTextFill(item.getTextFill());
				this.setFont(this.getFont(item.getFontWeight()));
			}
			this.setStyleClass(item.isEnabled() ? "enabled" : "disabled");
		}
	}
	
	public Font getFont(FontWeight fontWeight) {
		return Font.font(this.defaultFont.getFamily(), fontWeight, this.defaultFont.getSize());
	}

	/**
	 * Rebuilds from the base list plus the given names, so an empty call drops the enabled or
	 * disabled class a reused cell carried.
	 */
	private void setStyleClass(String... classNames) {
		List<String> defaultClasses = new LinkedList<>(this.defaultStyleClasses);
		if (classNames != null) {
			for (String className : classNames) {
				defaultClasses.add(className);
			}
		}
		
		this.getStyleClass().setAll(defaultClasses);
	}
}
