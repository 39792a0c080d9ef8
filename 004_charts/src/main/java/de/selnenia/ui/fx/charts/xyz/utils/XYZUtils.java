/*
 * Helpers for 3D scene geometry: appending a translation to a node and rotating a point by two
 * angles given in degrees.
 */
package de.selnenia.ui.fx.charts.xyz.utils;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

import javafx.geometry.Point3D;
import javafx.scene.Node;
import javafx.scene.transform.Translate;

public interface XYZUtils {
	
	public static void applyTranslate(Node visible, Point3D location) {
		// Appends to the node's transform list, so repeated calls stack their offsets.
		visible.getTransforms().add(new Translate(location.getX(), location.getY(), location.getZ()));
	}

	public static Point3D rotate(Point3D vector,double alpha,double phi) {
		// Rotates about the Y axis by alpha, then about the X axis by phi; (1,0,0) with alpha 90
		// and phi 0 becomes about (0,0,-1).
		alpha = Math.PI*alpha/180;
		phi = Math.PI*phi/180;
		double x = vector.getX();
		double y = vector.getY();
		double z = vector.getZ();
		
		double x2 = (x* cos(alpha) + z * sin(alpha));
		double y2 = y;
		double z2 = ( -x * sin(alpha) + z*cos(alpha));
		
		double x3 = x2;
		double y3 = ( y2 * cos(phi) - z2*sin(phi));
		double z3 = ( y2 * sin(phi) + z2*cos(phi));
		
		return new Point3D(x3, y3, z3);
	}
}
