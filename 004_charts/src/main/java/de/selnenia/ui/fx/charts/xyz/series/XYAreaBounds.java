/*
 * Keeps a closed polygon on the XY plane in two forms: a JavaFX Polygon that answers containment
 * tests, and a Point2D array that the vertex search and extent queries read. Vertex i connects to
 * vertex i+1, and the last vertex connects back to the first. Every method that changes the shape
 * builds new arrays and a new Polygon and replaces both fields together, so the two stay in step.
 * The extent queries return NaN until there are at least three vertices.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import javafx.geometry.Point2D;
import javafx.scene.shape.Polygon;

public class XYAreaBounds {

	private Polygon polygon;
	private Point2D[] points;

	/**
	 * Takes coordinates as x0, y0, x1, y1, ...; for example (0,0, 4,0, 4,2) gives three vertices.
	 * An odd count fails when the last x has no y to pair with.
	 */
	public XYAreaBounds(double... points) {
		this.polygon = new Polygon(points);
		this.points = new Point2D[points.length / 2];
		for (int i = 0; i < points.length; i += 2) {
			this.points[i / 2] = new Point2D(points[i], points[i + 1]);
		}
	}

	/**
	 * Returns the stored array itself; writing into it changes the vertices without changing the
	 * Polygon, so contains would still test the old shape.
	 */
	public Point2D[] getPoints() {
		return this.points;
	}

	/**
	 * Looks only at vertices inside the box of half-widths xEpsilon and yEpsilon around point, and
	 * picks the one with the smallest distance after each axis is divided by its epsilon. For
	 * point (1,1), xEpsilon 2 and yEpsilon 1, vertex (2,1) scores 0.5. On a tie the earlier vertex
	 * is kept; null means no vertex is in the box.
	 */
	public Point2D findPoint(Point2D point, double xEpsilon, double yEpsilon) {
		Point2D closestPoint = null;
		double minDistance = Double.NaN;
		for (Point2D p : this.points) {
			if (Math.abs(p.getX() - point.getX()) <= xEpsilon && Math.abs(p.getY() - point.getY()) <= yEpsilon) {
				double distance = Math.sqrt(Math.pow((p.getX() - point.getX()) / xEpsilon, 2) + Math.pow((p.getY() - point.getY()) / yEpsilon, 2));
				if (!Double.isNaN(minDistance) && distance >= minDistance) {
					continue;
				}
				minDistance = distance;
				closestPoint = p;
			}
		}
		return closestPoint;
	}

	public double getMinX() {
		if (this.points.length < 3) {
			return Double.NaN;
		}
		double minX = Double.NaN;
		for (Point2D point : this.points) {
			// The running value starts as NaN, so the first vertex is taken as is; after that, a
			// non-finite X replaces the running value instead of being compared.
			if (!Double.isFinite(minX) || !Double.isFinite(point.getX())) {
				minX = point.getX();
			} else {
				minX = Math.min(minX, point.getX());
			}
		}
		return minX;
	}

	public double getMinX(double y) {
		if (this.points.length < 3) {
			return Double.NaN;
		}
		// Starting with the last vertex makes the first pass test the closing edge from the last
		// vertex to the first.
		Point2D prevPoint = this.points[this.points.length - 1];
		double minX = Double.NaN;
		for (Point2D point : this.points) {
			if (prevPoint.getY() <= y && y <= point.getY() || point.getY() <= y && y <= prevPoint.getY()) {
				// Crossing of the horizontal line y with the edge, e.g. edge (0,0)-(4,2) at y=1
				// gives x=2. An edge lying on y divides 0 by 0 and yields NaN, which is skipped: its
				// ends are crossings of the edges beside it. No crossing returns NaN.
				double x = prevPoint.getX() + (point.getX() - prevPoint.getX()) * ((y - prevPoint.getY()) / (point.getY() - prevPoint.getY()));
				if (!Double.isFinite(minX)) {
					minX = x;
				} else if (Double.isFinite(x)) {
					minX = Math.min(minX, x);
				}
			}
			prevPoint = point;
		}
		return minX;
	}

	public double getMaxX() {
		if (this.points.length < 3) {
			return Double.NaN;
		}
		double maxX = Double.NaN;
		for (Point2D point : this.points) {
			if (Double.isFinite(maxX) && Double.isFinite(point.getX())) {
				maxX = Math.max(maxX, point.getX());
				continue;
			}
			maxX = point.getX();
		}
		return maxX;
	}

	/**
	 * Same crossing search as getMinX(y), but keeps the largest x at which the line at y meets an
	 * edge.
	 */
	public double getMaxX(double y) {
		if (this.points.length < 3) {
			return Double.NaN;
		}
		Point2D prevPoint = this.points[this.points.length - 1];
		double maxX = Double.NaN;
		for (Point2D point : this.points) {
			if (prevPoint.getY() <= y && y <= point.getY() || point.getY() <= y && y <= prevPoint.getY()) {
				double x = prevPoint.getX() + (point.getX() - prevPoint.getX()) * ((y - prevPoint.getY()) / (point.getY() - prevPoint.getY()));
				if (!Double.isFinite(maxX)) {
					maxX = x;
				} else if (Double.isFinite(x)) {
					maxX = Math.max(maxX, x);
				}
			}
			prevPoint = point;
		}
		return maxX;
	}

	public double getMinY() {
		if (this.points.length < 3) {
			return Double.NaN;
		}
		double minY = Double.NaN;
		for (Point2D point : this.points) {
			if (!Double.isFinite(minY) || !Double.isFinite(point.getY())) {
				minY = point.getY();
			} else {
				minY = Math.min(minY, point.getY());
			}
		}
		return minY;
	}

	public double getMinY(double x) {
		if (this.points.length < 3) {
			return Double.NaN;
		}
		Point2D prevPoint = this.points[this.points.length - 1];
		double minY = Double.NaN;
		for (Point2D point : this.points) {
			if (prevPoint.getX() <= x && x <= point.getX() || point.getX() <= x && x <= prevPoint.getX()) {
				// Crossing of the vertical line at x with the edge; edge (0,0)-(4,2) at x=2 gives
				// y=1. An edge lying on x gives NaN and is passed over.
				double y = prevPoint.getY() + (point.getY() - prevPoint.getY()) * ((x - prevPoint.getX()) / (point.getX() - prevPoint.getX()));
				if (!Double.isFinite(minY)) {
					minY = y;
				} else if (Double.isFinite(y)) {
					minY = Math.min(minY, y);
				}
			}
			prevPoint = point;
		}
		return minY;
	}

	public double getMaxY() {
		if (this.points.length < 3) {
			return Double.NaN;
		}
		double maxY = Double.NaN;
		for (Point2D point : this.points) {
			if (Double.isFinite(maxY) && Double.isFinite(point.getY())) {
				maxY = Math.max(maxY, point.getY());
				continue;
			}
			maxY = point.getY();
		}
		return maxY;
	}

	public double getMaxY(double x) {
		if (this.points.length < 3) {
			return Double.NaN;
		}
		Point2D prevPoint = this.points[this.points.length - 1];
		double maxY = Double.NaN;
		for (Point2D point : this.points) {
			if (prevPoint.getX() <= x && x <= point.getX() || point.getX() <= x && x <= prevPoint.getX()) {
				double y = prevPoint.getY() + (point.getY() - prevPoint.getY()) * ((x - prevPoint.getX()) / (point.getX() - prevPoint.getX()));
				if (!Double.isFinite(maxY)) {
					maxY = y;
				} else if (Double.isFinite(y)) {
					maxY = Math.max(maxY, y);
				}
			}
			prevPoint = point;
		}
		return maxY;
	}

	/**
	 * Adds a point to the XY-area bounds. The new point will be inserted at the nearest position between existing points.
	 * @param point the point to add
	 * @param xFactor zoom factor on the X axis at which the point is added
	 * @param yFactor zoom factor on the Y axis at which the point is added
	 */
	public void addPoint(Point2D point, double xFactor, double yFactor) {
		// With no vertex or only one, the point is simply appended; the nearest-edge search needs
		// at least two vertices.
		if (this.points.length == 0) {
			this.polygon = new Polygon(new double[] { point.getX(), point.getY() });
			this.points = new Point2D[] { new Point2D(point.getX(), point.getY()) };
		} else if (this.points.length == 1) {
			this.polygon = new Polygon(new double[] { this.points[0].getX(), this.points[0].getY(), point.getX(), point.getY() });
			this.points = new Point2D[] { this.points[0], new Point2D(point.getX(), point.getY()) };
		} else {
			int insertIndex = -1;
			double closestDistance = Double.MAX_VALUE;
			// Tests each edge from vertex i to the next, wrapping to vertex 0, with both vectors
			// divided by xFactor and yFactor. The new point goes right after the vertex whose edge
			// is closest.
			for (int i = 0; i < this.points.length; i++) {
				Point2D p1 = this.points[i];
				Point2D p2 = this.points[i == this.points.length - 1 ? 0 : i + 1];
				Point2D v1 = new Point2D((point.getX() - p1.getX()) / xFactor, (point.getY() - p1.getY()) / yFactor);
				Point2D v2 = new Point2D((p2.getX() - p1.getX()) / xFactor, (p2.getY() - p1.getY()) / yFactor);
				double l1 = Math.sqrt(Math.pow(v1.getX(), 2) + Math.pow(v1.getY(), 2));
				double l2 = Math.sqrt(Math.pow(v2.getX(), 2) + Math.pow(v2.getY(), 2));
				double cosAlpha = (v1.getX() * v2.getX() + v1.getY() * v2.getY()) / (l1 * l2);

				double dl2 = l1 * cosAlpha; // length of the projection onto the edge
				double hl2 = Math.sqrt(Math.pow(l1, 2) - Math.pow(dl2, 2)); // normal distance
				// When the projection falls outside the edge, the distance to the nearer end is
				// used instead, plus a thousandth of the overshoot, so equal end distances favour
				// the edge that is overshot less.
				if (dl2 < 0.0) { // out of bounds, helper distance to order out-of-bounds points
					hl2 = l1 + Math.abs(dl2) / 1000.0;
				} else if (dl2 > l2) { // out of bounds, helper distance to order out-of-bounds points
					hl2 = Math.sqrt(Math.pow(v1.getX() - v2.getX(), 2) + Math.pow(v1.getY() - v2.getY(), 2)) + (dl2 - l2) / 1000.0;
				}

				// distance to edge
				if (hl2 < closestDistance) {
					// For the square (0,0),(4,0),(4,4),(0,4) with factors 1 and point (2,-1), edge
					// 0 gives dl2=2 and hl2=1, which is the smallest, so the point becomes index
					// 1. The strict < keeps the first edge on a tie.
					closestDistance = hl2;
					insertIndex = i;
				}
			}

			// add point into points array
			Point2D[] newPoints = new Point2D[this.points.length + 1];
			double[] newPointsArray = new double[(this.points.length + 1) * 2];
			for (int i = 0; i < this.points.length; i++) {
				// Vertices up to insertIndex keep their slots, the new point takes insertIndex+1,
				// and later vertices move up one; the flat array holds the same coordinates for
				// the Polygon.
				if (i <= insertIndex) {
					newPoints[i] = this.points[i];
					newPointsArray[i * 2] = this.points[i].getX();
					newPointsArray[i * 2 + 1] = this.points[i].getY();
					if (i == insertIndex) {
						newPoints[i + 1] = point;
						newPointsArray[(i + 1) * 2] = point.getX();
						newPointsArray[(i + 1) * 2 + 1] = point.getY();
					}
				} else {
					newPoints[i + 1] = this.points[i];
					newPointsArray[(i + 1) * 2] = this.points[i].getX();
					newPointsArray[(i + 1) * 2 + 1] = this.points[i].getY();
				}
			}
			this.polygon = new Polygon(newPointsArray);
			this.points = newPoints;
		}
	}

	/**
	 * Removes the vertex, then inserts toPoint at its nearest edge, so the moved vertex can land
	 * at a different place in the order.
	 */
	public void movePoints(Point2D point, Point2D toPoint, double xFactor, double yFactor) {
		this.removePoint(point);
		this.addPoint(toPoint, xFactor, yFactor);
	}

	public void removePoint(Point2D point) {
		// Expects exactly one vertex equal to point by coordinates; with no match, the last kept
		// vertex runs past the shorter arrays and throws. An empty shape fails when building an
		// array of size -1.
		Point2D[] newPoints = new Point2D[this.points.length - 1];
		double[] newPointsArray = new double[(this.points.length - 1) * 2];
		for (int i = 0, j = 0; i < this.points.length; i++) {
			Point2D p = this.points[i];
			if (!p.equals(point)) {
				newPoints[j] = p;
				newPointsArray[j * 2] = p.getX();
				newPointsArray[j * 2 + 1] = p.getY();
				j++;
			}
		}
		this.polygon = new Polygon(newPointsArray);
		this.points = newPoints;
	}

	public synchronized boolean contains(Point2D point) {
		return this.polygon.contains(point);
	}

	public synchronized boolean contains(double x, double y) {
		return this.polygon.contains(x, y);
	}

}
