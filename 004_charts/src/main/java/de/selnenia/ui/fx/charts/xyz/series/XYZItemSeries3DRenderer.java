/*
 * Turns item series into JavaFX 3D nodes: each item inside the data view range becomes a box at
 * its scene position, and its pixels are painted into three shared 1000-by-1000 images laid on the
 * x-y, x-z and y-z planes. createVisibles splits each series' items by the view range and builds
 * one group per series, holding a group of item boxes and a group for axis annotations. It then
 * appends one final group with the three projection image views. Mouse handlers on each box
 * recolor and resize it, forward chart-level item events and redraw the annotation cylinders.
 * updateSelection later reapplies the selection styling: it finds the two inner groups by their
 * CSS classes and reads the metadata stored in userData.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import de.selnenia.ui.fx.charts.xyz.XYZChart3D;
import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;
import de.selnenia.ui.fx.charts.xyz.XYZViewSpace;
import de.selnenia.ui.fx.charts.xyz.axis.ItemColorPolicy;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseClickEvent;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseEnteredEvent;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseExitedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.Cylinder;
import javafx.scene.transform.Rotate;

/**
 * This renderer draws in-view items as small box shapes. In-view items are also drawn as projections on the x-y,
 * x-z and y-z area planes.
 */
public class XYZItemSeries3DRenderer implements XYZSeries3DRenderer {

    // css classes
    private static final String ITEM_ANNOTATION_CLASS = "item-annotations-group";
    /**
     * updateSelection finds the per-series groups only through these style classes, so they must
     * stay equal to the classes added in createVisibles.
     */
    private static final String INNER_ITEMS_CLASS = "inner-items-group";
    private static final String ITEM_BOX_CLASS = "item-box";

    /**
     * Edge length in pixels of each projection image; drawProjections maps each view range onto
     * 0..1000 with it and converts item sizes to pixels relative to the axis length.
     */
    private static final int PROJECTIONS_IMAGE_RESOLUTION = 1000;
    private static final boolean DRAW_OUTER_ITEMS = false;

    @Override
    public boolean canRender(XYZSeries series) {
        // createVisibles casts every series to XYZItemSeries without a check, so callers must only
        // pass series for which this returns true.
        return series instanceof XYZItemSeries;
    }

