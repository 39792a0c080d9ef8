/*
 * Static helpers that give two fixed RGB colours, wrap a colour in a plain rectangular background,
 * and build a horizontal gradient from the first colour to DEEPSKYBLUE.
 */
package de.selnenia.ui.fx.utils;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

public final class ColorUtils {
	
	public static Color getSelneniaLogoColor() {
		// The channels are written as 0–255 values divided by 255, because the Color constructor
		// takes values in the range 0 to 1.
		return new Color(4d / 255d, 76d / 255d, 140d / 255d, 1.0);
	}
	
	public static Color getWhiteTranspColor(double opacity) {
		// Only the alpha varies here. Opacity outside 0–1 makes the Color constructor throw
		// IllegalArgumentException.
		return new Color(53d / 255d, 89d / 255d, 119d / 255d, opacity);
	}
	
	public static Background getBackGround(Color color) {
		return new Background(new BackgroundFill(color, CornerRadii.EMPTY, Insets.EMPTY));
	}
	
	public static LinearGradient createLineGradient() {
		Stop[] stops = new Stop[] { new Stop(0, getSelneniaLogoColor()), new Stop(1, Color.DEEPSKYBLUE) };
		// With proportional set and end points (0,0) to (1,0), the gradient spans the filled
		// shape's width from left to right. REPEAT only affects areas outside that span.
		return new LinearGradient(0, 0, 1, 0, true, CycleMethod.REPEAT, stops);
	}
	
}
