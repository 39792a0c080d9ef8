/*
 * Builds the JavaFX 3D nodes for a chart's axes: three colored cylinder axes with cone tips, a
 * small sphere at the axes origin, three back-plane rectangles, and white tick lines with number
 * labels and unit captions. createXYZVisibles calls createAxisNode once per axis and then
 * createAxisTickArea, which reads the view space's data view range and maps tick values to scene
 * points through getScenePosition. Data X runs along scene X, data Y along scene Z (negative Z
 * when the Y axis is inverted), and Z, or W when the two are swapped, along scene Y. Every text is
 * a Label held as user data of an invisible zero-size Box tagged "label-point-box"; the box only
 * marks the 3D anchor point.
 */
package de.selnenia.ui.fx.charts.xyz.axis;

import de.selnenia.ui.fx.charts.xyz.XYZChart3D;
import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;
import de.selnenia.ui.fx.charts.xyz.XYZViewSpace;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.utils.XYZUtils;
import de.selnenia.ui.fx.shapes.Cone;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.Cylinder;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Sphere;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

/**
 * Axis Renderer for the 3D XYZChart with axes lines and a grid with labels.
 * 
 */
public class XYZLabeledGridAxis3DRenderer implements XYZAxis3DRenderer {

    /**
     * One white material shared by every tick segment this renderer instance creates.
     */
    private final PhongMaterial tickMaterial = new PhongMaterial(Color.WHITE);

    @Override
    public List<Node> createXYZVisibles(XYZAxes axes, XYZViewSpace viewSpace) {
        final double axisLength = XYZViewSpace.getAxisLentgh();
        List<Node> nodes = new ArrayList<>();
        final Point3D nullPoint = viewSpace.getAxesNullPoint();
        // Data Y is drawn along scene Z, so inverting the Y axis flips the end point to the
        // negative Z side.
        Point3D yAxisEndPoint = (!viewSpace.isInvertYAxis()) ? new Point3D(0.0, 0.0, axisLength) : new Point3D(0.0, 0.0, -axisLength);
        nodes.add(createAxisNode(axes.getXAxis(), nullPoint, new Point3D(axisLength, 0.0, 0.0), axisLength, "x-axis"));
        nodes.add(createAxisNode(axes.getYAxis(), nullPoint, yAxisEndPoint, axisLength, "y-axis"));
        // The third axis always lies along scene Y; when Z and W are swapped it shows the W axis,
        // so its name, color and ticks come from W.
        nodes.add(createAxisNode(!viewSpace.isSwapZWAxes() ? axes.getZAxis() : axes.getWAxis(), nullPoint, new Point3D(0.0, axisLength, 0.0),
                axisLength, "z-axis"));

        // The origin marker scales with the axis length, e.g. an axis length of 1000 gives a
        // radius of 5.
        Sphere nullPointShape = new Sphere(axisLength / 200.0);
        nullPointShape.setTranslateX(nullPoint.getX());
        nullPointShape.setTranslateY(nullPoint.getY());
        nullPointShape.setTranslateZ(nullPoint.getZ());
        nodes.add(nullPointShape);

        // XY, XZ and YZ tick area
        nodes.addAll(createAxisTickArea(axes, viewSpace));
        return nodes;
    }

    @Override
    public Map<XYZAxis, AxisLegend> createAxesLegends(XYZChart3D chart) {
        Map<XYZAxis, AxisLegend> legends = new LinkedHashMap<>();
        // Only a W axis gets a legend, and a chart without one gets none; the linked map keeps
        // insertion order.
        if (chart.getAxes().getWAxis() != null) {
            legends.put(chart.getAxes().getWAxis(), new WAxisLegend(chart));
        }
        return legends;
    }

    /**
     * Does nothing: nodes built here keep their transforms when the chart rotates.
     */
    @Override
    public void updatePositions(Group visibles, Point3D rotationVector) {
    }