    @Override
    public List<Node> createVisibles(XYZChart3D chart, Collection<XYZSeries> seriesList, XYZViewSpace viewSpace) {
        List<Node> nodes = new ArrayList<>();

        double axisLength = XYZViewSpace.getAxisLentgh();
        // Box sizes scale with the axis length: an item size of 1 gives an edge of 1/200 axis,
        // e.g. 5 scene units for an axis length of 1000.
        final double referenceItemDrawSize = axisLength / 200d;
        XYZDataViewRange dataViewRange = viewSpace.getViewRange();
        boolean invertYAxis = viewSpace.isInvertYAxis();

        // Projection plane offset as a fraction of the axis length: with axisLength 1000, the XY
        // and YZ images are translated to -996, and the XZ image 4 units beyond the null point's
        // z.
        double areaShift = -1.0d / 250d;
        Point3D nullPoint = viewSpace.getAxesNullPoint();

        // projections images
        Image imgXY = new WritableImage(PROJECTIONS_IMAGE_RESOLUTION, PROJECTIONS_IMAGE_RESOLUTION);
        // The three writers are shared by all series, so every series paints into the same images
        // and a later series overwrites earlier pixels where items overlap.
        PixelWriter pwXY = ((WritableImage) imgXY).getPixelWriter();
        Image imgXZ = new WritableImage(PROJECTIONS_IMAGE_RESOLUTION, PROJECTIONS_IMAGE_RESOLUTION);
        PixelWriter pwXZ = ((WritableImage) imgXZ).getPixelWriter();
        Image imgYZ = new WritableImage(PROJECTIONS_IMAGE_RESOLUTION, PROJECTIONS_IMAGE_RESOLUTION);
        PixelWriter pwYZ = ((WritableImage) imgYZ).getPixelWriter();

        // now we paint all points as transparent
        IntStream.range(0, PROJECTIONS_IMAGE_RESOLUTION - 1).boxed().forEach(i -> {
            IntStream.range(0, PROJECTIONS_IMAGE_RESOLUTION - 1).boxed().forEach(j -> {
                pwXY.setColor(i, j, Color.TRANSPARENT);
                pwXZ.setColor(i, j, Color.TRANSPARENT);
                pwYZ.setColor(i, j, Color.TRANSPARENT);
            });
        });

        // image view for all projections
        ImageView imgViewXY = new ImageView(imgXY);
        // Each image is stretched to one axis length, so one pixel covers axisLength/1000 scene
        // units.
        imgViewXY.setFitWidth(axisLength);
        imgViewXY.setFitHeight(axisLength);
        imgViewXY.setTranslateX(nullPoint.getX());
        imgViewXY.setTranslateY(-axisLength * (1d + areaShift));
        // Rotating 90 degrees about the X axis turns the image out of the screen plane into the
        // scene's x-z plane.
        imgViewXY.setRotate(90d);
        imgViewXY.setRotationAxis(Rotate.X_AXIS);

        ImageView imgViewXZ = new ImageView(imgXZ);
        imgViewXZ.setFitWidth(axisLength);
        imgViewXZ.setFitHeight(axisLength);
        imgViewXZ.setTranslateX(nullPoint.getX());
        imgViewXZ.setTranslateY(nullPoint.getY());
        // The XZ image stays in the screen plane and is only moved along z; with an inverted y
        // axis it moves back by one more axis length.
        imgViewXZ.setTranslateZ(nullPoint.getZ() - axisLength * areaShift - (invertYAxis ? axisLength : 0d));

        ImageView imgViewYZ = new ImageView(imgYZ);
        imgViewYZ.setFitWidth(axisLength);
        imgViewYZ.setFitHeight(axisLength);
        imgViewYZ.setTranslateX(-axisLength * (1d + areaShift));
        imgViewYZ.setTranslateY(nullPoint.getY());
        // Rotating -90 degrees about the Y axis turns the image into the scene's y-z plane.
        imgViewYZ.setRotate(-90d);
        imgViewYZ.setRotationAxis(Rotate.Y_AXIS);

        // One instance is shared by every series' annotation group, so updateSelection can rebuild
        // cylinders with the same view space and reference size.
        AnnotationsMetadata annotationMetadata = new AnnotationsMetadata(viewSpace, referenceItemDrawSize);

        for (XYZSeries series : seriesList) {
            // Safe only because canRender admits nothing but XYZItemSeries.
            XYZItemSeries itemSeries = (XYZItemSeries) series;

            List<XYZItem> innerItems = new ArrayList<>();
            List<XYZItem> outerItems = new ArrayList<>();
            // Only innerItems go on to the box and projection steps below.
            itemSeries.getItems().forEach(i -> {
                if (dataViewRange.contains(i)) {
                    innerItems.add(i);
                } else {
                    outerItems.add(i);
                }
            });

            Group itemAnnotationsGroup = new Group();
            itemAnnotationsGroup.getStyleClass().add(ITEM_ANNOTATION_CLASS);
            // updateSelection reads this metadata back from userData, so it must be set before the
            // group is returned.
            itemAnnotationsGroup.setUserData(annotationMetadata);

            // The annotation group's live child list is handed over, so box click handlers can
            // replace its cylinders later without rebuilding the series group.
            Group innerItemsGroup = new Group(
                    createInnerItemsVisibles(chart, itemSeries, itemAnnotationsGroup.getChildren(), innerItems,
                            viewSpace, referenceItemDrawSize));
            innerItemsGroup.getStyleClass().add(INNER_ITEMS_CLASS);

            drawProjections(chart, itemSeries, innerItems, viewSpace, referenceItemDrawSize, pwXY, pwXZ, pwYZ);

            // the series group holds the item boxes and the annotation axes of selected items (as an extra nested group)
            Group group = new Group(innerItemsGroup, itemAnnotationsGroup);
            nodes.add(group);
        }

        // draw projections group
        nodes.add(new Group(imgViewXY, imgViewXZ, imgViewYZ));

        // The list holds one group per series in seriesList order, followed by the projections
        // group as the last element.
        return nodes;
    }

