/*
 * A JavaFX pane that draws XYZ series, with an optional W axis, onto a canvas and lets the user
 * zoom and pan the view with the mouse. It also lets the user edit the bounds polygon and the
 * surface of one area series. Configuration lives in observable properties, and each change marks
 * hasChanges and asks drawRegion to redraw. drawIfNeed only redraws while notify is true and the
 * chart has a parent. DrawBounds maps between domain coordinates and canvas pixels, using the
 * effective view range, the canvas size and the axes padding. Mouse handlers record the click on
 * press, act on drag according to the edit mode, and clear the click state on release, while an
 * AnimationTimer applies surface edits for as long as the button is held.
 */
package de.selnenia.ui.fx.charts.xyz;

import de.selnenia.ui.fx.charts.xyz.axis.ItemColorPolicy;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxes;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxis2DRenderer;
import de.selnenia.ui.fx.charts.xyz.axis.XYZLabeldGridAxis2DRenderer;
import de.selnenia.ui.fx.charts.xyz.series.AreaSurfaceEditMode;
import de.selnenia.ui.fx.charts.xyz.series.XYAreaBounds;
import de.selnenia.ui.fx.charts.xyz.series.XYZAreaSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZAreaSeries2DRenderer;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZItemSeries2DRenderer;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries2DRenderer;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Optional;

import javafx.animation.AnimationTimer;
import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;

/**
 * The draw region is placed in the center, and the edit toolbox is placed at the top only while an
 * area series is open for edit.
 */
public class XYZChart2D extends BorderPane {
	
	/**
	 * onEdit is called after each bounds or surface change made by mouse or keyboard, while notify
	 * is still switched off, so the listener sees the changed series before the chart redraws.
	 */
	public static interface EditEventListener {
		void onEdit();
	}

    /**
     * Set only by the toolbox radio buttons. In NoEdit a drag selects a zoom rectangle, or pans
     * the view when Alt is held.
     */
    private enum EditMode { NoEdit, EditBounds, EditSurface }

    /**
     * Called in draw after every series has been drawn, so the axes are painted over the series.
     */
    private final XYZAxis2DRenderer axisRenderer = new XYZLabeldGridAxis2DRenderer();
    /**
     * A LinkedHashSet keeps insertion order. draw uses the first renderer in this order whose
     * canRender accepts a series, and getRenderer returns the first renderer of the requested
     * class.
     */
    private final LinkedHashSet<XYZSeries2DRenderer> seriesRenderers = new LinkedHashSet<>();

    /**
     * Axes definition
     */
    private final XYZAxes axes;

    /**
     * Derive color of z vertices from the z value
     */
    private final BooleanProperty deriveItemColorFromZAxis = new SimpleBooleanProperty(true);

    /**
     * Z-Axis color gradient policy for vertices
     */
    private final ObjectProperty<ItemColorPolicy> zAxisColorPolicy =
            new SimpleObjectProperty<>(ItemColorPolicy.SeriesBaseColor);

    /**
     * W-Axis color gradient policy for vertices
     */
    private final ObjectProperty<ItemColorPolicy> wAxisColorPolicy =
            new SimpleObjectProperty<>(ItemColorPolicy.WGreenToRed);

    /**
     * Series list
     */
    private final ObservableList<XYZSeries> seriesList = FXCollections.observableArrayList();

    /**
     * List of selected vertices
     */
    private final ObservableList<XYZItem> selectedItems = FXCollections.observableArrayList();

    /**
     * Area series open for edit
     */
    private final ObjectProperty<XYZAreaSeries> editAreaSeries = new SimpleObjectProperty<>();

    /**
     * X-axis tick step
     */
    private final IntegerProperty xAxisTickStep = new SimpleIntegerProperty(150);

    /**
     * Y-axis tick step
     */
    private final IntegerProperty yAxisTickStep = new SimpleIntegerProperty(150);

    /**
     * Default view bounds
     */
    private final ObjectProperty<XYZDataViewRange> defaultViewRange =
            new SimpleObjectProperty<>();

    /**
     * Custom view bounds
     */
    private final ObjectProperty<XYZDataViewRange> selectionViewRange =
            new SimpleObjectProperty<>();

    /**
     * Axes container padding
     */
    private final ObjectProperty<Insets> axesPadding =
            new SimpleObjectProperty<>(new Insets(40, 40, 80, 80));

    /**
     * Show z-level isolines
     */
    private final BooleanProperty showZIsolines = new SimpleBooleanProperty(true);

    /**
     * Show w-level isolines
     */
    private final BooleanProperty showWIsolines = new SimpleBooleanProperty(true);

    /**
     * Callback
     */
    private EditEventListener editEventListener = null;

    /**
     * Edit mode
     */
    private EditMode editMode = EditMode.NoEdit;

    /**
     * Surface edit mode
     */
    private AreaSurfaceEditMode surfaceEditMode = AreaSurfaceEditMode.Amplify;

    /**
     * Edit radius in percentage of visible range
     */
    private int surfaceEditRadius = 6;

    /**
     * Edit amplitude
     */
    private int surfaceEditAmplitude = 5;

    /**
     * Edit z-axis values
     */
    private boolean surfaceEditZ = true;

    /**
     * Edit w-axis values
     */
    private boolean surfaceEditW = true;

    /**
     * Point where mouse clicked
     */
    private Point2D clickPoint = null;

    /**
     * Domain position where mouse clicked
     */
    private Point2D clickDomainPoint = null;

    /**
     * Selected bounds point for edit
     */
    private Point2D currentEditBoundsPoint = null;

    /**
     * Current area bound for edit
     */
    private XYAreaBounds currentEditAreaBounds = null;

    /**
     * Current domain position of the mouse
     */
    private Point2D currentDomainPoint = null;

    /**
     * View bounds where mouse clicked
     */
    private XYZDataViewRange clickViewRange = null;

