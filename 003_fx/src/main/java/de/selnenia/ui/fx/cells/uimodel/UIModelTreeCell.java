/*
 * Renders a UILabeledElement in a tree, replacing the item's graphic with a spinner or a red cross
 * while a LazyTreeItem is loading or has failed. When a double-click handler is supplied, the
 * first non-empty update wraps the cell's event dispatcher in TreeMouseEventDispatcher, which
 * routes primary double-clicks on this cell to that handler before the original dispatcher sees
 * them. Font and style classes are reset from the values captured at construction on each update.
 */
package de.selnenia.ui.fx.cells.uimodel;

import de.selnenia.ui.fx.controls.tree.LazyTreeItem;
import de.selnenia.ui.fx.utils.FXUtils;
import de.selnenia.ui.model.UILabeledElement;

import java.util.LinkedList;
import java.util.List;

import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Shape;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class UIModelTreeCell<T extends UILabeledElement> extends TreeCell<T> {
	private final EventHandler<? super MouseEvent> defaultDoubleClickHandler;
	private final List<String> defaultStyleClasses = new LinkedList<>(this.getStyleClass());
	private final Font defaultFont = getFont();
	/**
	 * Created on first need and reused on later updates, like errorIndicator.
	 */
	private ProgressIndicator loadingIndicator;
	private Node errorIndicator;

	public UIModelTreeCell() {
		this(null);
	}
	
	public UIModelTreeCell(EventHandler<? super MouseEvent> value) {
		this.defaultDoubleClickHandler = value;
	}
	
	@Override
	protected void updateItem(T item, boolean empty) {
		// When subclassing TreeCell, it is vital that updateItem() is called from within the subclass.
		// therefore we call it here at the beginning.
		super.updateItem(item, empty);
		
		if (empty || item == null) {
			this.setGraphic(null);
			this.textProperty().unbind();
			this.setText(null);
			this.setStyleClass();
		} else {
			if (this.defaultDoubleClickHandler != null) {
				EventDispatcher originalDispatcher = this.getEventDispatcher();
				// The type check keeps repeated updates from stacking one wrapper inside another.
				if (!(originalDispatcher instanceof TreeMouseEventDispatcher)) {
					this.setEventDispatcher(new TreeMouseEventDispatcher(this, originalDispatcher, this.defaultDoubleClickHandler));
				}
			}
			this.setGraphic(this.getItemGraphic(item));
			this.textProperty().bind(item.textProperty());
			this.setTextFill(item.getTextFill());
			this.setFont(this.getFont(item.getFontWeight()));
			this.setStyleClass(item.isEnabled() ? "enabled" : "disabled");
		}
	}
	
	private Node getItemGraphic(T item) {
		TreeItem<T> treeItem = this.getTreeItem();
		// Both indicators are 16 pixels square; the cross shape is drawn at half that.
		double size = 16.0d;
		if (treeItem instanceof LazyTreeItem<T> lti) {
			switch (lti.getState()) {
			case Loading:
				if (this.loadingIndicator == null) {
					this.loadingIndicator = new ProgressIndicator();
					this.loadingIndicator.setPrefSize(size, size);
				}
				return this.loadingIndicator;
			case Error:
				if (this.errorIndicator == null) {
					StackPane region = new StackPane();
					Shape shape = createErrorShape(size / 2.0d);
					// Turning the plus-shaped polygon by 45 degrees makes it an X.
					shape.setRotate(45.0d);
					region.getChildren().add(shape);
					region.setPrefSize(size, size);
					StackPane.setAlignment(shape, Pos.CENTER);
					errorIndicator = region;
				}
				return this.errorIndicator;
			default:
				// ignore and return item graphic
			}
		}
		return item.getGraphic();
	}
	
	/**
	 * Builds a plus sign from 12 vertices whose arms run between 3/8 and 5/8 of size; for size 8,
	 * as used above, the arms span 3 to 5 on a 0 to 8 square, 2 units wide.
	 */
	private Shape createErrorShape(double size) {
		Polygon polygon = new Polygon();
		polygon.getPoints().addAll(	size * 3.0d / 8.0d,	0.0d,
									size * 5.0d / 8.0d,	0.0d,
									
									size * 5.0d / 8.0d,	size * 3.0d / 8.0d,
									size,				size * 3.0d / 8.0d,
									size,				size * 5.0d / 8.0d,
									
									size * 5.0d / 8.0d,	size * 5.0d / 8.0d,
									size * 5.0d / 8.0d,	size,
									
									size * 3.0d / 8.0d,	size,
									size * 3.0d / 8.0d,	size * 5.0d / 8.0d,
									0.0d,				size * 5.0d / 8.0d,
									0.0d,				size * 3.0d / 8.0d,
									
									size * 3.0d / 8.0d,	size * 3.0d / 8.0d);
		polygon.setFill(Color.CRIMSON);
		polygon.setStroke(Color.CRIMSON);
		
		return polygon;
	}
	
	public Font getFont(FontWeight fontWeight) {
		return Font.font(this.defaultFont.getFamily(), fontWeight, this.defaultFont.getSize());
	}

	/**
	 * Resets to the construction-time classes plus the given names, so a reused cell loses the
	 * previous item's enabled or disabled class.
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
	
	private static class TreeMouseEventDispatcher implements EventDispatcher {
		private final EventDispatcher originalDispatcher;
		private final Cell<?> cell;
		private final EventHandler<? super MouseEvent> defaultDoubleClickHandler;

		public TreeMouseEventDispatcher(Cell<?> cell, EventDispatcher originalDispatcher, EventHandler<? super MouseEvent> defaultDoubleClickHandler) {
			this.originalDispatcher = originalDispatcher;
			this.cell = cell;
			this.defaultDoubleClickHandler = defaultDoubleClickHandler;
		}

		@Override
		public Event dispatchEvent(Event event, EventDispatchChain tail) {
			if (event instanceof MouseEvent me) {
				// Only primary-button events with a click count of at least 2 are handled, and
				// only when FXUtils.findParent, starting from the picked node, yields this very
				// cell.
				if (me.getButton() == MouseButton.PRIMARY && me.getClickCount() >= 2) {
					Node node = me.getPickResult().getIntersectedNode();
					Cell<?> cell = FXUtils.findParent(node, Cell.class);
					if (cell == this.cell) {
						// Every matching mouse event not yet consumed is marked consumed, while
						// the handler itself runs once, on MOUSE_CLICKED.
						if (this.defaultDoubleClickHandler != null && !event.isConsumed()) {
							if (me.getEventType() == MouseEvent.MOUSE_CLICKED) {
								this.defaultDoubleClickHandler.handle(me);
							}
							event.consume();
						}
					}
				}
			}
			// Handled or not, every event still goes on to the wrapped dispatcher.
			return this.originalDispatcher.dispatchEvent(event, tail);
		}
	}
}
