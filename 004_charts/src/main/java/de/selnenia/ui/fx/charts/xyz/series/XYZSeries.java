/*
 * Holds the observable settings every series shares: a name, a base color, Z- and W-axis color
 * policies and a visibility flag. It also keeps at most one invalidation listener, and
 * setInvalidationListener replaces any earlier one. update() signals a change by calling that
 * listener with a null observable, and does nothing while no listener is set. getGraphic builds a
 * small legend swatch from the base color.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import de.selnenia.ui.fx.charts.xyz.axis.ItemColorPolicy;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/**
 * This base class defines the properties and the invalidation listener of a series.
 */
public abstract class XYZSeries {
    private final StringProperty name = new SimpleStringProperty();
    private final ObjectProperty<Color> baseColor = new SimpleObjectProperty<>();
    private final ObjectProperty<ItemColorPolicy> zAxisColorPolicy = new SimpleObjectProperty<>();
    private final ObjectProperty<ItemColorPolicy> wAxisColorPolicy = new SimpleObjectProperty<>();
    private final BooleanProperty visible = new SimpleBooleanProperty(true);
    /**
     * Null until setInvalidationListener is called; update() checks for it.
     */
    private InvalidationListener il = null;

    public XYZSeries(String name) {
        setName(name);
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public StringProperty nameProperty() {
        return name;
    }

    public final ObjectProperty<Color> baseColorProperty() {
        return baseColor;
    }

    public final Color getBaseColor() {
        return baseColorProperty().get();
    }

    public final void setBaseColor(Color baseColor) {
        baseColorProperty().set(baseColor);
    }

    public final ObjectProperty<ItemColorPolicy> zAxisColorPolicyProperty() {
        return zAxisColorPolicy;
    }

    public final ItemColorPolicy getZAxisColorPolicy() {
        return zAxisColorPolicyProperty().get();
    }

    public final void setZAxisColorPolicy(ItemColorPolicy zAxisColorPolicy) {
        zAxisColorPolicyProperty().set(zAxisColorPolicy);
    }

    public final ObjectProperty<ItemColorPolicy> wAxisColorPolicyProperty() {
        return wAxisColorPolicy;
    }

    public final ItemColorPolicy getWAxisColorPolicy() {
        return wAxisColorPolicyProperty().get();
    }

    public final void setWAxisColorPolicy(ItemColorPolicy wAxisColorPolicy) {
        wAxisColorPolicyProperty().set(wAxisColorPolicy);
    }

    public final boolean isVisible() {
        return visibleProperty().get();
    }

    public final void setVisible(boolean visible) {
        visibleProperty().set(visible);
    }

    public final BooleanProperty visibleProperty() {
        return visible;
    }

    public void setInvalidationListener(InvalidationListener il) {
        this.il = il;
    }

    /**
     * Passes null as the observable, so the listener must not depend on its argument.
     */
    public void update() {
        if (il != null)
            il.invalidated(null);
    }

    public Node getGraphic() {
        Group g = new Group();
        g.prefHeight(16);
        g.prefWidth(16);

        // A 12x12 square inset by 2 on each side fills a 16x16 area; black is used while no base
        // color is set.
        final Rectangle r = new Rectangle(12, 12, getBaseColor() != null ? getBaseColor() : Color.BLACK);
        r.setLayoutX(2);
        r.setLayoutY(2);

        g.getChildren().add(r);

        return g;
    }

    @Override
    public String toString() {
        // Returns the name as is, so it is null when the series was named null.
        return getName();
    }
}