    /**
     * Timer to apply changes in surface editor
     */
    private AnimationTimer editSurfaceAnimationTimer = new AnimationTimer() {
        // -1 means no frame has been seen since start or stop, so the first frame only records its
        // timestamp and the next frame gets a real delta.
        long lastTs = -1;

        @Override
        public void stop() {
            super.stop();
            lastTs = -1;
        }

        // Runs once per frame while the mouse button is held in surface edit mode. It reads
        // clickDomainPoint as the press position and currentDomainPoint as the latest drag
        // position.
        @Override
        public void handle(long now) {
            // If the mode changes while the timer runs, frames are skipped and nothing is
            // modified.
            if (editMode != EditMode.EditSurface) return;

            if (lastTs == -1) {
                lastTs = now;
                return;
            }

            // AnimationTimer timestamps are in nanoseconds, so the edit strength grows with
            // elapsed time rather than with the frame count.
            long tsDelta = now - lastTs;
            lastTs = now;

            // Calculate delta params
            DrawBounds drawBounds = drawRegion.getDrawBounds();
            // Read on every frame, so a series swapped while the button is held is the one that
            // gets modified.
            XYZAreaSeries areaSeries = getEditAreaSeries();

            // Notify is switched off so that modifySurface and the change flags cause no
            // intermediate redraws. The finally block restores the previous value and draws once.
            boolean notify = isNotify();
            try {
                setNotify(false);

                XYZDataViewRange viewRange = drawBounds.getViewRange();

                // 0.000000005 per nanosecond is 5 per second. At amplitude 5 this adds 25 per
                // second, or about 0.42 per frame at 60 frames per second.
                double tsRatio = 0.000000005 * tsDelta;
                // The radius is a percentage of the visible range on each axis. For example, X
                // from 0 to 1000 at radius 6 gives 60 domain units, so the brush is elliptical
                // when the X and Y ranges differ.
                double xRadius =
                        (viewRange.getMaxX() - viewRange.getMinX()) / 100 * surfaceEditRadius;
                double yRadius =
                        (viewRange.getMaxY() - viewRange.getMinY()) / 100 * surfaceEditRadius;
                // NaN is passed when an axis is not being edited. Because NaN times any number
                // stays NaN, the scaling step below leaves it NaN.
                double zAmplitude = surfaceEditZ?
                        tsRatio * surfaceEditAmplitude :
                        Double.NaN;
                double wAmplitude = surfaceEditW?
                        tsRatio * surfaceEditAmplitude :
                        Double.NaN;

                // Amplify and Reduce steps are scaled to the visible value range. For example, Z
                // from 0 to 1000 multiplies the step by 2, so 25 per second becomes 50 per second.
                // Equate receives the unscaled time-based amplitude.
                if (surfaceEditMode != AreaSurfaceEditMode.Equate) {
                    zAmplitude *= (viewRange.getMaxZ() - viewRange.getMinZ()) / 500;
                    wAmplitude *= (viewRange.getMaxW() - viewRange.getMinW()) / 500;
                }

                // The series applies the brush between the press point and the current point,
                // using the radii and the amplitudes worked out above.
                areaSeries.modifySurface(
                        surfaceEditMode,
                        clickDomainPoint,
                        currentDomainPoint,
                        xRadius, yRadius,
                        zAmplitude, wAmplitude
                );

                if (editEventListener != null) editEventListener.onEdit();
                editSurfaceAnimationTimer.start();
                setHasChanges(true);
            } catch (Exception exc) {
                // Any failure stops the timer, which also resets lastTs, so the edit ends instead
                // of repeating the failure on every frame.
                exc.printStackTrace();
                stop();
            } finally {
                setNotify(notify);
                drawRegion.drawIfNeed();
            }
        }
    };

    /**
     * Chart draw region
     */
    private final DrawRegion drawRegion = new DrawRegion();

    /**
     * Chart edit toolbox
     */
    private final ToolboxContainer toolbox;

    /**
     * <code>false</code> - do not notify
     */
    private final BooleanProperty notify = new SimpleBooleanProperty(true);

    /**
     * Mark if has changes
     */
    private final BooleanProperty hasChanges = new SimpleBooleanProperty(true);

    /**
     * Create chart with the specified axes
     */
    public XYZChart2D(String xAxisName, String yAxisName, String zAxisName) {
        // Builds the axes from three names and delegates to the XYZAxes constructor.
        this(new XYZAxes(xAxisName, yAxisName, zAxisName));
    }

    /**
     * Create chart with the specified axes
     */
    public XYZChart2D(String xAxisName, String yAxisName, String zAxisName, String wAxisName) {
        // Builds the axes from four names, including W, and delegates to the XYZAxes constructor.
        this(new XYZAxes(xAxisName, yAxisName, zAxisName, wAxisName));
    }

    /**
     * Create chart with the specified axes
     */
    public XYZChart2D(XYZAxes axes) {
        // setAll replaces any style classes already present, leaving only the one targeted by the
        // bundled stylesheet.
        getStyleClass().setAll("xyz-chart-2d");

        // Stylesheet
        String cssResource = getClass().getResource("xyz-chart-2d.css").toExternalForm();
        // getResource resolves xyz-chart-2d.css next to this class on the classpath. If the file
        // is absent it returns null, and toExternalForm then throws, so construction fails.
        getStylesheets().add(cssResource);

        // Default renderers
        seriesRenderers.addAll(Arrays.asList(
                new XYZItemSeries2DRenderer(),
                new XYZAreaSeries2DRenderer()
        ));

        // Default state of editors
        this.axes = axes;
        // Editing W values starts enabled only when the axes define a W axis. The toolbox also
        // disables its W checkbox in that case.
        this.surfaceEditW = axes.getWAxis() != null;

        // Edit mode toolbox
        this.toolbox = new ToolboxContainer();

        // drawRegion is a field initializer, so it already exists here. toolbox is created just
        // above, after axes and surfaceEditW are set, because its constructor reads them to set up
        // its controls.
        setCenter(drawRegion);

        // Mark change
        InvalidationListener propertyChangeListener = observable -> {
            // Shared by every plain appearance and data property, so any of these changes leads to
            // at most one redraw, subject to the notify and parent checks in drawIfNeed.
            setHasChanges(true);
            drawRegion.drawIfNeed();
        };

        deriveItemColorFromZAxis.addListener(propertyChangeListener);
        zAxisColorPolicy.addListener(propertyChangeListener);
        wAxisColorPolicy.addListener(propertyChangeListener);
        // A list listener, so adding, removing or replacing series triggers a redraw. Changes
        // inside an existing series object are not seen here.
        seriesList.addListener(propertyChangeListener);

        // A redraw follows every change to the selection list. Renderers may draw selected items
        // differently.
        selectedItems.addListener(propertyChangeListener);
        editAreaSeries.addListener(observable -> {
            // The single toolbox instance is reused, so its edit mode and brush settings carry
            // over when another series is opened.
            setTop(getEditAreaSeries() != null? toolbox : null);
            // A bounds point selected on the previous series is not one of this series.
            currentEditBoundsPoint = null;
            currentEditAreaBounds = null;

            // Switching the edited series forces a redraw even when the other properties are
            // unchanged.
            setHasChanges(true);
            drawRegion.drawIfNeed();
        });

        xAxisTickStep.addListener(propertyChangeListener);
        yAxisTickStep.addListener(propertyChangeListener);

        defaultViewRange.addListener(propertyChangeListener);
        selectionViewRange.addListener(propertyChangeListener);
        axesPadding.addListener(propertyChangeListener);

        showZIsolines.addListener(propertyChangeListener);
        showWIsolines.addListener(propertyChangeListener);
    }

    /**
     * Used as a batch switch: callers save the old value, set it to false, change several things,
     * then restore it in a finally block. Because each caller restores the saved value, a nested
     * batch leaves an outer false in place.
     */
    public final BooleanProperty notifyProperty() {
        return notify;
    }

