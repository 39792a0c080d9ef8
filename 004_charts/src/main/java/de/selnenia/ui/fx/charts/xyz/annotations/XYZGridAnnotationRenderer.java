/*
 * Builds the popup node that describes one chart item. Optionally, a header with the series name
 * and graphic comes first. Then comes one row per axis holding the axis name, the formatted value
 * and the unit, and last a timestamp row. The grid is wrapped in a border pane that carries the
 * stylesheet and the root style class, so the class constants below style the single cells.
 */
package de.selnenia.ui.fx.charts.xyz.annotations;

import de.selnenia.ui.formats.NumberFormats;
import de.selnenia.ui.formats.TimeFormatType;
import de.selnenia.ui.fx.charts.Messages;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxes;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxis;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

public class XYZGridAnnotationRenderer implements XYZAnnotationsRenderer {

	public static final String ITEM_SERIES_NAME_CLASS = "item-series-name";
	public static final String ITEM_AXIS_NAME_CLASS = "item-axis-name";
	public static final String ITEM_AXIS_VALUE_CLASS = "item-value";
	public static final String ITEM_TIMESTAMP_VALUE_CLASS = "item-timestamp-value";
	public static final String ITEM_AXIS_MEASURING_UNIT_CLASS = "item-axis-mu";

	/**
	 * Resolved once, relative to this class's package, and shared by every annotation built.
	 */
	private static final String CSS_FILE = XYZGridAnnotationRenderer.class.getResource("xyz-annotations.css")
			.toExternalForm();

	@Override
	public Node createItemAnnotation(XYZAxes axes, XYZSeries series, XYZItem item) {
		GridPane grid = new GridPane();
		grid.setHgap(5);
		grid.setVgap(5);
		grid.setPadding(new Insets(5, 10, 5, 10));

		// Grows by one for each row added, so the axis rows shift down by one when the header
		// exists. For a named series with a W value: header 0, X 1, Y 2, Z 3, W 4, timestamp 5.
		int row = 0;
		if (series.getName() != null && !series.getName().isEmpty()) {
			Label seriesNameLabel = new Label(series.getName(), series.getGraphic());
			seriesNameLabel.getStyleClass().add(ITEM_SERIES_NAME_CLASS);
			GridPane.setHalignment(seriesNameLabel, HPos.CENTER);
			// The header spans all three columns (name, value, unit) of a single row.
			grid.add(seriesNameLabel, 0, row++, 3, 1);
		}

		grid.addRow(row++, createAxisNameLabel(axes.getXAxis()), createAxisValueLabel(item.getX()),
				createAxisMULabel(axes.getXAxis()));
		grid.addRow(row++, createAxisNameLabel(axes.getYAxis()), createAxisValueLabel(item.getY()),
				createAxisMULabel(axes.getYAxis()));
		grid.addRow(row++, createAxisNameLabel(axes.getZAxis()), createAxisValueLabel(item.getZ()),
				createAxisMULabel(axes.getZAxis()));
		// The W row needs both a W axis and a finite W value, so a NaN W simply leaves the row
		// out.
		if (axes.getWAxis() != null && Double.isFinite(item.getW())) {
			grid.addRow(row++, createAxisNameLabel(axes.getWAxis()), createAxisValueLabel(item.getW()),
					createAxisMULabel(axes.getWAxis()));
		}

		// The timestamp name is always added, so an item without a timestamp shows the name beside
		// an empty cell.
		grid.add(createTimestampNameLabel(), 0, row);
		if (item.getTimetamp() != null) {
			grid.add(createTimestampValueLabel(item.getTimetamp()), 1, row++, 2, 1);
		}

		BorderPane pane = new BorderPane(grid);
		pane.getStylesheets().add(CSS_FILE);
		pane.getStyleClass().add(ITEM_ANNOTATION_ROOT_CLASS);

		return pane;
	}

//	- - - implementation helper --------------------------------------------------------------

	private static Text createTimestampNameLabel() {
		Text label = new Text(Messages.xyzchart_axis_XYZGridAnnotationRenderer_timestamp);
		GridPane.setHalignment(label, HPos.RIGHT);
		label.getStyleClass().add(ITEM_AXIS_NAME_CLASS);
		return label;
	}
	
	private static Text createAxisNameLabel(XYZAxis axis) {
		Text label = new Text(axis.getName());
		GridPane.setHalignment(label, HPos.RIGHT);
		label.getStyleClass().add(ITEM_AXIS_NAME_CLASS);
		return label;
	}
	
	private static Text createTimestampValueLabel(Instant timestamp) {
		// Converted using the JVM's default time zone, so the shown time depends on the machine.
		LocalDateTime ldt = LocalDateTime.ofInstant(timestamp, ZoneOffset.systemDefault());
		Text label = new Text(TimeFormatType.DateTimeHMs.format(ldt));
		label.getStyleClass().add(ITEM_TIMESTAMP_VALUE_CLASS);
		return label;
	}
	
	private static Text createAxisValueLabel(double value) {
		// The number format is chosen for this particular value before formatting it.
		Text label = new Text(NumberFormats.getOptimalFormat(value).format(value));
		GridPane.setHalignment(label, HPos.RIGHT);
		label.getStyleClass().add(ITEM_AXIS_VALUE_CLASS);
		return label;
	}

	private static Text createAxisMULabel(XYZAxis axis) {
		// A unit of "m" shows as "[m]"; an axis without a unit gets a Text with no content.
		Text label = new Text(axis.getMeasuringUnit() != null ? String.format("[%s]", axis.getMeasuringUnit()) : null);
		label.getStyleClass().add(ITEM_AXIS_MEASURING_UNIT_CLASS);
		return label;
	}

}