    /**
     * Create a simple cylinder axis node with an arrow and axis-caption labelbox.
     * 
     * @param axis        The instance of {@link XYZAxis}
     * @param nullPoint   The axesNullScene-point
     * @param vector      The direction vector of the axis
     * @param axisLength  The {@link XYZViewSpace} axis length
     * @param cssClassName The extra css class name.
     */
    protected static Node createAxisNode(XYZAxis axis, Point3D nullPoint, Point3D vector, final double axisLength, String cssClassName) {
        // Each axis gets its own material so its cylinder takes the axis color; the cone receives
        // the color directly.
        PhongMaterial material = new PhongMaterial();
        material.setDiffuseColor(axis.getColor());

        // Radius scales with the axis length, e.g. 1000 gives about 2.86, so the cone base (2x) is
        // about 5.7 and its height (8x) about 22.9.
        final double axisRadius = axisLength / 350.0;

        // The Axis line
        final double axisLengthScale = 1.02;
        // A JavaFX Cylinder is centered on its origin and runs along Y; it is 2% longer than the
        // axis so it reaches slightly past the last tick.
        Cylinder axisCylinder = new Cylinder(axisRadius, axisLength * axisLengthScale);
        axisCylinder.setMaterial(material);

        // The Axis Arrow
        Cone axisArrow = new Cone(20, (float) (axisRadius * 2.0f), 0.0f, (float) (axisRadius * 8.0f), axis.getColor());
        // The cone is moved to the far end of the cylinder, half the cylinder plus half its own
        // height from the center, so its base meets the cylinder end.
        axisArrow.getTransforms().addAll(new Translate(0.0, axisLength * axisLengthScale / 2.0 + axisArrow.getHeight() / 2.0, 0.0),
                new Rotate(180.0, Rotate.X_AXIS));

        // The Axis Label
        Box axisLabelBox = new Box(0.0, 0.0, 0.0);
        // Places the name anchor beyond the tip: with length 1000 this is 1122 - 500 = 622 from
        // the cylinder center, i.e. 1132 from the axis start once the group shift below is
        // applied.
        axisLabelBox.setTranslateY(axisLength * axisLengthScale * 1.1 - axisLength / 2.0);
        axisLabelBox.getStyleClass().add("label-point-box");
        axisLabelBox.setVisible(false);
        Group axisNode = new Group(axisCylinder, axisArrow, axisLabelBox);
        // Shifts the group by half the cylinder length so the axis starts at the group origin
        // instead of being centered on it; the later applyTranslate then moves that start to the
        // null point.
        axisNode.getTransforms().add(new Translate(0.0, axisLength * axisLengthScale / 2.0));
        XYZUtils.applyTranslate(axisNode, nullPoint);

        Label label = new Label();
        label.setText(axis.getName());
        label.getStyleClass().add("axis-arrow-label");
        // The box carries the label as user data, so whatever draws the label text must read it
        // from there.
        axisLabelBox.setUserData(label);

        // Rotation
        if (vector.getX() != 0.0) {
            // The pivot at -0.51 * length in local Y is the axis start after the shift above, so
            // the axis turns about its own start; -90 degrees about Z maps +Y onto +X. Only
            // whether X is nonzero matters, not its sign.
            axisNode.getTransforms().add(new Rotate(-90.0, 0.0, -axisLength * axisLengthScale / 2.0, 0.0, Rotate.Z_AXIS));
        }

        if (vector.getZ() != 0.0) {
            // A +90 degree turn about X maps +Y onto +Z and -90 onto -Z, which is how an inverted
            // Y axis ends up pointing the other way. A vector with only Y set gets no rotation and
            // stays along +Y.
            double rotationAngle = (vector.getZ() > 0.0) ? 90 : -90;
            axisNode.getTransforms().add(new Rotate(rotationAngle, 0.0, -axisLength * axisLengthScale / 2.0, 0.0, Rotate.X_AXIS));
        }
        axisNode.getStyleClass().add(cssClassName);

        return axisNode;
    }