    public final boolean isNotify() {
        return notifyProperty().get();
    }

    /**
     * Restoring true flushes any pending change through drawIfNeed, which ends a batch with a
     * single redraw.
     */
    public final void setNotify(boolean notify) {
        notifyProperty().set(notify);
        drawRegion.drawIfNeed();
    }

    /**
     * Starts as true, so the first drawIfNeed after the chart gets a parent draws even if nothing
     * has changed. It is reset to false after each drawIfNeed redraw.
     */
    public final BooleanProperty hasChangesProperty() {
        return hasChanges;
    }

    public final boolean hasChanges() {
        return hasChangesProperty().get();
    }

    /**
     * Does not draw by itself. Callers follow it with drawIfNeed, or rely on setNotify to call it.
     */
    protected void setHasChanges(boolean hasChanges) {
        this.hasChanges.set(hasChanges);
    }

    public XYZAxes getAxes() {
        return axes;
    }

    public final BooleanProperty deriveItemColorFromZAxisProperty() {
        return deriveItemColorFromZAxis;
    }

    public final boolean isDeriveItemColorFromZAxis() {
        return deriveItemColorFromZAxisProperty().get();
    }

    public final void setDeriveItemColorFromZAxis(boolean deriveItemColorFromZAxis) {
        deriveItemColorFromZAxisProperty().set(deriveItemColorFromZAxis);
    }

    public final ObjectProperty<ItemColorPolicy> zAxisColorPolicyProperty() {
        return zAxisColorPolicy;
    }

    public final ItemColorPolicy getZAxisColorPolicy() {
        return zAxisColorPolicyProperty().get();
    }

    public final void setZAxisColorPolicy(ItemColorPolicy zAxisColorPolicy) {
        zAxisColorPolicyProperty().set(zAxisColorPolicy);
    }

    public final ObjectProperty<ItemColorPolicy> wAxisColorPolicyProperty() {
        return wAxisColorPolicy;
    }

    public final ItemColorPolicy getWAxisColorPolicy() {
        return wAxisColorPolicyProperty().get();
    }

    public final void setWAxisColorPolicy(ItemColorPolicy wAxisColorPolicy) {
        wAxisColorPolicyProperty().set(wAxisColorPolicy);
    }

    public ObservableList<XYZSeries> getSeriesList() {
        return seriesList;
    }

    public final ObjectProperty<XYZAreaSeries> editAreaSeriesProperty() {
        return editAreaSeries;
    }

    public final XYZAreaSeries getEditAreaSeries() {
        return editAreaSeriesProperty().get();
    }

    public final void setEditAreaSeries(XYZAreaSeries editAreaSeries) {
        editAreaSeriesProperty().set(editAreaSeries);
    }

    public final IntegerProperty xAxisTickStepProperty() {
        return this.xAxisTickStep;
    }

    public final int getXAxisTickStep() {
        return this.xAxisTickStepProperty().get();
    }

    public final void setXAxisTickStep(int xAxisTickStep) {
        this.xAxisTickStepProperty().set(xAxisTickStep);
    }

    public final IntegerProperty yAxisTickStepProperty() {
        return this.yAxisTickStep;
    }

    public final int getYAxisTickStep() {
        return this.yAxisTickStepProperty().get();
    }

    public final void setYAxisTickStep(int yAxisTickStep) {
        this.yAxisTickStepProperty().set(yAxisTickStep);
    }

    public final ObjectProperty<Insets> axesPaddingProperty() {
        return axesPadding;
    }

    public final Insets getAxesPadding() {
        return axesPaddingProperty().get();
    }

    public final void setAxesPadding(Insets axesPadding) {
        axesPaddingProperty().set(axesPadding);
    }

    public final BooleanProperty showZIsolinesProperty() {
        return showZIsolines;
    }

    public final boolean isShowZIsolines() {
        return showZIsolinesProperty().get();
    }

    public final void setShowZIsolines(boolean showZIsolines) {
        showZIsolinesProperty().set(showZIsolines);
    }

    public final BooleanProperty showWIsolinesProperty() {
        return showWIsolines;
    }

    public final boolean isShowWIsolines() {
        return showWIsolinesProperty().get();
    }

    public final void setShowWIsolines(boolean showWIsolines) {
        showWIsolinesProperty().set(showWIsolines);
    }

    public final ObjectProperty<XYZDataViewRange> defaultViewRangeProperty() {
        return this.defaultViewRange;
    }

    public final XYZDataViewRange getDefaultViewRange() {
        return this.defaultViewRangeProperty().get();
    }

    public final void setDefaultViewRange(XYZDataViewRange defaultViewRange) {
        this.defaultViewRangeProperty().set(defaultViewRange);
    }

    public final ObjectProperty<XYZDataViewRange> selectionViewRangeProperty() {
        return this.selectionViewRange;
    }

    public final XYZDataViewRange getSelectionViewRange() {
        return this.selectionViewRangeProperty().get();
    }

    public final void setSelectionViewRange(XYZDataViewRange selectionViewRange) {
        this.selectionViewRangeProperty().set(selectionViewRange);
    }

    /**
     * A non-null selection range takes precedence. Setting the selection to null falls back to the
     * default range, and when both are null the result is null, which disables drawing and mouse
     * handling.
     */
    public XYZDataViewRange getEffectiveViewRange() {
        XYZDataViewRange range = getSelectionViewRange();
        return range != null? range : getDefaultViewRange();
    }

    public EditEventListener getEditEventListener() {
        return editEventListener;
    }

    public void setEditEventListener(EditEventListener editEventListener) {
        this.editEventListener = editEventListener;
    }

    /**
     * Returns the first registered renderer whose class is clazz or a subclass of it, or null if
     * there is none. The filter only passes instances of clazz, which is what the unchecked cast
     * relies on.
     */
    public <T extends XYZSeries2DRenderer> T getRenderer(Class<T> clazz) {
        //noinspection unchecked
        return (T) seriesRenderers.stream()
                .filter(r -> clazz.isAssignableFrom(r.getClass()))
                .findFirst().orElse(null);
    }

    /**
     * Draw bounds definition
     */
    public static class DrawBounds {
        /**
         * An immutable snapshot: the view range, the canvas size and the padding are fixed when
         * getDrawBounds creates it.
         */
        private final XYZDataViewRange viewRange;
        /**
         * getCanvasHeigth returns canvasHeight under that spelling, as does getDrawHeigth below.
         */
        private final double canvasWidth, canvasHeight;
        private final Insets axesInsets;

        public DrawBounds(
                XYZDataViewRange viewRange,
                double canvasWidth, double canvasHeight,
                Insets axesInsets)
        {
            this.viewRange = viewRange;
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            this.axesInsets = axesInsets;
        }

        public XYZDataViewRange getViewRange() {
            return viewRange;
        }

        public double getCanvasWidth() {
            return canvasWidth;
        }

