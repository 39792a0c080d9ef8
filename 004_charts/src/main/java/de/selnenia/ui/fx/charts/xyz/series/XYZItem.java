/*
 * Holds one immutable chart point with x, y, z, an optional w and an optional timestamp, plus a
 * mutable userData slot. x, y and z must be finite, or construction throws
 * IllegalArgumentException. Neither w nor timestamp is checked; the constructors that omit w set
 * it to NaN, which renderers treat as "no W value".
 */
package de.selnenia.ui.fx.charts.xyz.series;

import java.time.Instant;

public class XYZItem {
	private final Instant timestamp;

	private final double x;
	private final double y;
	private final double z;
	private final double w;

	private Object userData;

	public XYZItem(double x, double y, double z) {
		this(null, x, y, z);
	}

	public XYZItem(Instant timestamp, double x, double y, double z) {
		this(timestamp, x, y, z, Double.NaN);
	}

	public XYZItem(double x, double y, double z, double w) {
		this(null, x, y, z, w);
	}

	public XYZItem(Instant timestamp, double x, double y, double z, double w) {
		if (Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)) {
			this.timestamp = timestamp;
			this.x = x;
			this.y = y;
			this.z = z;
			this.w = w;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public Instant getTimetamp() {
		return timestamp;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double getW() {
		return w;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
