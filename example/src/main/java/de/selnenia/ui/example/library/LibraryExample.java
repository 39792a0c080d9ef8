/*
 * Builds a tabbed window that exercises the library's JavaFX controls and charts with fixed sample
 * data. createContent makes and wires every node and returns the tab pane. start places that pane
 * in a scene, and the test calls createContent directly so it can reach the Save button. Save is
 * enabled only while the property items hold changes and no errors, and pressing it resets change
 * tracking.
 */
package de.selnenia.ui.example.library;

import de.selnenia.ui.fx.cells.editable.NumericFieldTableCell;
import de.selnenia.ui.fx.charts.sankey.SankeyFXChart;
import de.selnenia.ui.fx.charts.sankey.SankeyFXLink;
import de.selnenia.ui.fx.charts.sankey.SankeyFXNode;
import de.selnenia.ui.fx.charts.xyz.XYZChart2D;
import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZItemSeries;
import de.selnenia.ui.fx.controls.LocaleTextField;
import de.selnenia.ui.fx.controls.NumericField;
import de.selnenia.ui.fx.propertysheet.BooleanPropertyItem;
import de.selnenia.ui.fx.propertysheet.ChoicePropertyItem;
import de.selnenia.ui.fx.propertysheet.DoublePropertyItem;
import de.selnenia.ui.fx.propertysheet.LocalDatePropertyItem;
import de.selnenia.ui.fx.propertysheet.PaintPropertyItem;
import de.selnenia.ui.fx.propertysheet.PropertyItemsHelper;
import de.selnenia.ui.fx.propertysheet.StringPropertyItem;
import de.selnenia.ui.fx.validator.Validators;
import de.selnenia.ui.text.LocaleDescriptor;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.Locale;

import javafx.application.Application;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.controlsfx.control.PropertySheet;

/**
 * The library as a program uses it: a property sheet with a Save button, a numeric and a
 * multi-locale field, a table with an editable numeric cell, a Sankey diagram and a 2D chart.
 */
public class LibraryExample extends Application {

	/** One row of the table. */
	public static class Measurement {
		/**
		 * An ObjectProperty of Double rather than a DoubleProperty, so it fits the column's Double
		 * cell value factory without asObject.
		 */
		final SimpleObjectProperty<Double> value = new SimpleObjectProperty<>();

		Measurement(double value) {
			this.value.set(value);
		}
	}

	/**
	 * A field so the test can read its disabled state and fire it.
	 */
	final Button save = new Button("Save");

	Parent createContent() {
		StringPropertyItem name = new StringPropertyItem("General", "Name", new SimpleStringProperty("Sample"));
		// An empty name counts as an error, which disables Save through hasErrors.
		name.setValidator(Validators.createNotEmptyValidator());
		PropertySheet sheet = new PropertySheet();
		sheet.getItems().setAll(name,
				new DoublePropertyItem<>("General", "Weight", new SimpleObjectProperty<>(2.5)),
				new BooleanPropertyItem("General", "Active", new SimpleBooleanProperty(true)),
				new ChoicePropertyItem<>("General", "Size", new SimpleObjectProperty<>("M"), "S", "M", "L"),
				new LocalDatePropertyItem("Dates", "Delivered", new SimpleObjectProperty<>(LocalDate.now())),
				new PaintPropertyItem("Look", "Colour", new SimpleObjectProperty<>(Color.STEELBLUE)));
		ObservableBooleanValue hasChanges = PropertyItemsHelper.createHasChangesProperty(sheet.getItems());
		ObservableBooleanValue hasErrors = PropertyItemsHelper.createHasErrorsProperty(sheet.getItems());
		// Disabled when nothing has changed or any item has an error. For example, name "Other"
		// enables Save, and then "" disables it again.
		save.disableProperty().bind(Bindings.createBooleanBinding(() -> !hasChanges.get() || hasErrors.get(), hasChanges, hasErrors));
		// Only clears the change flags, so afterwards hasChanges is false and Save is disabled
		// until the next edit.
		save.setOnAction(e -> PropertyItemsHelper.resetHasChangesProperties(sheet.getItems()));

		NumericField number = new NumericField(Double.class, "0.00");
		LocaleTextField title = new LocaleTextField(Locale.ENGLISH, new LocaleDescriptor[] {
				new LocaleDescriptor(Locale.ENGLISH, null, "English"), new LocaleDescriptor(Locale.GERMAN, null, "Deutsch") });
		TableView<Measurement> table = new TableView<>();
		// Without this flag on the table, JavaFX never puts the numeric cells into edit mode.
		table.setEditable(true);
		TableColumn<Measurement, Double> value = new TableColumn<>("Value");
		value.setCellValueFactory(f -> f.getValue().value);
		value.setCellFactory(c -> new NumericFieldTableCell<>(Double.class, new DecimalFormat("0.00")));
		table.getColumns().add(value);
		table.getItems().addAll(new Measurement(1.5), new Measurement(4.25));

		SankeyFXChart sankey = new SankeyFXChart();
		sankey.setPrefSize(400, 400);
		SankeyFXNode source = new SankeyFXNode(null, "Source", null), left = new SankeyFXNode(null, "Left", null),
				right = new SankeyFXNode(null, "Right", null);
		for (SankeyFXNode node : new SankeyFXNode[] { source, left, right }) {
			node.setFill(Color.STEELBLUE);
			sankey.addNode(node);
		}
		// Link values 3 and 2 split Source's outflow of 5 between Left and Right.
		sankey.addLink(new SankeyFXLink(source, left, new SimpleDoubleProperty(3), null));
		sankey.addLink(new SankeyFXLink(source, right, new SimpleDoubleProperty(2), null));

		XYZChart2D chart = new XYZChart2D("X", "Y", "Z");
		chart.setPrefSize(450, 400);
		// x, y and z each run from 0 to 10, which covers every point added below.
		chart.setDefaultViewRange(new XYZDataViewRange(0, 10, 0, 10, 0, 10, Double.NaN, Double.NaN));
		XYZItemSeries points = new XYZItemSeries("Points");
		points.setBaseColor(Color.ORANGERED);
		// Nine points from (1,9,1) to (9,1,9), lying on a falling line inside the range.
		for (int i = 1; i < 10; i++) {
			points.addItem(new XYZItem(i, 10 - i, i));
		}
		chart.getSeriesList().add(points);

		TabPane tabs = new TabPane(new Tab("Properties", new VBox(5, sheet, save)),
				new Tab("Controls", new VBox(5, new HBox(5, number, title), table)),
				new Tab("Charts", new HBox(5, sankey, chart)));
		// Keeps every demo tab open, since tabs cannot be closed.
		tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		return tabs;
	}

	@Override
	public void start(Stage stage) {
		stage.setTitle("Library example");
		// The test builds its scene at the same 900 by 600 size.
		stage.setScene(new Scene(createContent(), 900, 600));
		stage.show();
	}

	public static void main(String[] args) {
		// JavaFX creates an instance and calls start on its application thread.
		launch(args);
	}
}