        public double getCanvasHeigth() {
            return canvasHeight;
        }

        public Insets getAxesInsets() {
            return axesInsets;
        }

        /**
         * Maps a domain point to canvas pixels. The usable width is the canvas minus the left and
         * right insets minus 1.2 arrow lengths. For example, with X from 0 to 100, a width of 800,
         * insets left 80 and right 40, and arrow length A, x = 50 maps to 80 + 0.5 × (680 − 1.2A).
         */
        public Point2D domainToDraw(Point2D domainPoint) {
            // Ox
            double xRatio = (domainPoint.getX() - viewRange.getMinX()) /
                    (viewRange.getMaxX() - viewRange.getMinX());
            // A view range whose min X equals its max X makes the divisor above zero, so the ratio
            // becomes infinite or NaN.
            double drawPointX = axesInsets.getLeft() +
                    (canvasWidth - axesInsets.getLeft() - axesInsets.getRight() - XYZAxis2DRenderer.ARROW_LENGTH * 1.2) * xRatio;

            // Oy
            double yRatio = (domainPoint.getY() - viewRange.getMinY()) /
                    (viewRange.getMaxY() - viewRange.getMinY());
            // Canvas Y grows downward, so the ratio is measured up from the bottom inset. minY
            // lands on canvasHeight − bottom, and larger domain Y values move up the canvas.
            double drawPointY = canvasHeight - axesInsets.getBottom() -
                    (canvasHeight - axesInsets.getTop() - axesInsets.getBottom() - XYZAxis2DRenderer.ARROW_LENGTH * 1.2) * yRatio;

            return new Point2D(drawPointX, drawPointY);
        }

        /**
         * The inverse of domainToDraw, using the same usable width and height, so a round trip
         * returns the starting point up to rounding.
         */
        public Point2D drawToDomain(Point2D drawPoint) {
            // Ox
            double xRatio = (drawPoint.getX() - axesInsets.getLeft()) /
                    (canvasWidth - axesInsets.getLeft() - axesInsets.getRight() - XYZAxis2DRenderer.ARROW_LENGTH * 1.2);
            // Points outside the plotted area give ratios below 0 or above 1 and so map outside
            // the view range. The handlers use this to tell clicks inside the range from clicks in
            // the padding.
            double domainX = viewRange.getMinX() +
                    (viewRange.getMaxX() - viewRange.getMinX()) * xRatio;

            // Oy
            double yRatio = (canvasHeight - drawPoint.getY() - axesInsets.getBottom()) /
                    (canvasHeight - axesInsets.getTop() - axesInsets.getBottom() - XYZAxis2DRenderer.ARROW_LENGTH * 1.2);
            // Y is flipped back from canvas pixels, so the bottom inset edge gives minY.
            double domainY = viewRange.getMinY() +
                    (viewRange.getMaxY() - viewRange.getMinY()) * yRatio;

            return new Point2D(domainX, domainY);
        }

        /**
         * Unlike the two mappings above, the draw height and width do not subtract the room left
         * for the axis arrows.
         */
        public double getDrawHeigth() {
            return canvasHeight - axesInsets.getTop() - axesInsets.getBottom();
        }

        /**
         * Measured the same way as getDrawHeigth, from the full canvas width minus the left and
         * right insets.
         */
        public double getDrawWidth() {
            return canvasWidth - axesInsets.getLeft() - axesInsets.getRight();
        }
    }

    /**
     * Draw area for series
     */
    private class DrawRegion extends Region {
        /**
         * Holds the series and the axes, and is redrawn only by draw.
         */
        private final Canvas chartCanvas = new Canvas();
        /**
         * Holds transient graphics, namely the zoom rectangle and the surface brush, so they can
         * be cleared without redrawing the chart.
         */
        private final Canvas overlayCanvas = new Canvas();

        public DrawRegion() {
            // The overlay is added last and sits on top of the chart canvas. Being
            // mouse-transparent, it lets every mouse event reach the chart canvas underneath.
            overlayCanvas.setMouseTransparent(true);

            // Both canvases start at size zero. layoutChildren sizes them to the region.
            getChildren().addAll(chartCanvas, overlayCanvas);

            // Mouse handlers
            initMouseHandlers();

            // Keyboard handlers
            initKeyHandlers();
        }

