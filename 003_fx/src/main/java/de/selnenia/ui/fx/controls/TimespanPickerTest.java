/*
 * Runs a standalone JavaFX application for trying out TimespanPicker by hand. start builds a
 * 1500x500 window with a picker of seven UTC timespans across several years at the top and nested
 * split panes of buttons below. createTimespan turns two ISO dates into a labelled Timespan.
 * ResizableCanvas is a canvas that accepts whatever size its parent gives it and redraws a red
 * cross on each resize.
 */
package de.selnenia.ui.fx.controls;

import de.selnenia.ui.fx.controls.TimespanPicker.Timespan;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class TimespanPickerTest extends Application {

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("TimespanPicker Test");
        BorderPane pane = new BorderPane();
        Scene scene = new Scene(pane, 1500, 500);
        primaryStage.setScene(scene);

        ResizableCanvas canvas = new ResizableCanvas();
        pane.setCenter(canvas);

        TimespanPicker picker = new TimespanPicker();
        picker.setPadding(new Insets(2));
        // The first two entries share 2010-08-16, so they touch without a gap; 2010-10-20 to
        // 2012-02-09 has no entry and is shown as an empty segment.
        picker.getTimespans().add(createTimespan("2010-05-14", "2010-08-16"));
        picker.getTimespans().add(createTimespan("2010-08-16", "2010-10-20"));
        picker.getTimespans().add(createTimespan("2012-02-09", "2012-06-02"));
        picker.getTimespans().add(createTimespan("2013-02-20", "2013-10-11"));
        picker.getTimespans().add(createTimespan("2014-03-27", "2014-10-07"));
        picker.getTimespans().add(createTimespan("2015-02-12", "2015-10-22"));
        picker.getTimespans().add(createTimespan("2016-01-21", "2016-09-27"));

        pane.setTop(picker);

        // Each nesting level adds one more divider, which gives a resizable layout to drag around
        // beneath the picker.
        SplitPane split = new SplitPane(
                new SplitPane(
                        new SplitPane(
                                new SplitPane(
                                        new SplitPane(
                                                new SplitPane(
                                                        new Button(),
                                                        new Button()),
                                                new Button()),
                                        new Button()),
                                new Button()),
                        new Button()),
                new Button());

        pane.setCenter(split);

        primaryStage.show();
    }

    private static Timespan createTimespan(String fromStr, String toStr) {
        // Both dates are taken at midnight UTC. For 2010-05-14 to 2010-08-16 the name becomes
        // "2010-05-14Z (94)": ISO_DATE appends the Z offset, and the span is 17+30+31+16 = 94
        // whole days.
        OffsetDateTime from = OffsetDateTime.of(LocalDateTime.of(LocalDate.parse(fromStr, DateTimeFormatter.ISO_DATE), LocalTime.of(0, 0)), ZoneOffset.UTC);
        OffsetDateTime to = OffsetDateTime.of(LocalDateTime.of(LocalDate.parse(toStr, DateTimeFormatter.ISO_DATE), LocalTime.of(0, 0)), ZoneOffset.UTC);
        return new Timespan(from, to, String.format("%s (%d)", DateTimeFormatter.ISO_DATE.format(from), Duration.between(from, to).toDays()));
    }

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * A plain Canvas is not resizable, so layout panes leave it at its own size. These overrides
     * report it as resizable with a preferred height equal to its 64 px minimum, so the parent
     * pane decides its size.
     */
    class ResizableCanvas extends Canvas {

        @Override
        public double minHeight(double width) {
            return 64;
        }

        @Override
        public double maxHeight(double width) {
            return 1000;
        }

        @Override
        public double prefHeight(double width) {
            return minHeight(width);
        }

        @Override
        public double minWidth(double height) {
            return 0;
        }

        @Override
        public double maxWidth(double height) {
            return 10000;
        }

        @Override
        public boolean isResizable() {
            return true;
        }

        /**
         * A canvas does not redraw by itself, so each new size clears the old drawing and strokes
         * both diagonals again.
         */
        @Override
        public void resize(double width, double height) {
            super.setWidth(width);
            super.setHeight(height);
            GraphicsContext gc = getGraphicsContext2D();
            gc.clearRect(0, 0, width, height);
            gc.setStroke(Color.RED);
            gc.strokeLine(0, 0, width, height);
            gc.strokeLine(0, height, width, 0);
        }
    }
}