    private List<Node> createInnerItemsVisibles(XYZChart3D chart, XYZItemSeries series,
                                                ObservableList<Node> annotationVisibles, List<XYZItem> innerItems,
                                                XYZViewSpace viewSpace, double referenceItemDrawSize) {
        // drawProjections starts from the same brightened series color, so boxes and projection
        // pixels agree wherever the color policy is applied to both.
        final Color baseColor = XYZSeries3DRenderer.getColor(series).brighter();
        XYZDataViewRange dataViewRange = viewSpace.getViewRange();

        final ItemColorPolicy colorPolicy = chart.getItemColorPolicy();

        // Drops annotations from an earlier build before the loop adds cylinders for currently
        // selected items.
        annotationVisibles.clear();
        // Captured by the click handler, which later walks this list to reset every box of the
        // series.
        final List<Node> visibles = new ArrayList<>(innerItems.size());

        final EventHandler<MouseEvent> onMouseEntered =
                event -> {
                    // The box is taken from the pick result; anything other than a Box carrying
                    // XYZItemMeta is ignored.
                    if (event == null || event.getPickResult() == null || !(event.getPickResult().getIntersectedNode() instanceof Box)) {
                        return;
                    }

                    Box box = (Box) event.getPickResult().getIntersectedNode();
                    if (!(box.getUserData() instanceof XYZItemMeta)) {
                        return;
                    }

                    XYZItemMeta metadata = (XYZItemMeta) box.getUserData();

                    // Every box gets its own PhongMaterial below, so this recolor affects only the
                    // entered box.
                    PhongMaterial material = (PhongMaterial) box.getMaterial();
                    material.setDiffuseColor(metadata.getSelectedColor());
                    box.setWidth(metadata.getSelectedDrawSize());
                    box.setHeight(metadata.getSelectedDrawSize());
                    box.setDepth(metadata.getSelectedDrawSize());

                    XYZItemMouseEnteredEvent mouseEnteredEvent = new XYZItemMouseEnteredEvent(series, metadata.getItem(), box);
                    // Handlers run in order until one consumes the event; every handler after that
                    // is skipped.
                    for (EventHandler<? super XYZItemMouseEnteredEvent> eventHandler : chart.getItemMouseEnteredEventHandlers()) {
                        if (mouseEnteredEvent.isConsumed()) {
                            return;
                        }

                        eventHandler.handle(mouseEnteredEvent);
                    }
                };

        final EventHandler<MouseEvent> onMouseExited =
                event -> {
                    // Uses the event source rather than the pick result, so it also works for the
                    // events the click handler sends with copyFor(n, n), whose source is each box
                    // in turn.
                    if (event == null || !(event.getSource() instanceof Box)) {
                        return;
                    }

                    Box box = (Box) event.getSource();
                    if (!(box.getUserData() instanceof XYZItemMeta)) {
                        return;
                    }

                    XYZItemMeta metadata = (XYZItemMeta) box.getUserData();

                    // Selected items keep their enlarged, darker look; only unselected boxes
                    // return to base color and size.
                    if (!chart.getSelectedItems().contains(metadata.getItem())) {
                        PhongMaterial material = (PhongMaterial) box.getMaterial();
                        material.setDiffuseColor(metadata.getBaseColor());
                        box.setWidth(metadata.getDrawSize());
                        box.setHeight(metadata.getDrawSize());
                        box.setDepth(metadata.getDrawSize());
                    }

                    XYZItemMouseExitedEvent mouseExitedEvent = new XYZItemMouseExitedEvent(series, metadata.getItem(), box);
                    for (EventHandler<? super XYZItemMouseExitedEvent> eventHandler : chart.getItemMouseExitedEventHandlers()) {
                        if (mouseExitedEvent.isConsumed()) {
                            return;
                        }

                        eventHandler.handle(mouseExitedEvent);
                    }
                };

        // on click draws the axes at the item and fires the item click event
        final EventHandler<MouseEvent> onMouseClicked =
                event -> {
                    if (event == null || event.getPickResult() == null || !(event.getPickResult().getIntersectedNode() instanceof Box)) {
                        return;
                    }

                    Box box = (Box) event.getPickResult().getIntersectedNode();
                    if (!(box.getUserData() instanceof XYZItemMeta)) {
                        return;
                    }

                    // The setAll below replaces every earlier annotation, so only the clicked
                    // item's three cylinders remain in this series' annotation group.
                    XYZItemMeta metadata = (XYZItemMeta) box.getUserData();

                    // draw the axes at the clicked item
                    annotationVisibles.setAll(createSelectedItemAnnotationVisibles(metadata.getItem(),
                            viewSpace,
                            referenceItemDrawSize));

                    // A consumed click ends the handler loop with break rather than return, so the
                    // reset of all boxes below still runs.
                    XYZItemMouseClickEvent mouseClickEvent = new XYZItemMouseClickEvent(series, metadata.getItem(), box);
                    for (EventHandler<? super XYZItemMouseClickEvent> eventHandler : chart.getItemMouseClickEventHandlers()) {
                        if (mouseClickEvent.isConsumed()) {
                            break;
                        }

                        eventHandler.handle(mouseClickEvent);
                    }

                    // call the mouse exited handler of all items
                    visibles.forEach((Consumer<Node>) n -> n.getOnMouseExited().handle(event.copyFor(n, n)));
                };

        for (XYZItem item : innerItems) {
            boolean isSelected = chart.getSelectedItems().contains(item);
            // Example: axis length 1000 gives a reference size of 5; an item size of 2 yields 10,
            // and a selected size of 17.
            double itemDrawSize = referenceItemDrawSize * series.getItemSize(item);

            // a selected item will be drawn 70% larger
            double itemSelectedSize = itemDrawSize * 1.7d;

            Point3D scenePoint = viewSpace.getScenePosition(item);
            double x = scenePoint.getX();
            double y = scenePoint.getY();
            double z = scenePoint.getZ();

            // if selected, draws the axes of the item
            if (isSelected) {
                // Each initially selected item adds its own set of three cylinders.
                annotationVisibles.addAll(createSelectedItemAnnotationVisibles(item, viewSpace, referenceItemDrawSize));
            }

            // if we have a w-axis, we color all items according to the item color policy
            final Color color;
            // Without a W axis every box keeps the plain base color; with one, the policy maps W
            // over its view range, or Z over its range when the view swaps Z and W.
            if (chart.getAxes().getWAxis() != null) {
                if (!viewSpace.isSwapZWAxes()) {
                    color = colorPolicy.mapHpToColor(baseColor, item.getW(),
                            dataViewRange.getMinW(), dataViewRange.getMaxW());
                } else {
                    color = colorPolicy.mapHpToColor(baseColor, item.getZ(),
                            dataViewRange.getMinZ(), dataViewRange.getMaxZ());
                }
            } else {
                color = baseColor;
            }

            final Box box;
            if (isSelected) {
                box = new Box(itemSelectedSize, itemSelectedSize, itemSelectedSize);
            } else {
                box = new Box(itemDrawSize, itemDrawSize, itemDrawSize);
            }

            box.getStyleClass().add(ITEM_BOX_CLASS);
            // Both colors and sizes are stored so the handlers and updateSelection can switch
            // styling; the selected color is derived with brightness factor 0.5.
            final XYZItemMeta metadata =
                    new XYZItemMeta(item, color, color.deriveColor(1d, 1d, 0.5d, 1d), itemDrawSize, itemSelectedSize);

            // userData is the only link from a box back to its item; every handler and
            // updateSelection reads it.
            box.setUserData(metadata);
            box.setTranslateX(x);
            box.setTranslateY(y);
            box.setTranslateZ(z);

            final PhongMaterial material = new PhongMaterial();
            material.setDiffuseColor(isSelected ? metadata.getSelectedColor() : color);
            box.setMaterial(material);

            // All boxes of a series share these three handler instances; each handler locates its
            // box from the event.
            box.setOnMouseEntered(onMouseEntered);
            box.setOnMouseExited(onMouseExited);
            box.setOnMouseClicked(onMouseClicked);

            visibles.add(box);
        }

        return visibles;
    }