    /**
     * Creates the tick areas, the dashed tick lines with their labels and the measuring unit captions.
     */
    protected List<Node> createAxisTickArea(XYZAxes axes, XYZViewSpace viewSpace) {
        List<Node> visibles = new ArrayList<>();

        // Offsets each back plane by half a percent of the axis length, e.g. 5 units for length
        // 1000, so it sits just outside the tick lines and axes.
        final double areaShift = 0.005;
        final double axisLength = XYZViewSpace.getAxisLentgh();
        final XYZDataViewRange dataViewRange = viewSpace.getViewRange();

        final Point3D nullPoint = viewSpace.getAxesNullPoint();
        final Rectangle xyTickArea = new Rectangle(axisLength, axisLength);
        xyTickArea.getStyleClass().add("xy-area");
        xyTickArea.setTranslateX(nullPoint.getX());
        xyTickArea.setTranslateY(-axisLength * (1.0 + areaShift));
        // A Rectangle is flat in the XY plane; turning it 90 degrees about X lays it in the scene
        // XZ plane, which holds data X and Y.
        xyTickArea.setRotate(90.0);
        xyTickArea.setRotationAxis(Rotate.X_AXIS);
        visibles.add(xyTickArea);

        final Rectangle xzTickArea = new Rectangle(axisLength, axisLength);
        xzTickArea.getStyleClass().add("xz-area");
        xzTickArea.setTranslateX(nullPoint.getX());
        xzTickArea.setTranslateY(nullPoint.getY());
        // With an inverted Y axis the data Y range lies on the negative Z side, so the plane is
        // moved back a full axis length to stay behind it.
        xzTickArea.setTranslateZ(nullPoint.getZ() - axisLength * (areaShift) - (!viewSpace.isInvertYAxis() ? 0.0 : axisLength));
        visibles.add(xzTickArea);

        final Rectangle yzTickArea = new Rectangle(axisLength, axisLength);
        yzTickArea.getStyleClass().add("yz-area");
        yzTickArea.setTranslateX(-axisLength * (1.0 + areaShift));
        yzTickArea.setTranslateY(nullPoint.getY());
        yzTickArea.setRotate(90.0);
        // Turning about Y puts this plane in the scene YZ plane, at the far negative X side.
        yzTickArea.setRotationAxis(Rotate.Y_AXIS);
        visibles.add(yzTickArea);

        // X - Axis ticks
        final double xRange = dataViewRange.getMaxX() - dataViewRange.getMinX();
        // The step comes from the visible range through getLinearAxisTickStep with 10 as argument;
        // the Y and Z|W steps below are derived the same way.
        final double xTickStep = XYZAxis3DRenderer.getLinearAxisTickStep(xRange, 10);
        // Y - Axis ticks
        final double yRange = dataViewRange.getMaxY() - dataViewRange.getMinY();
        final double yTickStep = XYZAxis3DRenderer.getLinearAxisTickStep(yRange, 10);
        // Z|W - Axis ticks
        final double zwRange = (!viewSpace.isSwapZWAxes()) ? (dataViewRange.getMaxZ() - dataViewRange.getMinZ())
                : (dataViewRange.getMaxW() - dataViewRange.getMinW());
        final double zwTickStep = XYZAxis3DRenderer.getLinearAxisTickStep(zwRange, 10);

        final Group xOrientedGroup = new Group();
        final Group yOrientedGroup = new Group();
        final Group zOrientedGroup = new Group();

        xOrientedGroup.getStyleClass().add("x-axis");
        yOrientedGroup.getStyleClass().add("y-axis");
        zOrientedGroup.getStyleClass().add("z-axis");

        // The three groups are added before they are filled, so ticks and captions appended below
        // still end up in the returned list.
        visibles.add(xOrientedGroup);
        visibles.add(yOrientedGroup);
        visibles.add(zOrientedGroup);

        // X-Axis ticks
        double xTick = Math.ceil(dataViewRange.getMinX() / xTickStep) * xTickStep;
        // The number format is chosen from the larger absolute bound, so both ends of the range
        // share one precision.
        DecimalFormat optimalXAxisFormat = axes.getXAxis().getNumberFormatter()
                .getDecimalFormat(Math.max(Math.abs(dataViewRange.getMinX()), Math.abs(dataViewRange.getMaxX())));
        // The first tick is the smallest step multiple at or above the minimum, e.g. min -3.7 and
        // step 2 give ceil(-1.85) * 2 = -2; ticks continue while strictly below the maximum, so a
        // tick equal to the maximum is not drawn.
        while (xTick < dataViewRange.getMaxX()) {
            Point3D tickNullPoint = null;
            if (!viewSpace.isInvertYAxis()) {
                // X ticks sit at the Y edge nearest the origin: minimum Y normally, maximum Y when
                // the Y axis is inverted.
                tickNullPoint = viewSpace.getScenePosition(xTick, dataViewRange.getMinY(), dataViewRange.getMinZ(), dataViewRange.getMinW());
            } else {
                tickNullPoint = viewSpace.getScenePosition(xTick, dataViewRange.getMaxY(), dataViewRange.getMinZ(), dataViewRange.getMinW());
            }
            // Ticks closer than 1% of the axis length to the origin are dropped so they don't
            // overlap the axis itself.
            if (Math.abs(tickNullPoint.getX() - nullPoint.getX()) < axisLength / 100.0) { // skip tick at the null point
                xTick += xTickStep;
                continue;
            }
            String xTickStr = optimalXAxisFormat.format(xTick);
            // Each X tick gets two lines from the same point: one along scene Y into the y group,
            // and a copy turned 90 degrees about X to run along scene Z into the z group.
            Group line = createDashedYLine(xTickStr, axisLength, tickMaterial, tickNullPoint);
            yOrientedGroup.getChildren().add(line);
            line = createDashedYLine(xTickStr, axisLength, tickMaterial, tickNullPoint);
            line.getTransforms().addAll(new Rotate(90.0, Rotate.X_AXIS));
            zOrientedGroup.getChildren().add(line);
            xTick += xTickStep;
        }

        // Y - Axis ticks
        double yTick = Math.ceil(dataViewRange.getMinY() / yTickStep) * yTickStep;
        DecimalFormat optimalYAxisFormat = axes.getYAxis().getNumberFormatter()
                .getDecimalFormat(Math.max(Math.abs(dataViewRange.getMinY()), Math.abs(dataViewRange.getMaxY())));
        while (yTick < dataViewRange.getMaxY()) {
            // Y ticks use the minimum X, Z and W, and their closeness to the origin is tested on
            // scene Z, where data Y is drawn.
            Point3D tickNullPoint = viewSpace.getScenePosition(new XYZItem(dataViewRange.getMinX(), yTick, dataViewRange.getMinZ(), dataViewRange.getMinW()));
            if (Math.abs(tickNullPoint.getZ() - nullPoint.getZ()) < axisLength / 100.0) { // skip tick at the null point
                yTick += yTickStep;
                continue;
            }
            String yTickStr = optimalYAxisFormat.format(yTick);
            // The plain line runs along scene Y and goes into the z group; the copy turned -90
            // degrees about Z runs along scene X into the x group.
            Group line = createDashedYLine(yTickStr, axisLength, tickMaterial, tickNullPoint);
            zOrientedGroup.getChildren().add(line);
            line = createDashedYLine(yTickStr, axisLength, tickMaterial, tickNullPoint);
            line.getTransforms().addAll(new Rotate(-90.0, Rotate.Z_AXIS));
            xOrientedGroup.getChildren().add(line);
            yTick += yTickStep;
        }

        // Z|W - Axis Ticks
        final double minZW = (!viewSpace.isSwapZWAxes()) ? dataViewRange.getMinZ() : (dataViewRange.getMinW());
        final double maxZW = (!viewSpace.isSwapZWAxes()) ? dataViewRange.getMaxZ() : (dataViewRange.getMaxW());
        double zwTick = Math.ceil(minZW / zwTickStep) * zwTickStep;
        DecimalFormat optimalZWAxisFormat = (viewSpace.isSwapZWAxes() ? axes.getWAxis() : axes.getZAxis()).getNumberFormatter().getDecimalFormat(Math.max(Math.abs(minZW), Math.abs(maxZW)));
        while (zwTick < maxZW) {
            // These ticks use the Y edge nearest the origin, and the unswapped coordinate of Z or
            // W stays at its minimum.
            final double tickY = (viewSpace.isInvertYAxis()) ? (dataViewRange.getMaxY()) : (dataViewRange.getMinY());
            final double tickZ = (!viewSpace.isSwapZWAxes()) ? (zwTick) : (dataViewRange.getMinZ());
            final double tickW = (!viewSpace.isSwapZWAxes()) ? (dataViewRange.getMinW()) : (zwTick);
            Point3D tickNullPoint = viewSpace.getScenePosition(dataViewRange.getMinX(), tickY, tickZ, tickW);
            // The third axis is drawn along scene Y, so closeness to the origin is tested on Y.
            if (Math.abs(tickNullPoint.getY() - nullPoint.getY()) < axisLength / 100.0) { // skip tick at the null point
                zwTick += zwTickStep;
                continue;
            }
            String zwTickStr = optimalZWAxisFormat.format(zwTick);
            // One copy runs along scene X into the x group and one along scene Z into the y group.
            Group line = createDashedYLine(zwTickStr, axisLength, tickMaterial, tickNullPoint);
            line.getTransforms().addAll(new Rotate(-90.0, Rotate.Z_AXIS));
            xOrientedGroup.getChildren().add(line);
            line = createDashedYLine(zwTickStr, axisLength, tickMaterial, tickNullPoint);
            line.getTransforms().addAll(new Rotate(90.0, Rotate.X_AXIS));
            yOrientedGroup.getChildren().add(line);
            zwTick += zwTickStep;
        }

        // Axes measuring unit captions.
        final double muPadding = axisLength * 1.1;
        // A caption is added only when the axis has a unit, and each axis gets two copies in two
        // different groups, each 1.1 axis lengths along a line direction, shifted by half an axis
        // length.
        if (axes.getXAxis().getMeasuringUnit() != null) {
            Box xAxisMu1 = createMeasuringUnitHolder(axes.getXAxis(), new Point3D(0.0, muPadding - axisLength / 2.0, -axisLength / 2.0));
            Box xAxisMu2 = createMeasuringUnitHolder(axes.getXAxis(), new Point3D(0.0, -axisLength / 2.0, muPadding - axisLength / 2.0));
            yOrientedGroup.getChildren().add(xAxisMu1);
            zOrientedGroup.getChildren().add(xAxisMu2);
        }
        if (axes.getYAxis().getMeasuringUnit() != null) {
            Box yAxisMu1 = createMeasuringUnitHolder(axes.getYAxis(), new Point3D(muPadding - axisLength / 2.0, -axisLength / 2.0, 0.0));
            Box yAxisMu2 = createMeasuringUnitHolder(axes.getYAxis(), new Point3D(-axisLength / 2.0, muPadding - axisLength / 2.0, 0.0));
            xOrientedGroup.getChildren().add(yAxisMu1);
            zOrientedGroup.getChildren().add(yAxisMu2);
        }
        // Only the axis currently shown on the third slot gets captions, so Z and W never both
        // appear.
        if (!viewSpace.isSwapZWAxes() && axes.getZAxis().getMeasuringUnit() != null) {
            Box zAxisMu1 = createMeasuringUnitHolder(axes.getZAxis(), new Point3D(muPadding - axisLength / 2.0, 0.0, -axisLength / 2.0));
            Box zAxisMu2 = createMeasuringUnitHolder(axes.getZAxis(), new Point3D(-axisLength / 2.0, 0.0, muPadding - axisLength / 2.0));
            xOrientedGroup.getChildren().add(zAxisMu1);
            yOrientedGroup.getChildren().add(zAxisMu2);
        }
        if (viewSpace.isSwapZWAxes() && axes.getWAxis().getMeasuringUnit() != null) {
            Box wAxisMu1 = createMeasuringUnitHolder(axes.getWAxis(), new Point3D(muPadding - axisLength / 2.0, 0.0, -axisLength / 2.0));
            Box wAxisMu2 = createMeasuringUnitHolder(axes.getWAxis(), new Point3D(-axisLength / 2.0, 0.0, muPadding - axisLength / 2.0));
            xOrientedGroup.getChildren().add(wAxisMu1);
            yOrientedGroup.getChildren().add(wAxisMu2);
        }

        return visibles;
    }

