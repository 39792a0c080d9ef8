package de.selnenia.ui.fx.scene;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.shape.ArcType;
import javafx.scene.shape.Line;

public class InsertPositionLine extends Group {
	
	public InsertPositionLine() {
		setMouseTransparent(true);
		this.getStyleClass().add("insert-position-line");
		Line line = new Line(0, 0, 100, 0);
		getChildren().add(line);
		
		// The arc is centred 3 units above the line start, with radius 3, and sweeps from 180 to
		// 270 degrees. It runs from (-3,-3) to (0,0), meeting the line start. The other three arcs
		// mirror this around the two ends.
		Arc leftUp = new Arc(line.getStartX(), -3, 3, 3, 180, 90);
		leftUp.setType(ArcType.OPEN);
		leftUp.setStroke(Color.BLACK);
		leftUp.setFill(Color.TRANSPARENT);
		getChildren().add(leftUp);
		
		Arc leftDown = new Arc(line.getStartX(), 3, 3, 3, 90, 90);
		leftDown.setType(ArcType.OPEN);
		leftDown.setStroke(Color.BLACK);
		leftDown.setFill(Color.TRANSPARENT);
		getChildren().add(leftDown);
		
		Arc rightUp = new Arc(line.getEndX(), -3, 3, 3, 270, 90);
		rightUp.setType(ArcType.OPEN);
		rightUp.setStroke(Color.BLACK);
		rightUp.setFill(Color.TRANSPARENT);
		getChildren().add(rightUp);
		
		Arc rightDown = new Arc(line.getEndX(), 3, 3, 3, 0, 90);
		rightDown.setType(ArcType.OPEN);
		rightDown.setStroke(Color.BLACK);
		rightDown.setFill(Color.TRANSPARENT);
		getChildren().add(rightDown);
		
	}
	
	/**
	 * Returns an empty string instead of the default class-and-hash text.
	 */
	public String toString() {
		return "";
	}
	
}
