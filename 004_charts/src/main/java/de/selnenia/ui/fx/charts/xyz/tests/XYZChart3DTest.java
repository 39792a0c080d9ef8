/*
 * Demo application that fills a 3D chart with three point series and two function surfaces, then
 * shows it in a window. Axes get units and lower bounds, and the chart starts with the Y axis
 * inverted and the Z and W axes swapped. Context-menu checkboxes are bound both ways to those two
 * settings, and Ctrl+R forces a redraw.
 */
package de.selnenia.ui.fx.charts.xyz.tests;

import de.selnenia.ui.fx.charts.xyz.XYZChart3D;
import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxes;
import de.selnenia.ui.fx.charts.xyz.series.XYZFunctionSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZItemSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;

import java.time.Instant;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class XYZChart3DTest extends Application {
	
	@Override
	public void start(Stage primaryStage) {
		XYZAxes axes = new XYZAxes("X Axis", "Y Axis", "Z Axis", "W Axis");
		XYZChart3D chart=  new XYZChart3D(axes);
		chart.setInvertYAxis(true);
		chart.setSwapZWAxes(true);
		
		
		chart.getAxes().getXAxis().setMeasuringUnit("kg");
		chart.getAxes().getYAxis().setMeasuringUnit("C°");
		chart.getAxes().getZAxis().setMeasuringUnit("kmh");
		chart.getAxes().getWAxis().setMeasuringUnit("rpm");
		
		
		XYZItemSeries series1 = new XYZItemSeries("Series 1");
		series1.setDefaultItemSize(4);
		series1.setBaseColor(Color.ORANGERED);
		// Every item of every series shares this one timestamp, taken once before the loops.
		Instant timestamp = Instant.now();
		for(int i=0;i<5000;i++) {
			double x = Math.random()*100;
			double y = Math.random()*100;
			double z = x/30 * Math.random() + Math.sqrt(x);
			// W is about 75 to 80 times the square root of x, for example x=64 gives
			// 8*0.75*100=600 up to 640.
			double w = Math.sqrt(x)*(0.75+Math.random()*0.05)*100;
			series1.addItem(new XYZItem(timestamp, x, y, z, w));
		}
		
		XYZItemSeries series2 = new XYZItemSeries("Series 2");
		series2.setBaseColor(Color.ORCHID);
		series2.setDefaultItemSize(1);
		for(int i=0;i<5000;i++) {
			double x = Math.random()*80;
			double y = Math.random()*110;
			double z = x/20 * Math.random() - Math.sqrt(x);
			// Items built without a W value, unlike the first series.
			series2.addItem(new XYZItem(timestamp, x, y, z));
		}
		
		XYZItemSeries series3 = new XYZItemSeries("Series 3");
		series3.setBaseColor(Color.RED);
		series3.setDefaultItemSize(6);
		for(int i=-10;i<90;i++) {
			double x = i;
			double y = i;
			// Integer division puts z in whole steps: i from -9 to 9 gives 0, 10 to 19 gives 1,
			// and 89 gives 8.
			double z = i/10;
			series3.addItem(new XYZItem(timestamp, x, y, z, 200));
		}
		
		
		XYZFunctionSeries functionSeries1 = new XYZFunctionSeries("Function Series 1", (x, y) -> {
			double z = Math.sqrt(x+20)*0.9 - Math.sqrt(y+1)/2 + 2;
			// Negative heights become NaN, for example x=-20, y=99 gives 0-5+2=-3 and therefore
			// NaN.
			return z >= 0 ? z : Double.NaN;
		}, (x,y,z) -> {
			// The second function derives W from the computed x, y and z.
			return z * (0.75 + Math.sin(x)*0.01) * 100;
		});

		functionSeries1.setDataViewRange(new XYZDataViewRange(-20, 100, -20, 95, -3, 10, -2, 1000));
		
		XYZFunctionSeries functionSeries2 = new XYZFunctionSeries("Function Series 2", (x, y) -> {
			return Math.sqrt(x)*0.9 - Math.sqrt(y+1)/2 - 1;
		});

		// The opacity factor 0.5 halves the alpha, so series behind the surface stay visible.
		functionSeries2.setBaseColor(Color.AQUAMARINE.deriveColor(1, 1, 1, 0.5));
		
		chart.getAxes().getXAxis().setLowerBound(-10.0);
		chart.getAxes().getYAxis().setLowerBound(-10.0);
		chart.getAxes().getZAxis().setLowerBound(-3.0);
		
		chart.getSeriesList().addAll(new XYZSeries[] {series1, series2, series3, functionSeries1,functionSeries2});
		
		Scene scene = new Scene(chart);
		scene.setOnKeyPressed(ev -> {
			if(ev.isControlDown() && ev.getCode() == KeyCode.R) {
				// Manual redraw of the whole chart on Ctrl+R.
				chart.draw();
			}
		});
		

		CheckMenuItem invertYAxisMenuItem = new CheckMenuItem("Invert Y Axis");
		// Binding both ways makes the checkbox take the chart's current value, so it starts
		// checked, and toggling either side updates the other.
		invertYAxisMenuItem.selectedProperty().bindBidirectional(chart.invertYAxisProperty());
		CheckMenuItem swapZWAxisMenuItem = new CheckMenuItem("Swap ZW Axes");
		swapZWAxisMenuItem.selectedProperty().bindBidirectional(chart.swapZWAxesProperty());
		
		chart.getContextMenu().getItems().addAll(new MenuItem[] {invertYAxisMenuItem, swapZWAxisMenuItem});
		
		primaryStage.setHeight(800);
		primaryStage.setWidth(1000);
		primaryStage.setScene(scene);
		primaryStage.show();
	}
	
	public static void main(String[] args) {
		launch(args);
	}

}