    private static Box createMeasuringUnitHolder(final XYZAxis axis, Point3D point) {
        Box tickLabelBox = new Box(0.0, 0.0, 0.0);
        tickLabelBox.getStyleClass().add("label-point-box");
        tickLabelBox.setVisible(false);
        Label label = new Label();
        // The unit is wrapped in brackets, e.g. "m" becomes "[m]".
        label.setText(String.format("[%s]", axis.getMeasuringUnit()));
        label.getStyleClass().addAll("axis-measuring-unit-label");
        tickLabelBox.setUserData(label);
        // Moves the anchor box to the given point; the label itself stays detached as user data.
        XYZUtils.applyTranslate(tickLabelBox, point);
        return tickLabelBox;
    }

    /**
     * Creates a dashed line along the Y direction with a tick label box at its end, translated to the given point.
     */
    private static Group createDashedYLine(String tickText, final double axisLength, PhongMaterial tickMaterial, Point3D nullPoint) {
        Group line = new Group();

        // With the part length equal to the axis length the loop runs once: at l = 0 it makes one
        // segment of length min(L, L) = L centered at L/2, spanning 0 to L.
        double linePartLength = axisLength;
        double lineSpacing = axisLength / 40.0;
        for (double l = 0.0; l < axisLength; l += linePartLength + lineSpacing) {
            // The thin radius of 1/600 of the axis length keeps tick lines narrower than the axes,
            // whose radius is 1/350.
            Cylinder linePart = new Cylinder(axisLength / 600.0, Math.min(linePartLength, axisLength - l));
            linePart.setMaterial(tickMaterial);
            linePart.setTranslateY(l + linePartLength / 2.0);
            line.getChildren().add(linePart);
        }

        Box tickLabelBox = new Box(0.0, 0.0, 0.0);
        // The label anchor sits 4% past the line end so the text clears the line.
        tickLabelBox.setTranslateY(axisLength * 1.04);
        tickLabelBox.getStyleClass().add("label-point-box");
        tickLabelBox.setVisible(false);
        Label label = new Label(tickText);
        label.getStyleClass().addAll("axis-tick-label");
        tickLabelBox.setUserData(label);
        line.getChildren().add(tickLabelBox);

        // The line starts at the tick's scene point; callers add rotations afterward to point it
        // along X or Z instead of Y.
        XYZUtils.applyTranslate(line, nullPoint);
        return line;
    }

}