    /**
     * Expects the node list returned by createVisibles. For each series group it empties the
     * annotation group, then restyles every box from its XYZItemMeta: items in selectedItems get
     * the darker color, the selected size and new axis cylinders, and all others their base color
     * and size. A group lacking either tagged child ends the whole method; this happens at the
     * projections group, which createVisibles adds last.
     */
    public void updateSelection(List<XYZItem> selectedItems, List<Node> visibles) {
        for (Node node : visibles) {
            if (!(node instanceof Group)) {
                continue;
            }

            Group seriesGroup = (Group) node;  // this group contains all graphic elements of the series
            Group itemAnnotationsGroup = (Group) seriesGroup.getChildren().stream()
                    .filter(v -> v.getStyleClass().contains(ITEM_ANNOTATION_CLASS))
                    .findAny()
                    .orElse(null);

            // we clean up all annotations. they will be redrawn in the next step if necessary
            if (itemAnnotationsGroup == null) {
                return;
            }

            itemAnnotationsGroup.getChildren().clear();

            // Relies on createVisibles having stored AnnotationsMetadata in this group's userData.
            AnnotationsMetadata annotationsMetadata = (AnnotationsMetadata) itemAnnotationsGroup.getUserData();
            XYZViewSpace viewSpace = annotationsMetadata.getViewSpace();
            double referenceItemDrawSize = annotationsMetadata.getReferenceItemDrawSize();

            Group innerItemsGroup = (Group) seriesGroup.getChildren().stream()
                    .filter(v -> v.getStyleClass().contains(INNER_ITEMS_CLASS))
                    .findAny()
                    .orElse(null);
            if (innerItemsGroup == null) {
                return;
            }

            for (Node boxNode : innerItemsGroup.getChildren()) {
                // Every child here is expected to be a Box with XYZItemMeta, as
                // createInnerItemsVisibles builds them.
                Box box = (Box) boxNode;
                PhongMaterial material = (PhongMaterial) box.getMaterial();
                XYZItemMeta metadata = (XYZItemMeta) boxNode.getUserData();

                Color color = metadata.getBaseColor();
                if (selectedItems.contains(metadata.getItem())) {
                    // Same deriveColor arguments as the selected color stored in XYZItemMeta at
                    // creation.
                    material.setDiffuseColor(color.deriveColor(1d, 1d, 0.5d, 1d));
                    box.setWidth(metadata.getSelectedDrawSize());
                    box.setHeight(metadata.getSelectedDrawSize());
                    box.setDepth(metadata.getSelectedDrawSize());

                    itemAnnotationsGroup.getChildren().addAll(
                            createSelectedItemAnnotationVisibles(metadata.getItem(),
                                    viewSpace,
                                    referenceItemDrawSize)
                    );
                } else {
                    material.setDiffuseColor(color);
                    box.setWidth(metadata.getDrawSize());
                    box.setHeight(metadata.getDrawSize());
                    box.setDepth(metadata.getDrawSize());
                }
            }
        }
    }