        /**
         * Press, drag and release share the click fields of the chart. Press sets them, drag and
         * the surface timer read them, and release clears them.
         */
        protected void initMouseHandlers() {
            // Pressed
            chartCanvas.setOnMousePressed(e -> {
                // Like the other handlers, a press does nothing until a default or selection range
                // is set.
                if (getDrawBounds().getViewRange() == null) return;
                // The pixel position is kept so that drag can recompute the domain point under a
                // view range that has changed during the drag.
                clickPoint = new Point2D(e.getX(), e.getY());
                clickDomainPoint = getDrawBounds().drawToDomain(clickPoint);
                currentDomainPoint = clickDomainPoint;
                // Pan offsets are applied to this range captured at press, not to the current
                // range, so successive drag events do not add up.
                clickViewRange = getEffectiveViewRange();

                // In bounds mode a press selects the existing point nearest the click, or adds a
                // new one, and that point becomes the one dragged and deleted later.
                if (editMode == EditMode.EditBounds && getEditAreaSeries() != null) {
                    // Select point or add if is new
                    boolean notify = isNotify();
                    try {
                        setNotify(false);
                        XYZDataViewRange viewRange = getDrawBounds().getViewRange();
                        // The hit tolerance is 1/20 of the visible range. For example, X from 0 to
                        // 1000 gives 50 domain units.
                        double xEpsilon = (viewRange.getMaxX() - viewRange.getMinX()) / 20;
                        double yEpsilon = (viewRange.getMaxY() - viewRange.getMinY()) / 20;

                        XYZAreaSeries editAreaSeries = getEditAreaSeries();
                        XYAreaBounds xyAreaBounds = editAreaSeries.getXYAreaBounds();
                        // A series with no bounds yet gets a new bounds object started from the
                        // clicked point.
                        if (xyAreaBounds == null) {
                            currentEditBoundsPoint = clickDomainPoint;
                            xyAreaBounds = new XYAreaBounds(
                                    currentEditBoundsPoint.getX(),
                                    currentEditBoundsPoint.getY()
                            );
                        } else {
                            // A press within the tolerance of an existing point reuses that point,
                            // so the same vertex can be dragged again instead of adding a
                            // duplicate.
                            Point2D foundPoint = xyAreaBounds.findPoint(
                                    clickDomainPoint,
                                    xEpsilon, yEpsilon
                            );

                            if (foundPoint != null) {
                                currentEditBoundsPoint = foundPoint;
                            } else {
                                // The tolerances are passed along when adding, as they are to
                                // findPoint and movePoints.
                                xyAreaBounds.addPoint(clickDomainPoint, xEpsilon, yEpsilon);
                                currentEditBoundsPoint = clickDomainPoint;
                            }
                        }

                        // The bounds object is set back on the series even when it was only
                        // changed in place.
                        editAreaSeries.setXYAreaBounds(xyAreaBounds);
                        // Kept for the drag and delete handlers, which change this same object
                        // through currentEditAreaBounds.
                        currentEditAreaBounds = xyAreaBounds;

                        if (editEventListener != null) editEventListener.onEdit();
                        setHasChanges(true);
                    } finally {
                        setNotify(notify);
                    }
                } else if (editMode == EditMode.EditSurface && getEditAreaSeries() != null) {
                    // Show surface edit draw tool
                    DrawBounds drawBounds = getDrawBounds();
                    // The timer reads clickDomainPoint and currentDomainPoint, both of which were
                    // set from this press above.
                    if (drawBounds.getViewRange() == null) return;

                    // Draw surface edit tool
                    drawMouseSurfaceEditTool(surfaceEditMode, drawBounds, e, true);

                    // Start edit timer
                    editSurfaceAnimationTimer.start();
                }
            });
            // Dragged
            chartCanvas.setOnMouseDragged(e -> {
                // Secondary and middle button drags are ignored in every mode.
                if (e.isPrimaryButtonDown()) {
                    DrawBounds drawBounds = getDrawBounds();
                    XYZDataViewRange viewRange = drawBounds.getViewRange();
                    if (viewRange == null) return;

                    if (editMode == EditMode.NoEdit) {
                        // A press to the left of or below the visible range, in the axis padding,
                        // produces no pan or zoom rectangle.
                        if (viewRange.getMinX() > clickDomainPoint.getX() ||
                                viewRange.getMinY() > clickDomainPoint.getY())  // Ignore clicks left of or below the view range
                            return;

                        clearOverlay();

                        final Point2D domainPoint = drawBounds.drawToDomain(
                                new Point2D(e.getX(), e.getY()));
                        // Both points are recomputed under the current range. After an Alt pan has
                        // moved the range, their difference is therefore just the pixel offset
                        // converted to domain units.
                        clickDomainPoint = getDrawBounds().drawToDomain(clickPoint);

                        if (e.isAltDown()) {
                            // Drag selection
                            double deltaX = domainPoint.getX() - clickDomainPoint.getX();
                            // For example, with X from 0 to 100 over 500 usable pixels, dragging
                            // 50 pixels right gives deltaX = 10. The range becomes −10 to 90, and
                            // the content follows the mouse.
                            double deltaY = domainPoint.getY() - clickDomainPoint.getY();

                            boolean notify = isNotify();
                            try {
                                setNotify(false);

                                // Only X and Y move. Z and W keep the limits captured at press, so
                                // the colour scaling does not change while panning.
                                XYZDataViewRange newViewRange = new XYZDataViewRange(
                                        clickViewRange.getMinX() - deltaX,
                                        clickViewRange.getMaxX() - deltaX,
                                        clickViewRange.getMinY() - deltaY,
                                        clickViewRange.getMaxY() - deltaY,
                                        clickViewRange.getMinZ(),
                                        clickViewRange.getMaxZ(),
                                        clickViewRange.getMinW(),
                                        clickViewRange.getMaxW()
                                );

                                setSelectionViewRange(newViewRange);
                            } finally {
                                setNotify(notify);
                            }

                            // The rectangle is drawn only when dragging to the right. A leftward
                            // drag is handled on release as a reset of the view.
                            currentDomainPoint = null;    // No area selection on release
                        } else {
                            // Show selection
                            currentDomainPoint = domainPoint;

                            // Draw selection
                            if (e.getX() > clickPoint.getX())
                                drawOverlaySelection(overlayCanvas.getGraphicsContext2D(),
                                        clickPoint,
                                        new Point2D(e.getX(), e.getY()));
                        }

                    } else if (editMode == EditMode.EditBounds &&
                            getEditAreaSeries() != null &&
                            currentEditBoundsPoint != null) {
                        // Move selected point
                        double xEpsilon = (viewRange.getMaxX() - viewRange.getMinX()) / 20;
                        // Uses the same 1/20 tolerance as the press, so movePoints identifies the
                        // point the same way findPoint found it.
                        double yEpsilon = (viewRange.getMaxY() - viewRange.getMinY()) / 20;

                        XYZAreaSeries editAreaSeries = getEditAreaSeries();
                        // The pointer position is converted to domain coordinates, and the
                        // selected vertex is moved there.
                        Point2D domainPoint = drawBounds.drawToDomain(new Point2D(e.getX(), e.getY()));

                        boolean notify = isNotify();
                        try {
                            setNotify(false);

                            // currentEditAreaBounds is set in the same press that sets
                            // currentEditBoundsPoint, so it is non-null whenever this branch runs.
                            currentEditAreaBounds.movePoints(
                                    currentEditBoundsPoint,
                                    domainPoint,
                                    xEpsilon, yEpsilon
                            );
                            editAreaSeries.setXYAreaBounds(currentEditAreaBounds);

                            // The point is tracked at its new position, so the next drag event
                            // moves it onward from there.
                            currentEditBoundsPoint = domainPoint;

                            if (editEventListener != null) editEventListener.onEdit();
                            setHasChanges(true);
                        } finally {
                            setNotify(notify);
                        }
                    } else if (editMode == EditMode.EditSurface && getEditAreaSeries() != null) {
                        // Calculate current position
                        currentDomainPoint = drawBounds.drawToDomain(new Point2D(e.getX(), e.getY()));

                        // Draw surface edit tool
                        drawMouseSurfaceEditTool(surfaceEditMode, drawBounds, e, true);
                    }
                }
            });
            // Mouse move
            chartCanvas.setOnMouseMoved(e -> {
                // JavaFX sends moved events only while no button is pressed, so this shows the
                // inactive brush while hovering. The drag handler draws the active brush.
                if (editMode == EditMode.EditSurface && getEditAreaSeries() != null) {
                    // Show surface edit draw tool
                    DrawBounds drawBounds = getDrawBounds();
                    if (drawBounds.getViewRange() == null) return;

                    // Draw surface edit tool
                    drawMouseSurfaceEditTool(surfaceEditMode, drawBounds, e, false);
                }
            });
            // Mouse released
            chartCanvas.setOnMouseReleased(e -> {
                // Stopping also resets lastTs, so the next press starts timing from scratch.
                editSurfaceAnimationTimer.stop();
                clearOverlay();

                // currentDomainPoint is null after an Alt pan, so releasing from a pan does not
                // also zoom.
                if (editMode == EditMode.NoEdit && clickDomainPoint != null && currentDomainPoint != null) {
                    double xDistance = e.getX() - clickPoint.getX();
                    double yDistance = e.getY() - clickPoint.getY();

                    boolean notify = isNotify();
                    try {
                        setNotify(false);

                        // Releasing more than 4 pixels to the left of the press returns to the
                        // default range.
                        if (xDistance < -4) { // Reset view
                            setSelectionViewRange(null);
                        } else if (xDistance > 1 && Math.abs(yDistance) > 1){    // Accept view range change
                            // Zooms to the dragged rectangle when it is more than 1 pixel wide and
                            // high. X comes from the press to the release point, and the Y limits
                            // are ordered because the drag may go up or down. For example, press
                            // at (100, 200) and release at (300, 150) gives xDistance 200 and
                            // yDistance −50, so the zoom is accepted.
                            XYZDataViewRange newViewRange = new XYZDataViewRange(
                                    clickDomainPoint.getX(),
                                    currentDomainPoint.getX(),
                                    clickDomainPoint.getY() < currentDomainPoint.getY()?
                                            clickDomainPoint.getY() : currentDomainPoint.getY(),
                                    clickDomainPoint.getY() < currentDomainPoint.getY()?
                                            currentDomainPoint.getY() : clickDomainPoint.getY(),
                                    clickViewRange.getMinZ(),
                                    clickViewRange.getMaxZ(),
                                    clickViewRange.getMinW(),
                                    clickViewRange.getMaxW()
                            );
                            setSelectionViewRange(newViewRange);
                        }
                    } finally {
                        setNotify(notify);
                    }
                } else if (editMode == EditMode.EditSurface && getEditAreaSeries() != null) {
                    // Redraws the brush thinner and fainter to show that the edit has ended.
                    DrawBounds drawBounds = getDrawBounds();
                    if (drawBounds.getViewRange() == null) return;

                    // Draw inactive tool
                    drawMouseSurfaceEditTool(surfaceEditMode, drawBounds, e, false);
                }

                // Clearing these fields makes a later drag or release without a fresh press fall
                // outside the NoEdit zoom branch, which checks clickDomainPoint.
                clickPoint = null;
                clickDomainPoint = null;
                currentDomainPoint = null;
                clickViewRange = null;
            });
            // Scroll
            chartCanvas.setOnScroll(e -> {
                // Direct events come from touch screens and are ignored. Only wheel and trackpad
                // scrolling zoom the view.
                if (e.isDirect()) return;

                DrawBounds drawBound = getDrawBounds();
                if (drawBound.getViewRange() == null) return;

                boolean notify = isNotify();
                try {
                    setNotify(false);

                    Point2D domainPoint = drawBound.drawToDomain(new Point2D(e.getX(), e.getY()));

                    XYZDataViewRange viewRange = drawBound.getViewRange();
                    // Only scrolling over the visible range zooms. Scrolling over the padding does
                    // nothing.
                    if (viewRange.getMinX() <= domainPoint.getX() && domainPoint.getX() <= viewRange.getMaxX() &&
                            viewRange.getMinY() <= domainPoint.getY() && domainPoint.getY() <= viewRange.getMaxY()) {
                        // Each unit of scroll delta zooms by 0.1 percent, so a delta of 40 gives a
                        // factor of 0.04. A negative delta widens the range.
                        double deltaY = e.getDeltaY() / 10 / 100;

                        // Each edge moves toward the pointer by the factor times its distance, so
                        // the pointer keeps its relative position. For example, X from 0 to 100
                        // with the pointer at 25 and factor 0.04 gives 1 to 97, and 25 still sits
                        // a quarter of the way across.
                        double newMinX = viewRange.getMinX() + (domainPoint.getX() - viewRange.getMinX()) * deltaY;
                        double newMaxX = viewRange.getMaxX() - (viewRange.getMaxX() - domainPoint.getX()) * deltaY;
                        double newMinY = viewRange.getMinY() + (domainPoint.getY() - viewRange.getMinY()) * deltaY;
                        double newMaxY = viewRange.getMaxY() - (viewRange.getMaxY() - domainPoint.getY()) * deltaY;

                        // Like panning, scroll zoom keeps the Z and W limits unchanged.
                        XYZDataViewRange newViewRange = new XYZDataViewRange(
                                newMinX, newMaxX, newMinY, newMaxY,
                                viewRange.getMinZ(), viewRange.getMaxZ(),
                                viewRange.getMinW(), viewRange.getMaxW());
                        setSelectionViewRange(newViewRange);
                    }
                } finally {
                    setNotify(notify);
                }
            });
        }

