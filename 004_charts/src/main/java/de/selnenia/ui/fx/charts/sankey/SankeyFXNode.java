/*
 * A draggable Sankey chart box: a Rectangle sized from outside, plus a Label showing the name, an
 * optional graphic and sometimes the formatted value. A listener on the rectangle's height chooses
 * between two layouts: the label rotated inside the box, or the label beside it. Mouse press
 * records a scene position, and each drag moves the group by the distance since the last event,
 * then calls the chart's positionHasChangedFor. Once a chart is set, name changes are passed to it
 * through nameHasChangedFor.
 */
package de.selnenia.ui.fx.charts.sankey;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.property.StringPropertyBase;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;
import javafx.util.StringConverter;

public class SankeyFXNode extends Group {
    private final Rectangle rect = new Rectangle(0, 0, 0, 0);
    private final Label label = new Label();
    private final SimpleBooleanProperty showGraphicProperty = new SimpleBooleanProperty(true);
    private final StringConverter<Double> valueFormatter;
    
    /**
     * The null check lets the constructor set the name before any chart is attached.
     */
    private StringProperty name = new StringPropertyBase() {
        @Override
        protected void invalidated() {
            if (chart.get() != null)
                chart.get().nameHasChangedFor(SankeyFXNode.this);
        }
        @Override
        public Object getBean() {
            return SankeyFXNode.this;
        }
        @Override
        public String getName() {
            return "nodeName";
        }
    };
    private Double value;
    private int horizontalPosition;
    private int verticalPosition;
    private Integer fixedHorizontalPosition;
    private ReadOnlyObjectWrapper<SankeyFXChart> chart = new ReadOnlyObjectWrapper<>(null, "chart");
    double originalX;
    double originalY;

    /**
     * Records the press point as the baseline for the first drag delta.
     */
    EventHandler<MouseEvent> nodeOnMousePressedEventHandler = t -> {
        originalX = t.getSceneX();
        originalY = t.getSceneY();
    };

    /**
     * Moves by the increment since the previous event, then resets the baseline. For example, a
     * press at sceneX 100 followed by drags to 110 and then 115 moves x by 10 and then by 5.
     */
    EventHandler<MouseEvent> nodeOnMouseDraggedEventHandler = t -> {
        synchronized (this) {
            setX(getX() + t.getSceneX() - originalX);
            setY(getY() + t.getSceneY() - originalY);

            originalX = t.getSceneX();
            originalY = t.getSceneY();

            chart.get().positionHasChangedFor(SankeyFXNode.this);
        }
    };

    public Double getValue() {
        return value;
    }

    public String getName(){
        return name.get();
    }

    public Paint getFill() {
        return rect.getFill();
    }

    public void setFill(Paint fill) {
        rect.setFill(fill);
    }

    public double getX() {
        return getLayoutX();
    }

    public void setX(double x) {
        setLayoutX(x);
    }

    public double getY() {
        return getLayoutY();
    }

    public void setY(double y) {
        setLayoutY(y);
    }

    public double getWidth() {
        return rect.getWidth();
    }

    /**
     * The label is a direct child only in the beside layout, where there are two children. Inside
     * the box it sits in the StackPane, so the result is 0. Calling autosize first makes the width
     * match the current text.
     */
    public double getLabelWidth() {
        if (getChildren().size() > 1) {
            label.autosize();
            return label.getWidth();
        }
        return 0;
    }

    public double getHeight() {
        return rect.getHeight();
    }

    public void setWidth(double width) {
        rect.setWidth(width);
    }

    public void setHeight(double height) {
        rect.setHeight(height);
    }

    public void setValue(Double value) {
        this.value = value;
        updateLabel();
    }

    public boolean showGraphic() {
        return showGraphicProperty.get();
    }

    public void setShowGraphic(boolean showGraphic) {
        showGraphicProperty.set(showGraphic);
    }

    /**
     * A non-null fixed position overrides the computed column.
     */
    public int getHorizontalPosition() {
        return fixedHorizontalPosition == null ? horizontalPosition : fixedHorizontalPosition;
    }

    public void setFixedHorizontalPosition(Integer pos) {
        fixedHorizontalPosition = pos;
    }

    protected void setHorizontalPosition(int horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }

    /**
     * The label is refreshed because the value suffix appears only at vertical position 0.
     */
    protected void setVerticalPosition(int verticalPosition) {
        this.verticalPosition = verticalPosition;
        updateLabel();
    }
    
    private SankeyFXChart getChart(){
        return chart.get();
    }
    
    public void setChart(SankeyFXChart chart){
        this.chart.set(chart);
    }

    public SankeyFXNode(Node graphic, String name, StringConverter<Double> valueFormatter) {
        this.name.setValue(name);
        value = 0.0;
        horizontalPosition = 0;
        verticalPosition = 0;
        this.valueFormatter = valueFormatter;

        // setup mouse events
        setCursor(Cursor.OPEN_HAND);
        setOnMousePressed(nodeOnMousePressedEventHandler);
        setOnMouseDragged(nodeOnMouseDraggedEventHandler);
        
        // Wrapping the label in a Group lets the StackPane centre it by its rotated bounds.
        Group g = new Group(label);
        StackPane.setAlignment(g, Pos.CENTER);

        label.setGraphic(showGraphic() ? graphic : null);
        label.setText(name);

        // Sets or clears the graphic each time the flag changes.
        showGraphicProperty.addListener((InvalidationListener) il ->
           label.setGraphic(showGraphic() ? graphic : null)
        );

        // Place the label rotated inside the rectangle if it fits, otherwise beside it
        rect.heightProperty().addListener((observable, oldValue, newValue) -> {
            double height = newValue.doubleValue();

            label.autosize();
            // For example, with a label width of 60, a height of 80 puts the label inside with
            // white text. A height of 40 puts it beside the box at x 30, y (40-18)/2 = 11.
            if (height > label.getWidth()) {
                label.setRotate(-90);
                label.setLayoutX(0);
                label.setLayoutY(0);
                label.setTextFill(Color.WHITE);

                // The label is re-added to g because the beside branch made it a direct child of
                // this group, which took it out of g.
                g.getChildren().setAll(label);
                getChildren().setAll(new StackPane(rect, g));
            } else {
                label.setRotate(0);
                label.setLayoutX(30);
                label.setLayoutY((height - 18) / 2);
                label.setTextFill(Color.BLACK);
                getChildren().setAll(rect, label);
            }
        });
        
        // This is the starting layout, used until the rectangle's height first changes from 0.
        getChildren().add(new StackPane(rect, g));

    }

    protected void updateLabel() {
        String displayName = getName();
        // For example, with value 0.0 and no formatter, the text becomes "name (0.0)".
        if (getChart() != null && getChart().isShowLinkValues() && getVerticalPosition() == 0)
            displayName += String.format(" (%s)", valueFormatter != null ? valueFormatter.toString(getValue()) : getValue().toString());
        label.setText(displayName);
    }

    /**
     * Moves the computed column one to the right. getHorizontalPosition ignores this while a fixed
     * position is set.
     */
    protected void moveToRight() {
        horizontalPosition++;
    }
}
