/*
 * Draws a TimespanPicker as a row of segments whose widths are proportional to their durations.
 * rebuildTimestampRectangles sorts the timespans by start, clips them to the control's from/to
 * window, and adds white patterned filler segments for uncovered time before the first timespan
 * and between timespans. The HBox's resize then gives each segment a preferred width of its share
 * of the total milliseconds. Any change to the list or either bound triggers a full rebuild.
 */
package de.selnenia.ui.fx.controls.skins;

import de.selnenia.ui.fx.controls.TimespanPicker;
import de.selnenia.ui.fx.controls.TimespanPicker.Timespan;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

public class TimespanPickerSkin extends SkinBase<TimespanPicker> {

    /**
     * Current segments in display order. They are cleared and refilled on every rebuild and then
     * copied into the pane's children.
     */
    private Collection<TimestampRect> rectangles = new LinkedList<>();
    /**
     * HBox with 2 px spacing whose resize, besides taking the given size, gives each segment its
     * proportional preferred width.
     */
    final private HBox pane = new HBox(2) {

        @Override
        public boolean isResizable() {
            return true;
        }

        @Override
        public void resize(double width, double height) {
            super.setWidth(width);
            super.setHeight(height);

            // widths proportional to the duration of each rectangle
            double ratio = width / rectangles.stream().mapToLong(tr -> tr.millis).sum();

            // Example: three segments of 50 ms each in a 300 px pane give a ratio of 2 and a
            // preferred width of 100 each. With no segments nothing is sized.
            rectangles.stream().forEach(tr -> tr.setPrefWidth(ratio * tr.millis));
        }

    };

    /**
     * One segment. The outer pane shows a darker frame, and the inner pane carries the fill and,
     * for real timespans, the hover and click handling. millis is its duration and drives its
     * width.
     */
    private class TimestampRect extends BorderPane {
        final long millis;
        final boolean beginOpen;
        final boolean endOpen;

        final Background background;
        final Background hoverBackground;
        Label label;

        public TimestampRect(long millis, boolean beginOpen, boolean endOpen, Color fill, Timespan timespan, boolean empty) {
            this.millis = millis;
            this.beginOpen = beginOpen;
            this.endOpen = endOpen;

            BorderPane innerPart = new BorderPane();

            // Empty segments get a white fill under a repeating image; real ones get their
            // assigned color.
            final BackgroundFill backgroundFills[] = new BackgroundFill[]{new BackgroundFill(empty ? Color.WHITE : fill, CornerRadii.EMPTY, new Insets(0))};
            final BackgroundImage backgroundImages[] = new BackgroundImage[]{new BackgroundImage(new Image(getClass().getResource("empty_timespan.png").toString()),
                    BackgroundRepeat.REPEAT,
                    BackgroundRepeat.REPEAT,
                    BackgroundPosition.DEFAULT,
                    BackgroundSize.DEFAULT)};
            // The image layer is only added when empty is true.
            background = new Background(backgroundFills, empty ? backgroundImages : null);

            // Hover shows the segment's fill color at 0.9 brightness, without the image.
            hoverBackground = new Background(new BackgroundFill(fill.deriveColor(1.0, 1.0, 0.9, 1), CornerRadii.EMPTY, new Insets(0)));

            // A label is only created when a name exists, so label can stay null.
            if (timespan != null && timespan.getName() != null) {
                label = new Label(timespan.getName());
                label.setStyle("-fx-text-fill: white; -fx-font-weight: bold;");
                innerPart.setCenter(label);
            }

            // Only segments that stand for a timespan get the hand cursor, hover swapping and
            // click dispatch; empty filler segments stay inert.
            if (timespan != null) {
                setCursor(Cursor.HAND);
                innerPart.setOnMouseEntered(e -> innerPart.setBackground(hoverBackground));
                innerPart.setOnMouseExited(e -> innerPart.setBackground(background));
                innerPart.setBackground(background);
                setOnMouseClicked(e -> {
                    if (e.getButton() == MouseButton.PRIMARY && getSkinnable().getOnTimespanClicked() != null) {
                        getSkinnable().getOnTimespanClicked().accept(timespan);
                    }
                });
            }
            // The inner pane sits inside a 2 px margin, so this darker outer background shows as a
            // frame around it.
            setBackground(new Background(new BackgroundFill(fill.darker(), CornerRadii.EMPTY, new Insets(0))));
            innerPart.setBackground(background);
            setMargin(innerPart, new Insets(2));
            setCenter(innerPart);
        }
    }