        /**
         * The handler is installed on the whole chart, so it receives key releases from the chart
         * and from its focused descendants.
         */
        protected void initKeyHandlers() {
            XYZChart2D.this.setOnKeyReleased(event -> {
                if (event.getCode() == KeyCode.DELETE || event.getCode() == KeyCode.BACK_SPACE) {
                    // Only a bounds point chosen by an earlier press in bounds mode can be
                    // deleted.
                    if (editMode == EditMode.EditBounds && getEditAreaSeries() != null &&
                            currentEditBoundsPoint != null) {
                        // Remove selected point
                        XYZAreaSeries editAreaSeries = getEditAreaSeries();

                        boolean notify = isNotify();
                        try {
                            setNotify(false);

                            currentEditAreaBounds.removePoint(currentEditBoundsPoint);

                            // Removing the last point clears the series bounds, so the next press
                            // starts a new bounds object.
                            if (currentEditAreaBounds.getPoints().length == 0) {
                                // No more points
                                editAreaSeries.setXYAreaBounds(null);
                                currentEditAreaBounds = null;
                            } else {
                                editAreaSeries.setXYAreaBounds(currentEditAreaBounds);
                            }

                            // After a delete no point is selected, so another key press removes
                            // nothing until a new point is clicked.
                            currentEditBoundsPoint = null;

                            if (editEventListener != null) editEventListener.onEdit();
                            setHasChanges(true);
                        } finally {
                            setNotify(notify);
                        }
                    }
                }
            });
        }

        @Override
        protected void layoutChildren() {
            // Called on resize. It draws directly, without the notify and hasChanges checks, so
            // the chart matches its new size even during a batch.
            super.layoutChildren();

            chartCanvas.setLayoutX(0);
            chartCanvas.setLayoutY(0);
            chartCanvas.setWidth(getWidth());
            chartCanvas.setHeight(getHeight());

            overlayCanvas.setLayoutX(0);
            overlayCanvas.setLayoutY(0);
            overlayCanvas.setWidth(getWidth());
            overlayCanvas.setHeight(getHeight());

            // hasChanges is not reset here, so a pending change still causes one more redraw
            // through drawIfNeed.
            draw(getWidth(), getHeight());
        }