    /**
     * This method creates a group of gray-ish boxes representing the given items that lay outside of the current view
     * space.
     */
    private List<Node> createOuterItemsVisibles(List<XYZItem> outerItems, XYZItemSeries series,
                                                XYZViewSpace viewSpace, double referenceItemDrawSize) {
        List<Node> visibles = new ArrayList<>(outerItems.size());

        for (XYZItem item : outerItems) {
            Point3D scenePoint = viewSpace.getScenePosition(item);
            double itemDrawSize = referenceItemDrawSize * series.getItemSize(item);
            // All outer items share one light gray regardless of series color or policy, and get
            // no handlers or userData.
            Color color = Color.LIGHTGRAY.brighter();

            Box box = new Box(itemDrawSize, itemDrawSize, itemDrawSize);
            box.setTranslateX(scenePoint.getX());
            box.setTranslateY(scenePoint.getY());
            box.setTranslateZ(scenePoint.getZ());

            PhongMaterial material = new PhongMaterial();
            material.setDiffuseColor(color);
            box.setMaterial(material);

            visibles.add(box);
        }

        return visibles;
    }

    /**
     * Paints one square of pixels per inner item into each projection image. Each coordinate is
     * normalized over its view range and scaled by 1000, e.g. x = 25 in 0..100 gives pixel 250.
     * With an inverted y axis, y is counted down from maxY instead. Indices are clamped to 0..999
     * below, so an item on the range maximum (pixel 1000) still lands inside the image.
     */
    private void drawProjections(XYZChart3D chart, XYZItemSeries series, List<XYZItem> innerItems,
                                 XYZViewSpace viewSpace, double referenceItemDrawSize,
                                 PixelWriter pwXY, PixelWriter pwXZ, PixelWriter pwYZ) {

        final Color baseColor = XYZSeries3DRenderer.getColor(series).brighter();
        boolean invertYAxis = viewSpace.isInvertYAxis();
        double axisLength = XYZViewSpace.getAxisLentgh();
        XYZDataViewRange dataViewRange = viewSpace.getViewRange();
        final ItemColorPolicy colorPolicy = chart.getItemColorPolicy();

        for (XYZItem item : innerItems) {
            // map X
            int x = (int) (((item.getX() - dataViewRange.getMinX()) / (dataViewRange.getMaxX() - dataViewRange.getMinX()))
                    * (double) PROJECTIONS_IMAGE_RESOLUTION);

            // map Y
            int y;
            if (!invertYAxis) {
                y = (int) (((item.getY() - dataViewRange.getMinY()) / (dataViewRange.getMaxY() - dataViewRange.getMinY()))
                        * (double) PROJECTIONS_IMAGE_RESOLUTION);
            } else {
                y = (int) (((dataViewRange.getMaxY() - item.getY()) / (dataViewRange.getMaxY() - dataViewRange.getMinY()))
                        * (double) PROJECTIONS_IMAGE_RESOLUTION);
            }

            // map Z <- we use the current view perspective (viewSpace.isSwapZWAxes == false) for mapping the Z axis
            int zw;
            // The third image coordinate is Z normally and W when the view swaps the Z and W axes.
            if (!viewSpace.isSwapZWAxes()) {
                zw = (int) (((item.getZ() - dataViewRange.getMinZ()) / (dataViewRange.getMaxZ() - dataViewRange.getMinZ()))
                        * (double) PROJECTIONS_IMAGE_RESOLUTION);
            } else {
                zw = (int) (((item.getW() - dataViewRange.getMinW()) / (dataViewRange.getMaxW() - dataViewRange.getMinW()))
                        * (double) PROJECTIONS_IMAGE_RESOLUTION);
            }

            double itemDrawSize = referenceItemDrawSize * series.getItemSize(item);
            // Item size converted to pixels, at least 1: axis length 1000, reference size 5 and
            // item size 2 give 10 pixels, prefix 5, so the square spans x-5 to x+4.
            int pixels = Math.max(1,
                    (int) (itemDrawSize * (double) PROJECTIONS_IMAGE_RESOLUTION / axisLength));
            int prefix = pixels / 2;

            final Color color;
            // Unlike the boxes, projection pixels always pass through the color policy, even when
            // the chart has no W axis.
            if (!viewSpace.isSwapZWAxes()) {
                color = colorPolicy.mapHpToColor(baseColor, item.getW(),
                        dataViewRange.getMinW(), dataViewRange.getMaxW());
            } else {
                color = colorPolicy.mapHpToColor(baseColor, item.getZ(),
                        dataViewRange.getMinZ(), dataViewRange.getMaxZ());
            }

            for (int i = 0; i < pixels; i++) {
                for (int j = 0; j < pixels; j++) {
                    int xr = Math.min(Math.max(0, x - prefix + i), PROJECTIONS_IMAGE_RESOLUTION - 1);
                    int yr = Math.min(Math.max(0, y - prefix + j), PROJECTIONS_IMAGE_RESOLUTION - 1);
                    // XZ takes its z offset from j while YZ takes it from i, because YZ already
                    // uses j for y; each image still gets a full pixels-by-pixels square.
                    int zr1 = Math.min(Math.max(0, zw - prefix + j), PROJECTIONS_IMAGE_RESOLUTION - 1);
                    int zr2 = Math.min(Math.max(0, zw - prefix + i), PROJECTIONS_IMAGE_RESOLUTION - 1);

                    pwXY.setColor(xr, yr, color);
                    pwXZ.setColor(xr, zr1, color);
                    pwYZ.setColor(yr, zr2, color);
                }
            }
        }
    }

