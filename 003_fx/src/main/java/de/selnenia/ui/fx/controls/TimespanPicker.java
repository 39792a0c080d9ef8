/*
 * Defines a horizontal bar control that shows dated timespans, optionally clipped to a from/to
 * window, and reports clicks on them. The control only holds state: an observable list of Timespan
 * values, the two window bounds as properties, a ColorGenerator and a click callback. Its default
 * skin, TimespanPickerSkin, reads that state and builds the visible segments. Changes to the list
 * or to either bound request a new layout, so the skin can size its segments again.
 */
package de.selnenia.ui.fx.controls;

import de.selnenia.ui.fx.controls.skins.TimespanPickerSkin;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.paint.Color;

public class TimespanPicker extends Control {

    /**
     * Immutable value with start, end and display name. It does not override equals or hashCode,
     * so two instances with equal fields are different keys in ColorGenerator's fixed-color map.
     */
    static public class Timespan {

        private final OffsetDateTime from;
        private final OffsetDateTime to;
        private final String name;

        public Timespan(OffsetDateTime from, OffsetDateTime to, String name) {
            this.from = from;
            this.to = to;
            this.name = name;
        }

        public OffsetDateTime getFrom() {
            return from;
        }

        public OffsetDateTime getTo() {
            return to;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Hands out fill colors for segments. A color registered for a timespan wins. Otherwise it
     * returns the next entry of paints in rotation, or a random opaque color when no paints were
     * given.
     */
    static public class ColorGenerator {

        private final Color emptyColor;
        /**
         * Rotation position, kept across calls. Each rebuild of the skin advances it again, so a
         * timespan without a fixed color can get a different color than before.
         */
        private int index = 0;
        private final Color[] paints;
        private Map<Timespan, Color> fixedColors = new HashMap<>();

        public ColorGenerator(Color emptyColor, Color... paints) {
            this.emptyColor = emptyColor;
            this.paints = paints;
        }

        public Color getEmptyColor() {
            return emptyColor;
        }

        public void cleadFixedColors() {
            fixedColors.clear();
        }

        public void setFixedColor(Timespan timespan, Color color) {
            fixedColors.put(timespan, color);
        }

        /**
         * With two paints, calls return paints[0], paints[1], paints[0], and so on, because the
         * index is reset to 0 before reading once it reaches the array length. A null timespan
         * gets emptyColor and does not advance the rotation.
         */
        public Color getNextColor(Timespan timespan) {
            if (timespan == null) {
                return emptyColor;
            }
            Color fixedColor = fixedColors.get(timespan);
            if (fixedColor != null) {
                return fixedColor;
            }
            if (paints.length == 0) {
                return Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255));
            }
            if (index >= paints.length) {
                index = 0;
            }
            return paints[index++];
        }
    }

    private final ObservableList<Timespan> timespans = FXCollections.observableArrayList();

    private SimpleObjectProperty<OffsetDateTime> from = new SimpleObjectProperty<>();
    private SimpleObjectProperty<OffsetDateTime> to = new SimpleObjectProperty<>();

    private final ColorGenerator colorGenerator;

    /**
     * Null unless set; the skin checks for null before calling it on a primary-button click.
     */
    private SimpleObjectProperty<Consumer<? super Timespan>> onTimespanClicked = new SimpleObjectProperty<>();

    public TimespanPicker() {

        // The empty color and the second paint use the same base color; the first paint is that
        // color with brightness scaled by 0.9.
        this(new ColorGenerator(Color.web("#66a1d2"),
                Color.web("#66A1D2").deriveColor(1.0, 1.0, 0.9, 1),
                Color.web("#66A1D2")));
    }

    public TimespanPicker(ColorGenerator colorGenerator) {
        this.colorGenerator = colorGenerator;

        // These listeners only request layout; the skin registers its own listeners on the same
        // list and properties to rebuild the segments.
        timespans.addListener((InvalidationListener) il -> requestLayout());
        from.addListener((InvalidationListener) il -> requestLayout());
        to.addListener((InvalidationListener) il -> requestLayout());
        setMinHeight(30);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new TimespanPickerSkin(this);
    }

    public ObservableList<Timespan> getTimespans() {
        return timespans;
    }

    public OffsetDateTime getFrom() {
        return from.get();
    }

    public void setFrom(OffsetDateTime from) {
        this.from.set(from);
    }

    public ObjectProperty<OffsetDateTime> fromProperty() {
        return from;
    }

    public OffsetDateTime getTo() {
        return to.get();
    }

    public void setTo(OffsetDateTime to) {
        this.to.set(to);
    }

    public ObjectProperty<OffsetDateTime> toProperty() {
        return to;
    }

    public ColorGenerator getColorGenerator() {
        return colorGenerator;
    }

    public Consumer<? super Timespan> getOnTimespanClicked() {
        return onTimespanClicked.get();
    }

    public void setOnTimespanClicked(Consumer<? super Timespan> onTimespanClicked) {
        this.onTimespanClicked.set(onTimespanClicked);
    }
}
