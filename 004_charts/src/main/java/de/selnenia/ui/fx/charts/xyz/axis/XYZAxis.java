package de.selnenia.ui.fx.charts.xyz.axis;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.paint.Color;

/**
 * A single axis of an XYZ chart with name, measuring unit, color, tick formatter and optional fixed bounds
 */
public class XYZAxis {
	/**
	 * JavaFX properties, so listeners can react to changes.
	 */
	private final StringProperty name = new SimpleStringProperty();
	/**
	 * null until set. While null, WAxisLegend leaves the unit label text unchanged.
	 */
	private final StringProperty measuringUnit = new SimpleStringProperty();
	private final ObjectProperty<Color> color = new SimpleObjectProperty<>();
	private final ObjectProperty<AxisValueFormatter> numberFormatter = new SimpleObjectProperty<>(AxisValueFormatter.DEFAULT_FORMATTER);
	/**
	 * null means no fixed bound. WAxisLegend sets both bounds when the scale is zoomed or dragged.
	 */
	private final ObjectProperty<Double> upperBound = new SimpleObjectProperty<>();
	private final ObjectProperty<Double> lowerBound = new SimpleObjectProperty<>();

	/**
	 * @param name the name of the axis
	 * @param color the color of the axis
	 */
	public XYZAxis(String name, Color color) {
		this.setName(name);
		this.setColor(color);
	}

	/**
	 * @return the name of the axis
	 */
	public final String getName() {
		return this.nameProperty().get();
	}

	public final void setName(String name) {
		this.nameProperty().set(name);
	}

	public final StringProperty nameProperty() {
		return this.name;
	}

	public final StringProperty measuringUnitProperty() {
		return this.measuringUnit;
	}

	public final String getMeasuringUnit() {
		return this.measuringUnitProperty().get();
	}

	public final void setMeasuringUnit(final String measuringUnit) {
		this.measuringUnitProperty().set(measuringUnit);
	}

	public final Color getColor() {
		return this.colorProperty().get();
	}

	public final void setColor(final Color color) {
		this.colorProperty().set(color);
	}

	public final ObjectProperty<Color> colorProperty() {
		return this.color;
	}

	/**
	 * @return the {@link AxisValueFormatter} to be used for axis tick label formatting
	 */
	public final ObjectProperty<AxisValueFormatter> numberFormatterProperty() {
		return this.numberFormatter;
	}

	public final AxisValueFormatter getNumberFormatter() {
		return this.numberFormatterProperty().get();
	}

	public final void setNumberFormatter(final AxisValueFormatter numberFormatter) {
		this.numberFormatterProperty().set(numberFormatter);
	}

	/**
	 * @return the fixed lower bound, or null if not set
	 */
	public final Double getLowerBound() {
		return this.lowerBoundProperty().get();
	}

	/**
	 * Boxed, so null clears the fixed bound.
	 */
	public final void setLowerBound(final Double lowerBound) {
		this.lowerBoundProperty().set(lowerBound);
	}

	public final ObjectProperty<Double> lowerBoundProperty() {
		return this.lowerBound;
	}

	/**
	 * @return the fixed upper bound, or null if not set
	 */
	public final Double getUpperBound() {
		return this.upperBoundProperty().get();
	}

	public final void setUpperBound(final Double upperBound) {
		this.upperBoundProperty().set(upperBound);
	}

	public final ObjectProperty<Double> upperBoundProperty() {
		return this.upperBound;
	}

}
