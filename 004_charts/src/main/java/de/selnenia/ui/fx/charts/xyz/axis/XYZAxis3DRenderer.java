package de.selnenia.ui.fx.charts.xyz.axis;

import de.selnenia.ui.fx.charts.xyz.XYZChart3D;
import de.selnenia.ui.fx.charts.xyz.XYZViewSpace;

import java.util.List;
import java.util.Map;

import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;

public interface XYZAxis3DRenderer {

  public final static String X_AXIS_STYLE_CLASS = "x-axis";
  public final static String Y_AXIS_STYLE_CLASS = "y-axis";
  public final static String Z_AXIS_STYLE_CLASS = "z-axis";

  public final static String XY_AREA_STYLE_CLASS = "xy-area";
  public final static String XZ_AREA_STYLE_CLASS = "xz-area";
  public final static String YZ_AREA_STYLE_CLASS = "yz-area";

  public final static String AXIS_TICK_LABEL_STYLE_CLASS = "axis-tick-label";
  public final static String AXIS_ARROW_STYLE_CLASS = "axis-arrow-label";
  public final static String AXIS_MEASURING_UNIT_LABEL_STYLE_CLASS = "axis-measuring-unit-label";
  public final static String AXIS_W_LEGEND_CONTAINER_CLASS = "w-axis-legend-container";
  public final static String LABEL_POINT_BOX_STYLE_CLASS = "label-point-box";

  /**
   * Creates the axis visibles for the given axes in the also given view space.
   *
   * @param axes      The axes to the view space.
   * @param viewSpace Parent view space for which the axes are associated.
   * @return list of all nodes to represent the axes in 3D.
   */
  List<Node> createXYZVisibles(final XYZAxes axes, final XYZViewSpace viewSpace);


  /**
   * Create the axes legends for the given 3D chart.
   *
   * @param chart3D The 3D chart for which the axes legends shall be created.
   * @return mapping from axis {@link XYZAxis} to the {@link AxisLegend}.
   */
  Map<XYZAxis, AxisLegend> createAxesLegends(final XYZChart3D chart3D);

  /**
   * Update the positions of the nodes within the group to position and depth invariant direction of
   * projection.<br/>
   * The JavaFx3D Engine does NOT support invariant view depth scaling of objects, however one can
   * simulate that by scaling a rendered object according to the targeted distance to the viewer.
   *
   * @param xyzAxis3dGroup       Group holding the nodes for to axes.
   * @param projectionVector The direction vector as seen by the viewer.
   */
  void updatePositions(final Group xyzAxis3dGroup, final Point3D projectionVector);

  /**
   * Get the distance between the ticks on the given axis range for the given tick count.
   * The step is truncated to its two leading significant digits.
   *
   * @param range     of the axis, it should be possible to round the start of the range to the
   *                  calculated tick steps multiples.
   * @param tickCount count of ticks to be calculated.
   * @return the length of a step between two ticks, or NaN for a non finite or non positive range.
   */
  static double getLinearAxisTickStep(double range, int tickCount) {
    // A zero, negative, infinite or NaN range has no meaningful step, so callers get NaN instead
    // of a division result.
    if (!Double.isFinite(range) || range <= 0.0) {
      return Double.NaN;
    }

    // A tick count of zero or less is treated as one, so the whole range becomes a single step.
    double unroundedTickSize = range / Math.max(tickCount, 1);
    // x is one decade below the leading digit, so the floor below keeps two significant digits.
    // Example: range 1000 with 7 ticks gives 142.857..., x = 1 and floor(14.2857) = 14.
    double x = Math.floor(Math.log10(unroundedTickSize) - 1.0);
    double pow10x = Math.pow(10, x);
    double roundedTickRange = Math.floor(unroundedTickSize / pow10x);

    // x is a whole number after floor, so stepping by one always reaches zero. Each pass scales
    // the digits back one decade: 14 becomes 140 in the example above, and range 0.5 with 4 ticks
    // gives 12 divided twice, 0.12.
    while (x != 0) {
      if (x > 0) {
        roundedTickRange *= 10.0;
        x -= 1.0;
      } else {
        roundedTickRange /= 10.0;
        x += 1.0;
      }
    }
    return roundedTickRange;
  }
}