        protected void draw(double width, double height) {
            GraphicsContext ctx = chartCanvas.getGraphicsContext2D();

            // The bounds are taken once, so every series and the axes are drawn with the same
            // mapping.
            DrawBounds drawBounds = getDrawBounds();

            // save and restore keep state changed by renderers from leaking into the next draw.
            ctx.save();
            try {
                // The canvas is cleared first, so an unset range leaves it blank instead of
                // showing stale content.
                ctx.clearRect(0, 0, width, height);
                // Like the handlers, nothing is drawn until a default or selection range is set.
                if (drawBounds.getViewRange() == null) return;

                // Draw series
                for (XYZSeries series : getSeriesList()) {
                    // Each series uses the first renderer, in registration order, that accepts it.
                    // A series that no renderer accepts is skipped.
                    Optional<XYZSeries2DRenderer> renderer = seriesRenderers.stream()
                            .filter(r -> r.canRender(series)).findFirst();
                    renderer.ifPresent(r -> r.drawXYZSeries(
                            XYZChart2D.this,
                            series,
                            ctx,
                            drawBounds
                    ));
                }

                // Draw axis
                axisRenderer.drawXYZAxes(
                        ctx,
                        XYZChart2D.this,
                        drawBounds
                );
            } finally {
                ctx.restore();
            }
        }

        protected DrawBounds getDrawBounds() {
            // A fresh snapshot on each call, reflecting the current effective range, region size
            // and padding.
            return new DrawBounds(
                    getEffectiveViewRange(),
                    getWidth(), getHeight(),
                    getAxesPadding()
            );
        }

        protected void clearOverlay() {
            GraphicsContext ctx = overlayCanvas.getGraphicsContext2D();
            ctx.clearRect(0, 0, getWidth(), getHeight());
        }

        /**
         * Clears only the four margin strips, so the brush drawn across an edge does not cover the
         * axes and labels.
         */
        protected void clearOverlayBounds() {
            // Clear overlay outside of the axes area
            GraphicsContext ctx = overlayCanvas.getGraphicsContext2D();
            DrawBounds drawBounds = getDrawBounds();

            Insets axesInsets = drawBounds.getAxesInsets();

            // The top strip, spanning the full canvas width.
            ctx.clearRect(0,0,
                    drawBounds.getCanvasWidth(),
                    axesInsets.getTop());

            // The bottom strip, starting at canvasHeight − bottom.
            ctx.clearRect(0,
                    drawBounds.getCanvasHeigth() - axesInsets.getBottom(),
                    drawBounds.getCanvasWidth(),
                    axesInsets.getBottom());

            // The left strip, spanning the full canvas height.
            ctx.clearRect(0,0,
                    axesInsets.getLeft(),
                    drawBounds.getCanvasHeigth());

            // The right strip, starting at canvasWidth − right.
            ctx.clearRect(drawBounds.getCanvasWidth() - axesInsets.getRight(),
                    0,
                    axesInsets.getRight(),
                    drawBounds.getCanvasHeigth()
            );
        }

        /**
         * Draws the zoom rectangle between two pixel points in a translucent blue fill and
         * outline.
         */
        protected static void drawOverlaySelection(GraphicsContext ctx,
                                                   Point2D drawPoint1, Point2D drawPoint2) {
            ctx.save();
            try {
                // Draw rect
                ctx.setStroke(new Color(0, 0, 0.9, 0.7));
                ctx.setLineWidth(0.5);

                ctx.setFill(new Color(0, 0, 0.9, 0.1));

                double drawWidth = drawPoint2.getX() - drawPoint1.getX();
                double drawHeight = drawPoint2.getY() - drawPoint1.getY();
                // Only rightward rectangles are drawn. A negative height is turned into an upward
                // rectangle with a positive height.
                if (drawWidth > 0) {
                    if (drawHeight > 0) {
                        ctx.fillRect(drawPoint1.getX(), drawPoint1.getY(), drawWidth, drawHeight);
                        ctx.strokeRect(drawPoint1.getX(), drawPoint1.getY(), drawWidth, drawHeight);
                    } else {
                        ctx.fillRect(drawPoint1.getX(), drawPoint1.getY() + drawHeight,
                                drawWidth, Math.abs(drawHeight));
                        ctx.strokeRect(drawPoint1.getX(), drawPoint1.getY() + drawHeight,
                                drawWidth, Math.abs(drawHeight));
                    }
                }
            } finally {
                ctx.restore();
            }
        }

        public void drawIfNeed() {
            // While the chart has no parent nothing is drawn and hasChanges stays true, so the
            // change is drawn later.
            if (hasChanges() && isNotify() && XYZChart2D.this.getParent() != null) {
                draw(getWidth(), getHeight());
                setHasChanges(false);
            }
        }

        protected void drawMouseSurfaceEditTool(AreaSurfaceEditMode editMode,
                                                DrawBounds drawBounds,
                                                MouseEvent e, boolean active) {
            // The whole overlay is cleared, so only one brush is ever visible.
            clearOverlay();

            // The on-screen radius is a percentage of 1.1 times the canvas height. For example, a
            // height of 600 at radius 6 gives 39.6 pixels. The timer instead scales its radius by
            // the visible X and Y ranges.
            double radius = (drawBounds.getCanvasHeigth() * 1.1) / 100 * surfaceEditRadius;
            drawSurfaceEditTool(
                    overlayCanvas.getGraphicsContext2D(),
                    editMode,
                    new Point2D(e.getX(), e.getY()),
                    radius, surfaceEditAmplitude,
                    active
            );

            clearOverlayBounds();
        }

        /**
         * Paints the brush circle at drawPoint. Its fill depends on the surface edit mode, and its
         * strength depends on the amplitude and on whether the button is held.
         */
        protected static void drawSurfaceEditTool(GraphicsContext ctx,
                                                  AreaSurfaceEditMode editMode, Point2D drawPoint,
                                                  double radius, int amplitude, boolean active) {
            ctx.save();
            try {
                Color borderColor = Color.VIOLET;
                // Stronger amplitudes give a more opaque fill. For example, 5 gives about 0.37 and
                // 20 gives about 0.87, plus 0.15 at the centre while active.
                double opacity = 0.2 + amplitude / 30.0;

                ctx.setStroke(borderColor);
                // A thicker outline shows that an edit is in progress.
                ctx.setLineWidth(active? 2 : 1);

                switch (editMode) {
                    // Amplify fades from violet at the centre to white, with the gradient reaching
                    // 1.2 times the radius.
                    case Amplify -> ctx.setFill(new RadialGradient(
                            0, 0, drawPoint.getX(), drawPoint.getY(), radius * 1.2,
                            false, CycleMethod.NO_CYCLE,
                            new Stop(0, borderColor.deriveColor(1, 1, 1, opacity + (active? 0.15 : 0))),
                            new Stop(1, Color.WHITE.deriveColor(1, 1, 1, opacity))
                    ));
                    // Reduce is the reverse: white at the centre fading to violet, with the
                    // gradient spread over twice the radius.
                    case Reduce -> ctx.setFill(new RadialGradient(
                            0, 0, drawPoint.getX(), drawPoint.getY(), radius * 2,
                            false, CycleMethod.NO_CYCLE,
                            new Stop(0, Color.WHITE.deriveColor(1, 1, 1, opacity + (active? 0.15 : 0))),
                            new Stop(1, borderColor.deriveColor(1, 1, 1, opacity))
                    ));
                    // Equate is a flat violet fill whose opacity ignores the amplitude.
                    case Equate -> ctx.setFill(borderColor.deriveColor(1, 1, 1, 0.2 + (active? 0.15 : 0)));
                    default -> throw new IllegalArgumentException("Unexpected value: " + editMode);
                }

                ctx.fillOval(drawPoint.getX() - radius, drawPoint.getY() - radius, radius * 2, radius * 2);
                ctx.strokeOval(drawPoint.getX() - radius, drawPoint.getY() - radius, radius * 2, radius * 2);
            } finally {
                ctx.restore();
            }
        }
    }