    public TimespanPickerSkin(TimespanPicker control) {
        super(control);

        // Each change rebuilds all segments from scratch; the control's own listeners on the same
        // sources then request the layout that resizes them.
        control.getTimespans().addListener((InvalidationListener) il -> rebuildTimestampRectangles());
        control.fromProperty().addListener((InvalidationListener) il -> rebuildTimestampRectangles());
        control.toProperty().addListener((InvalidationListener) il -> rebuildTimestampRectangles());

        rebuildTimestampRectangles();

        getChildren().add(pane);
    }

    /**
     * Walks the timespans sorted by start and tracks lastTo, the end of the last drawn segment.
     * Example with window 100 to 250 and timespans [50,150] and [200,300]: the first is clipped to
     * 100 to 150 (50 ms). A gap from 150 to 200 adds an empty segment (50 ms). The second is
     * clipped to 200 to 250 (50 ms).
     */
    public void rebuildTimestampRectangles() {
        rectangles.clear();

        Long drawFrom = getSkinnable().getFrom() != null
                ? getSkinnable().getFrom().toInstant().toEpochMilli()
                : null;
        Long drawTo = getSkinnable().getTo() != null
                ? getSkinnable().getTo().toInstant().toEpochMilli()
                : null;

        // Break below is correct only because of this ordering by start: once one timespan starts
        // at or after drawTo, all later ones do too.
        List<Timespan> sortedTimespans = getSkinnable().getTimespans().stream()
                .sorted((t1, t2) -> t1.getFrom().compareTo(t2.getFrom()))
                .collect(Collectors.toList());

        Long lastTo = null;
        for (Timespan ts : sortedTimespans) {

            long from = ts.getFrom().toInstant().toEpochMilli();
            long to = ts.getTo().toInstant().toEpochMilli();

            // Timespans that end at or before the window start are skipped entirely.
            if (drawFrom != null && to <= drawFrom) {
                continue;
            }
            if (drawTo != null && from >= drawTo) {
                break;
            }

            // These flags mark timespans cut by the window on the left or the right, and they are
            // passed on as the segment's open ends.
            boolean isFirstIncomplete = drawFrom != null && from < drawFrom;
            boolean isLastIncomplete = drawTo != null && drawTo < to;

            // For the first drawn timespan, a timespan starting after drawFrom gets a leading
            // empty segment from drawFrom. A timespan starting before drawFrom begins its segment
            // at drawFrom.
            if (lastTo == null) {
                if (drawFrom != null && drawFrom < from) {
                    rectangles.add(new TimestampRect(from - drawFrom, true, false, getSkinnable().getColorGenerator().getEmptyColor(), null, true));
                }
                lastTo = isFirstIncomplete ? drawFrom : from;
            } else if (lastTo < from) {
                // gap between two timespans
                rectangles.add(new TimestampRect(from - lastTo, false, false, getSkinnable().getColorGenerator().getEmptyColor(), null, true));
                lastTo = from;
            }

            // The length ends at drawTo when the timespan is cut on the right. lastTo then takes
            // the unclipped end, which does not matter because any later timespan starts at or
            // after drawTo and ends the loop.
            rectangles.add(new TimestampRect((isLastIncomplete ? drawTo : to) - lastTo, isFirstIncomplete, isLastIncomplete, getSkinnable().getColorGenerator().getNextColor(ts), ts, false));
            lastTo = to;
        }
        // Replaces the pane's children in one step with the new segments, in their built order.
        pane.getChildren().setAll(rectangles);
    }
}