    /**
     * Creates the axis visibles for a selected item.
     */
    private List<Node> createSelectedItemAnnotationVisibles(XYZItem item, XYZViewSpace viewSpace,
                                                            double referenceItemDrawSize) {
        PhongMaterial material = new PhongMaterial();
        // Black at 30% opacity, shared by all three cylinders of one item.
        material.setDiffuseColor(Color.BLACK.deriveColor(1d, 1d, 1d, 0.3d));

        List<Node> visibles = new ArrayList<>(3);

        Point3D scenePoint = viewSpace.getScenePosition(item);
        double axisLength = XYZViewSpace.getAxisLentgh();

        // A JavaFX cylinder runs along y and is centered on its origin. Its height is the item's
        // coordinate plus half an axis length, and it is shifted back by half its height, so it
        // always spans from -axisLength/2 to the item's coordinate. E.g. x = 200 with axis length
        // 1000 gives height 700 and centre -150.
        Cylinder xAxisCylinder = new Cylinder(referenceItemDrawSize / 3d,
                scenePoint.getX() + axisLength * 0.5d);
        xAxisCylinder.setMaterial(material);
        xAxisCylinder.setTranslateX(scenePoint.getX() - xAxisCylinder.getHeight() / 2d);
        xAxisCylinder.setTranslateY(scenePoint.getY());
        xAxisCylinder.setTranslateZ(scenePoint.getZ());
        // Rotating -90 degrees about Z lays the y-aligned cylinder along x around its centre.
        xAxisCylinder.getTransforms().add(new Rotate(-90d, Rotate.Z_AXIS));
        visibles.add(xAxisCylinder);

        Cylinder yAxisCylinder = new Cylinder(referenceItemDrawSize / 3d,
                scenePoint.getY() + axisLength * 0.5d);
        yAxisCylinder.setMaterial(material);
        yAxisCylinder.setTranslateX(scenePoint.getX());
        yAxisCylinder.setTranslateY(scenePoint.getY() - yAxisCylinder.getHeight() / 2d);
        yAxisCylinder.setTranslateZ(scenePoint.getZ());
        visibles.add(yAxisCylinder);

        Cylinder zAxisCylinder = new Cylinder(referenceItemDrawSize / 3d,
                scenePoint.getZ() + axisLength * 0.5d);
        zAxisCylinder.setMaterial(material);
        zAxisCylinder.setTranslateX(scenePoint.getX());
        zAxisCylinder.setTranslateY(scenePoint.getY());
        zAxisCylinder.setTranslateZ(scenePoint.getZ() - zAxisCylinder.getHeight() / 2d);
        // Rotating 90 degrees about X lays the y-aligned cylinder along z around its centre.
        zAxisCylinder.getTransforms().add(new Rotate(90d, Rotate.X_AXIS));
        visibles.add(zAxisCylinder);

        return visibles;
    }

    /**
     * Simple metadata object that is needed to create item selection axis annotations.
     */
    private static class AnnotationsMetadata {

        private final XYZViewSpace viewSpace;
        private final double referenceItemDrawSize;

        public AnnotationsMetadata(XYZViewSpace viewSpace, double referenceItemDrawSize) {
            this.viewSpace = viewSpace;
            this.referenceItemDrawSize = referenceItemDrawSize;
        }

        public XYZViewSpace getViewSpace() {
            return viewSpace;
        }

        public double getReferenceItemDrawSize() {
            return referenceItemDrawSize;
        }
    }
}