    /**
     * Toolbox for edit series
     */
    private class ToolboxContainer extends VBox {
        /**
         * The controls start from the chart's current edit fields, and their listeners write
         * straight back to those plain fields. These writes trigger no redraw; they take effect on
         * the next mouse event or timer frame.
         */
        public ToolboxContainer() {
            getStyleClass().add("toolbox-container");
            setSpacing(10);

            CheckBox editZCB = new CheckBox("Edit Z-Values");
            editZCB.setSelected(surfaceEditZ);
            CheckBox editWCB = new CheckBox("Edit W-Values");
            editWCB.setSelected(surfaceEditW);
            // Without a W axis the W checkbox is greyed out. It then stays unchecked, because
            // surfaceEditW was set false in the constructor.
            editWCB.setDisable(axes.getWAxis() == null);

            ToggleGroup editModeTg = new ToggleGroup();
            RadioButton disableBtn = new RadioButton("No Edit");
            disableBtn.setSelected(editMode == EditMode.NoEdit);
            disableBtn.setToggleGroup(editModeTg);
            RadioButton editBoundsBtn = new RadioButton("Edit Bounds");
            editBoundsBtn.setSelected(editMode == EditMode.EditBounds);
            editBoundsBtn.setToggleGroup(editModeTg);
            RadioButton editSurfaceBtn = new RadioButton("Edit Surface");
            editSurfaceBtn.setSelected(editMode == EditMode.EditSurface);
            editSurfaceBtn.setToggleGroup(editModeTg);

            ToggleGroup surfaceEditModeTg = new ToggleGroup();
            RadioButton amplifyBtn = new RadioButton("Amplify");
            amplifyBtn.setSelected(surfaceEditMode == AreaSurfaceEditMode.Amplify);
            amplifyBtn.setToggleGroup(surfaceEditModeTg);
            RadioButton reduceBtn = new RadioButton("Reduce");
            reduceBtn.setSelected(surfaceEditMode == AreaSurfaceEditMode.Reduce);
            reduceBtn.setToggleGroup(surfaceEditModeTg);
            RadioButton equateBtn = new RadioButton("Equate");
            equateBtn.setSelected(surfaceEditMode == AreaSurfaceEditMode.Equate);
            equateBtn.setToggleGroup(surfaceEditModeTg);

            // Brush size ranges from 1 to 30 percent. The listener keeps intValue, which truncates
            // fractions, for example 3.5 becomes 3.
            Slider radiusSlider = new Slider(1, 30, surfaceEditRadius);
            radiusSlider.setSnapToTicks(true);
            radiusSlider.setShowTickLabels(true);
            radiusSlider.setShowTickMarks(true);
            radiusSlider.setBlockIncrement(1);
            radiusSlider.setMajorTickUnit(5);
            radiusSlider.setMinorTickCount(1);
            radiusSlider.valueProperty().addListener((observable, oldValue, newValue) ->
                    surfaceEditRadius = newValue.intValue());

            // Amplitude ranges from 1 to 20 and is truncated to an int in the same way.
            Slider amplitudeSlider = new Slider(1, 20, surfaceEditAmplitude);
            amplitudeSlider.setSnapToTicks(true);
            amplitudeSlider.setShowTickLabels(true);
            amplitudeSlider.setShowTickMarks(true);
            amplitudeSlider.setBlockIncrement(1);
            amplitudeSlider.setMajorTickUnit(5);
            amplitudeSlider.setMinorTickCount(1);
            amplitudeSlider.valueProperty().addListener((observable, oldValue, newValue) ->
                    surfaceEditAmplitude = newValue.intValue());

            // Main panel
            HBox editModeBox = new HBox(disableBtn, editBoundsBtn, editSurfaceBtn);
            editModeBox.setAlignment(Pos.CENTER);

            // Surface edit
            HBox surfaceCBBox = new HBox(5, editZCB, editWCB);
            surfaceCBBox.setAlignment(Pos.TOP_CENTER);

            HBox radiusBox = new HBox(5, new Label("Size"), radiusSlider);
            radiusBox.setAlignment(Pos.TOP_CENTER);

            HBox amplitudeBox = new HBox(5, new Label("Amplitude"), amplitudeSlider);
            amplitudeBox.setAlignment(Pos.TOP_CENTER);

            // The brush controls are grouped so that the whole row can be shown or hidden with the
            // edit mode.
            HBox surfaceBox = new HBox(20, surfaceCBBox,
                    new HBox(amplifyBtn, reduceBtn, equateBtn),
                    radiusBox, amplitudeBox);
            surfaceBox.setAlignment(Pos.CENTER);

            // Set action
            editZCB.selectedProperty().addListener((observable, oldValue, newValue) ->
                    surfaceEditZ = newValue);
            editWCB.selectedProperty().addListener((observable, oldValue, newValue) ->
                    surfaceEditW = newValue);

            // A null toggle maps to NoEdit.
            editModeTg.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue == editBoundsBtn)
                    editMode = EditMode.EditBounds;
                else if (newValue == editSurfaceBtn)
                    editMode = EditMode.EditSurface;
                else
                    editMode = EditMode.NoEdit;

                // The brush row is present only in surface mode. The contains check prevents
                // adding it twice.
                if (editMode != EditMode.EditSurface)
                    getChildren().remove(surfaceBox);
                else if (!getChildren().contains(surfaceBox))
                    getChildren().add(surfaceBox);

                // Clears a brush left over from surface mode.
                drawRegion.clearOverlay();
            });

            // Any toggle other than Amplify or Reduce, including none, selects Equate.
            surfaceEditModeTg.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue == amplifyBtn)
                    surfaceEditMode = AreaSurfaceEditMode.Amplify;
                else if (newValue == reduceBtn)
                    surfaceEditMode = AreaSurfaceEditMode.Reduce;
                else
                    surfaceEditMode = AreaSurfaceEditMode.Equate;
            });

            getChildren().add(editModeBox);
            // editMode is NoEdit at construction, so normally only the mode row is shown at first.
            if (editMode == EditMode.EditSurface) getChildren().add(surfaceBox);
        }
    }
}
