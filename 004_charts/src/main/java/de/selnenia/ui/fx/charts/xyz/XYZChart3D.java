/*
 * Shows series of XYZ items as a rotatable 3D scene inside a JavaFX chart, with axes, 2D labels, a
 * series legend, axis legends and hover annotations. Changes to series, color policy or view-space
 * flags set hasChanges and call drawIfNeed, which redraws only while notify is true. draw computes
 * the data view range into viewSpace first, then rebuilds axes, series groups and the legend, and
 * finally projects each 3D label anchor into 2D label positions. Mouse and touch handlers change
 * the root3D rotation or move the camera, and both paths refresh state through updateTransorm or
 * updateCameraPosition.
 */
package de.selnenia.ui.fx.charts.xyz;

import de.selnenia.ui.fx.charts.xyz.annotations.XYZAnnotationsRenderer;
import de.selnenia.ui.fx.charts.xyz.annotations.XYZGridAnnotationRenderer;
import de.selnenia.ui.fx.charts.xyz.axis.AxisLegend;
import de.selnenia.ui.fx.charts.xyz.axis.ItemColorPolicy;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxes;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxis;
import de.selnenia.ui.fx.charts.xyz.axis.XYZAxis3DRenderer;
import de.selnenia.ui.fx.charts.xyz.axis.XYZLabeledGridAxis3DRenderer;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseClickEvent;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseEnteredEvent;
import de.selnenia.ui.fx.charts.xyz.events.XYZItemMouseExitedEvent;
import de.selnenia.ui.fx.charts.xyz.series.XYZAreaSeries3DRenderer;
import de.selnenia.ui.fx.charts.xyz.series.XYZItem;
import de.selnenia.ui.fx.charts.xyz.series.XYZItemSeries3DRenderer;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeries3DRenderer;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeriesFlatLegendRenderer;
import de.selnenia.ui.fx.charts.xyz.series.XYZSeriesLegendRenderer;
import de.selnenia.ui.fx.charts.xyz.utils.XYZUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Point3D;
import javafx.scene.AmbientLight;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.PerspectiveCamera;
import javafx.scene.PointLight;
import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.chart.Chart;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.input.TouchPoint;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

public class XYZChart3D extends Chart {

	// Constants ==============================================================

	private static final double DATA_VIEW_MARGIN = 0.05;
	/**
	 * Fallback used by draw when compute returns null, so axes and series still get a finite 0 to
	 * 1 span on the first three axes.
	 */
	private static final XYZDataViewRange EMPTY_SET_VIEW_RANGE = new XYZDataViewRange(0, 1, 0, 1, 0, 1, Double.NaN, Double.NaN);

	// Members ================================================================

	private final Group axesContainer = new Group();
	private final Group seriesContainer = new Group();
	private final Pane seriesLegendContainer = new Pane();
	private final Group annotationsContainer = new Group();

	private final AmbientLight ambientLight = new AmbientLight(new Color(0.3, 0.3, 0.3, 1.0));
	private final PointLight pointLight = new PointLight(new Color(0.7, 0.7, 0.7, 1.0));
	private final Group lightsContainer = new Group(ambientLight, pointLight);

	/**
	 * Only this group is rotated by updateTransorm; lights and 2D labels sit outside it and keep
	 * their orientation.
	 */
	private final Group root3D = new Group(seriesContainer, axesContainer);
	private final Group labelsContainer = new Group();
	private final Group root2D = new Group(labelsContainer);
	private final Group root = new Group(root2D, root3D, lightsContainer);
	/**
	 * Fixed-eye camera, so panning and zooming are done by translating it (cameraX, cameraY,
	 * cameraZ) rather than by moving the content.
	 */
	private final PerspectiveCamera camera = new PerspectiveCamera(true);
	/**
	 * The depth buffer is enabled for correct 3D occlusion; the initial 1000 by 1000 size is
	 * replaced by the chart's content area in layoutChartChildren.
	 */
	private final SubScene scene = new SubScene(root, 1000, 1000, true, SceneAntialiasing.BALANCED);

	private ContextMenu contextMenu;

	private XYZAxis3DRenderer axisRenderer = new XYZLabeledGridAxis3DRenderer();
	private XYZAnnotationsRenderer annotationsRenderer = new XYZGridAnnotationRenderer();

	/**
	 * Insertion order fixes the order of the renderer groups in seriesContainer, and the set
	 * ignores a renderer that is added twice.
	 */
	private final LinkedHashSet<XYZSeries3DRenderer> seriesRenderers = new LinkedHashSet<>();

	private XYZSeriesLegendRenderer seriesLegendRenderer = new XYZSeriesFlatLegendRenderer();

	private final XYZAxes axes;
	private final ObjectProperty<ItemColorPolicy> itemColorPolicy = new SimpleObjectProperty<ItemColorPolicy>(
			ItemColorPolicy.SeriesBaseColor);
	private final ObservableList<XYZSeries> seriesList = FXCollections.observableArrayList();
	private final ObservableList<XYZItem> selectedItems = FXCollections.observableArrayList();

	/**
	 * Built once in the constructor from the axis renderer; axes without an entry simply get no
	 * legend updates or layout.
	 */
	private final Map<XYZAxis, AxisLegend> axesLegends;

	/**
	 * Handlers are kept in registration order; duplicates are allowed and remove deletes only the
	 * first equal entry.
	 */
	private final ArrayList<EventHandler<? super XYZItemMouseClickEvent>> itemMouseClickEventHandlers = new ArrayList<>();
	private final ArrayList<EventHandler<? super XYZItemMouseEnteredEvent>> itemMouseEnteredEventHandlers = new ArrayList<>();
	private final ArrayList<EventHandler<? super XYZItemMouseExitedEvent>> itemMouseExitedEventHandlers = new ArrayList<>();

	private final XYZViewSpace viewSpace = new XYZViewSpace();

	/**
	 * A redraw happens only when both notify and hasChanges are true; hasChanges starts true so
	 * the first layout pass draws.
	 */
	private final BooleanProperty notify = new SimpleBooleanProperty(true);
	private final BooleanProperty hasChanges = new SimpleBooleanProperty(true);

	/**
	 * Angles in degrees, reduced modulo 360 while dragging.
	 */
	private final DoubleProperty rotateX = new SimpleDoubleProperty(15.0);
	private final DoubleProperty rotateY = new SimpleDoubleProperty(45.0);

	private final Point3D xAxis = new Point3D(1.0, 0.0, 0.0);
	private final Point3D yAxis = new Point3D(0.0, 1.0, 0.0);

	/**
	 * Last pointer position, so each drag or touch move applies only the delta since the previous
	 * event.
	 */
	private double mouseClickX = 0;
	private double mouseClickY = 0;

	private double cameraX = 0;
	/**
	 * The camera starts slightly offset in Y and three axis lengths back along negative Z, looking
	 * at the origin.
	 */
	private double cameraY = 0.1 * XYZViewSpace.getAxisLentgh();
	private double cameraZ = -3 * XYZViewSpace.getAxisLentgh();

	/**
	 * True during a two-finger gesture; it blocks the mouse-drag handler so synthesized drags do
	 * not also rotate.
	 */
	private boolean touch = false;
	private double touchDistance = 0.0;

	/**
	 * Last layout bounds; -1 guarantees the first layoutChartChildren call never matches and
	 * always lays out.
	 */
	private volatile double prevTop = -1;
	private volatile double prevLeft = -1;
	private volatile double prevWidth = -1;
	private volatile double prevHeight = -1;

	// Constructors ===========================================================

	public XYZChart3D(String xAxisName, String yAxisName, String zAxisName) {
		this(new XYZAxes(xAxisName, yAxisName, zAxisName));
	}

	public XYZChart3D(String xAxisName, String yAxisName, String zAxisName,
			String wAxisName) {
		this(new XYZAxes(xAxisName, yAxisName, zAxisName, wAxisName));
	}
	
	/**
	 * Renderers and axesLegends must exist before init, which adds the legend nodes; the W color
	 * policy is set before initChangeHandlers, so it does not trigger a redraw here.
	 */
	public XYZChart3D(XYZAxes axes) {
		getStyleClass().setAll("xyz-chart");
		// The stylesheet is resolved next to this class; it is added to both the chart and the
		// SubScene root.
		String cssResource = getClass().getResource("xyz-chart-3d.css").toExternalForm();
		getStylesheets().add(cssResource);
		root.getStylesheets().add(cssResource);
		this.axes = axes;
		seriesRenderers.addAll(Arrays.asList(
				new XYZItemSeries3DRenderer(),
				new XYZAreaSeries3DRenderer()));
		axesLegends = axisRenderer.createAxesLegends(this);
		contextMenu = createContextMenu();
		// The menu is shown only if something has added items through getContextMenu; by default
		// it is empty and the request is ignored.
		setOnContextMenuRequested(event -> {
			if (contextMenu.getItems().isEmpty()) {
				return;
			}
			contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
		});
		if (axes.getWAxis() != null) {
			setItemColorPolicy(ItemColorPolicy.WRedToGreen);
		}
		init();
		initMouseHandlers();
		initChartHandlers();
		initChangeHandlers();
	}

	protected void init() {
		scene.setFill(Color.TRANSPARENT);

		camera.setNearClip(0.1);
		camera.setFarClip(1000000);

		scene.setCamera(camera);

		// Puts the point light one axis length toward the camera side of the origin.
		pointLight.setTranslateZ(-XYZViewSpace.getAxisLentgh());

		seriesLegendContainer.getStyleClass().add("series-legend-root");

		// At this point root3D is still empty, so updateLabels finds no anchors; it only sets the
		// initial rotation and camera.
		updateTransorm();
		updateCameraPosition();

		getChartChildren().addAll(scene, seriesLegendContainer, annotationsContainer);
		
		// Each AxisLegend is cast to Node, so a legend implementation that is not a Node fails
		// here with ClassCastException.
		axesLegends.values().forEach(r -> getChartChildren().add((Node) r));
	}

	protected void initMouseHandlers() {
		scene.setOnMousePressed(e -> {
			mouseClickX = e.getSceneX();
			mouseClickY = e.getSceneY();
		});
		scene.setOnMouseDragged(e -> {
			if (touch) {
				return;
			}
			double deltaX = e.getSceneX() - mouseClickX;
			double deltaY = e.getSceneY() - mouseClickY;
			mouseClickX = e.getSceneX();
			mouseClickY = e.getSceneY();
			// Deltas are normalized by the shorter side: with sceneSize 400, a drag of 100 px left
			// changes rotateY by 45 degrees; the same drag with the middle button pans the camera
			// by a quarter axis length.
			double sceneSize = Math.min(getWidth(), getHeight());
			if (e.isPrimaryButtonDown()) {
				scene.setCursor(Cursor.CLOSED_HAND);
				rotateY.set((rotateY.get() + 180 * -deltaX / sceneSize) % 360);
				rotateX.set((rotateX.get() + 180 * deltaY / sceneSize) % 360);
				updateTransorm();
			} else if (e.isMiddleButtonDown()) {
				scene.setCursor(Cursor.MOVE);
				cameraX -= deltaX / sceneSize * XYZViewSpace.getAxisLentgh();
				cameraY -= deltaY / sceneSize * XYZViewSpace.getAxisLentgh();
				updateCameraPosition();
			}
		});
		// The hover annotation follows the cursor with a fixed 30, 10 pixel offset, but only while
		// one is shown.
		scene.setOnMouseMoved(e -> {
			if (annotationsContainer.getChildren().isEmpty()) {
				return;
			}
			annotationsContainer.setLayoutX(e.getX() + 30);
			annotationsContainer.setLayoutY(e.getY() + 10);
		});
		scene.setOnMouseReleased(e -> {
			scene.setCursor(null);
			touch = false;
				});
		// Direct (touch) scrolls are ignored because pinch zoom is handled by the touch handlers.
		// With deltaY 40 the factor is 1.04, so cameraZ -300 becomes -312 and the view moves away.
		scene.setOnScroll(e -> {
			if (e.isDirect()) {
				return;
			}
			cameraZ = cameraZ * (100 + e.getDeltaY() / 10) / 100;
			updateCameraPosition();
		});
		scene.setOnTouchPressed(e -> {
			// Only a gesture that starts with exactly two points is tracked; the first point
			// drives panning and the distance drives zoom.
			if (e.getTouchPoints().size() == 2) {
				touch = true;
				TouchPoint p1 = e.getTouchPoints().get(0);
				TouchPoint p2 = e.getTouchPoints().get(1);
				mouseClickX = p1.getSceneX();
				mouseClickY = p1.getSceneY();
				touchDistance = Math.sqrt(
						Math.pow(p1.getSceneX() - p2.getSceneX(), 2) +
								Math.pow(p1.getSceneY() - p2.getSceneY(), 2));
			}
		});
		scene.setOnTouchMoved(e -> {
			if (!touch || e.getTouchPoints().size() != 2) {
				return;
			}
			TouchPoint p1 = e.getTouchPoints().get(0);
			TouchPoint p2 = e.getTouchPoints().get(1);
			double currentX = p1.getSceneX();
			double currentY = p1.getSceneY();
			double deltaX = currentX - mouseClickX;
			double deltaY = currentY - mouseClickY;
			mouseClickX = currentX;
			mouseClickY = currentY;
			double sceneSize = Math.min(getWidth(), getHeight());
			cameraX -= deltaX / sceneSize * XYZViewSpace.getAxisLentgh();
			cameraY -= deltaY / sceneSize * XYZViewSpace.getAxisLentgh();

			double currentDistance = Math.sqrt(
					Math.pow(p1.getSceneX() - p2.getSceneX(), 2) +
							Math.pow(p1.getSceneY() - p2.getSceneY(), 2));
			// Pinch zoom is damped by half: if the distance grows from 100 to 120, the ratio 1.2
			// gives a factor 1.1 and cameraZ is divided by 1.1, moving closer.
			double zoomFactor = 1 + (currentDistance / touchDistance - 1) / 2;
			touchDistance = currentDistance;
			cameraZ /= zoomFactor;
			updateCameraPosition();
		});
		scene.setOnTouchReleased(e -> {
			touch = false;
		});
	}

	protected void initChartHandlers() {
		// A click replaces the whole selection with the single clicked item.
		addItemMouseClickEventHandler(e -> getSelectedItems().setAll(e.getItem()));
		addItemMouseEnteredEventHandler(e -> {
			if (annotationsRenderer != null) {
				annotationsContainer.getChildren().setAll(annotationsRenderer.createItemAnnotation(
						axes,
						e.getSeries(),
						e.getItem()));
			}
		});
		addItemMouseExitedEventHandler(e -> annotationsContainer.getChildren().clear());
		// Selection changes reach only series groups whose userData is an XYZItemSeries3DRenderer,
		// as tagged in drawSeries; other renderers' groups are left untouched.
		getSelectedItems().addListener((InvalidationListener) o -> {
			seriesContainer.getChildren().filtered(n -> n instanceof Group
					&& n.getUserData() instanceof XYZItemSeries3DRenderer)
					.forEach(n -> {
						XYZItemSeries3DRenderer r = ((XYZItemSeries3DRenderer) n.getUserData());
						r.updateSelection(getSelectedItems(), ((Group) n).getChildren());
					});
		});
	}

	protected void initChangeHandlers() {
		// Any tracked property change marks the chart dirty first, so a redraw suppressed by
		// notify is still pending later.
		InvalidationListener propListener = o -> {
			setHasChanges(true);
			drawIfNeed();
		};
		itemColorPolicyProperty().addListener(propListener);
		invertYAxisProperty().addListener(propListener);
		swapZWAxesProperty().addListener(propListener);
		getSeriesList().addListener((InvalidationListener) o -> {
			setHasChanges(true);
			drawIfNeed();
		});
		// Toggling notify does not mark changes; setting it back to true flushes whatever was
		// marked while it was false.
		notifyProperty().addListener((InvalidationListener) o -> drawIfNeed());
		// localToScene positions are meaningful only once the chart is attached to a scene, so
		// labels are recomputed on first attachment.
		sceneProperty().addListener((observable, oldScene, newScene) -> {
			if (oldScene == null && newScene != null) {
				updateLabels();
			}
		});
	}

	/**
	 * The view range must be stored in viewSpace before axes and series are built because both
	 * read it; labels are updated last because drawAxes creates the label anchors.
	 */
	public void draw() {
		XYZDataViewRange dataViewRange = XYZDataViewRange.compute(axes, seriesList, DATA_VIEW_MARGIN);
		if (dataViewRange == null) {
			dataViewRange = EMPTY_SET_VIEW_RANGE;
		}
		viewSpace.setViewRange(dataViewRange);

		drawAxes();
		drawSeries();
		drawSeriesLegend();

		updateLabels();

		setHasChanges(false);
	}

	public void drawIfNeed() {
		if (hasChanges() && isNotify()) {
			draw();
		}
	}

	/**
	 * Order matters: yaw about Y by rotateY, then a 180 degree turn about X that negates Y and Z
	 * of the content, then a tilt by rotateX about an axis obtained from XYZUtils.rotate using
	 * rotateY. Labels are refreshed because their anchors moved.
	 */
	protected void updateTransorm() {
		Rotate yRotation = new Rotate(rotateY.get(), yAxis);
		Point3D xAxis = XYZUtils.rotate(this.xAxis, rotateY.get(), 0);
		Rotate xRotation = new Rotate(rotateX.get(), xAxis);
		root3D.getTransforms().setAll(yRotation, new Rotate(180, this.xAxis), xRotation);
		updateLabels();
	}

	protected void updateCameraPosition() {
		camera.setTranslateX(cameraX);
		camera.setTranslateY(cameraY);
		camera.setTranslateZ(cameraZ);
	}

	/**
	 * Labels are carried as userData of 3D anchor nodes with style class label-point-box and are
	 * moved into the untransformed 2D container. applyCss and layout run before positioning so
	 * getWidth and getHeight are already valid for centering.
	 */
	protected void updateLabels() {
		Map<Node, Label> labels = new LinkedHashMap<Node, Label>();
		for (Node node : root3D.lookupAll(".label-point-box")) {
			Label label = (Label) node.getUserData();
			labels.put(node, label);
		}
		labelsContainer.getChildren().setAll(labels.values());
		labelsContainer.applyCss();
		labelsContainer.layout();

		for (Map.Entry<Node, Label> entry : labels.entrySet()) {
			Node node = entry.getKey();
			Label label = entry.getValue();
			Point3D coordinates = node.localToScene(Point3D.ZERO);

			double x = coordinates.getX();
			double y = coordinates.getY();
			double z = coordinates.getZ();

			// Tests are independent, so an anchor nested under more than one axis class gets every
			// matching offset; z-axis labels are also pushed back in depth by half their width.
			if (findParentByCssClass(node, "x-axis") != null) {
				x -= label.getWidth() / 2;
				y -= label.getHeight() / 2;
			}

			if (findParentByCssClass(node, "y-axis") != null) {
				x -= label.getWidth() / 2;
				y -= label.getHeight() / 2;
			}

			if (findParentByCssClass(node, "z-axis") != null) {
				x -= label.getWidth() / 2;
				y -= label.getHeight() / 2;
				z -= label.getWidth() / 2;
			}

			label.getTransforms().setAll(new Translate(x, y, z));
		}
	}

	protected void drawAxes() {
		// The axis nodes are rebuilt from the current viewSpace each draw, then each axis legend
		// present in the map is refreshed.
		axesContainer.getChildren().setAll(axisRenderer.createXYZVisibles(axes, viewSpace));
		for (XYZAxis axis : getAxes().getAxes()) {
			AxisLegend legend = axesLegends.get(axis);
			if (legend != null) {
				legend.updateLegend(viewSpace);
			}
		}
	}

	/**
	 * Each renderer receives only visible series it reports it can render; a series accepted by
	 * two renderers is drawn by both, and a null result adds no group.
	 */
	@SuppressWarnings("unchecked")
	protected void drawSeries() {
		List<Node> nodes = new ArrayList<Node>();
		for (XYZSeries3DRenderer renderer : seriesRenderers) {
			List<XYZSeries> rendererSeries = seriesList.stream()
					.filter(s -> s.isVisible() && renderer.canRender(s))
					.collect(Collectors.toList());
			List<Node> visibles = renderer.createVisibles(this, rendererSeries, viewSpace);
			if (visibles == null) {
				continue;
			}
			Group group = new Group();
			group.getChildren().addAll(visibles);
			// This tag is what the selection listener in initChartHandlers uses to route updates
			// back to the renderer.
			group.setUserData(renderer);
			nodes.add(group);
		}
		seriesContainer.getChildren().setAll(nodes);
	}

	/**
	 * A null legend clears the container, so hiding the legend is done by the renderer returning
	 * null.
	 */
	protected void drawSeriesLegend() {
		Node node = seriesLegendRenderer.createLegendVisibles(seriesList);
		if (node != null) {
			seriesLegendContainer.getChildren().setAll(seriesLegendRenderer.createLegendVisibles(seriesList));
		} else {
			seriesLegendContainer.getChildren().clear();
		}
	}

	/**
	 * The deferred draw runs during layout, which is how the first draw happens after
	 * construction.
	 */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		drawIfNeed();
	}

	@Override
	protected void layoutChartChildren(double top, double left, double width, double height) {
		// Exact double comparison: unchanged bounds skip all legend and SubScene resizing.
		if (prevTop == top && prevLeft == left && prevWidth == width && prevHeight == height) {
			return;
		}
		seriesLegendContainer.setLayoutX(left + 10);
		seriesLegendContainer.setLayoutY(top + 30);
		// The series legend is never limited to less than 200 pixels wide.
		seriesLegendContainer.setMaxWidth(Math.max(200, (int) (width - seriesLegendContainer.getLayoutX())));
		for (XYZAxis axis : getAxes().getAxes()) {
			AxisLegend legend = axesLegends.get(axis);
			if (legend != null) {
				legend.layoutInChart(top, left, width, height);
			}
		}
		// The SubScene follows the chart content area, so 3D content resizes with the chart.
		scene.setWidth(width);
		scene.setHeight(height);
		prevTop = top;
		prevLeft = left;
		prevWidth = width;
		prevHeight = height;
	}

	/**
	 * Starts with the node itself, so a node carrying the class is returned directly; null when no
	 * ancestor has it.
	 */
	public static Node findParentByCssClass(Node node, String className) {
		for (;node != null; node = node.getParent()) {
			if (node.getStyleClass().contains(className)) {
				return node;
			}
		}
		return null;
	}

	// Properties =============================================================

	public Collection<EventHandler<? super XYZItemMouseClickEvent>> getItemMouseClickEventHandlers() {
		// Read-only live view; later add and remove calls show through it.
		return Collections.unmodifiableCollection(itemMouseClickEventHandlers);
	}

	public void addItemMouseClickEventHandler(EventHandler<? super XYZItemMouseClickEvent> handler) {
		itemMouseClickEventHandlers.add(handler);
	}

	public boolean removeItemMouseClickEventHandler(EventHandler<? super XYZItemMouseClickEvent> handler) {
		return itemMouseClickEventHandlers.remove(handler);
	}

	public Collection<EventHandler<? super XYZItemMouseEnteredEvent>> getItemMouseEnteredEventHandlers() {
		return Collections.unmodifiableCollection(itemMouseEnteredEventHandlers);
	}

	public void addItemMouseEnteredEventHandler(EventHandler<? super XYZItemMouseEnteredEvent> handler) {
		itemMouseEnteredEventHandlers.add(handler);
	}

	public boolean removeItemMouseEnteredEventHandler(EventHandler<? super XYZItemMouseEnteredEvent> handler) {
		return itemMouseEnteredEventHandlers.remove(handler);
	}

	public Collection<EventHandler<? super XYZItemMouseExitedEvent>> getItemMouseExitedEventHandlers() {
		return Collections.unmodifiableCollection(itemMouseExitedEventHandlers);
	}

	public void addItemMouseExitedEventHandler(EventHandler<? super XYZItemMouseExitedEvent> handler) {
		itemMouseExitedEventHandlers.add(handler);
	}

	public boolean removeItemMouseExitedEventHandler(EventHandler<? super XYZItemMouseExitedEvent> handler) {
		return itemMouseExitedEventHandlers.remove(handler);
	}

	public XYZAxes getAxes() {
		return axes;
	}

	public ObjectProperty<ItemColorPolicy> itemColorPolicyProperty() {
		return itemColorPolicy;
	}

	/**
	 * Holds the range stored by the last draw.
	 */
	public XYZDataViewRange getDataViewRange() {
		return viewSpace.getViewRange();
	}

	/**
	 * The chart listens to this property, so flipping it marks changes and redraws.
	 */
	public BooleanProperty invertYAxisProperty() {
		return viewSpace.invertYAxisProperty();
	}

	public boolean isInvertYAxis() {
		return viewSpace.isInvertYAxis();
	}

	public void setInvertYAxis(boolean invertYAxis) {
		viewSpace.setInvertYAxis(invertYAxis);
	}

	public BooleanProperty swapZWAxesProperty() {
		return viewSpace.swapZWAxesProperty();
	}

	public boolean isSwapZWAxes() {
		return viewSpace.isSwapZWAxes();
	}

	public void setSwapZWAxes(boolean swapZWAxes) {
		viewSpace.setSwapZWAxes(swapZWAxes);
	}

	public ItemColorPolicy getItemColorPolicy() {
		return itemColorPolicyProperty().get();
	}

	public void setItemColorPolicy(ItemColorPolicy policy) {
		itemColorPolicyProperty().set(policy);
	}

	public ObservableList<XYZSeries> getSeriesList() {
		return seriesList;
	}

	public ObservableList<XYZItem> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * The live set is returned; edits take effect on the next draw but do not mark the chart as
	 * changed.
	 */
	public LinkedHashSet<XYZSeries3DRenderer> getSeriesRenderers() {
		return seriesRenderers;
	}

	public ContextMenu getContextMenu() {
		return contextMenu;
	}
	
	/**
	 * Starts empty, so context-menu requests are ignored until items are added.
	 */
	private ContextMenu createContextMenu() {
		return new ContextMenu();
	}
	
	// Properties =============================================================

	/**
	 * Stops notification.
	 * Draws chart if notification starts and chart has changes.
	 */
	public final BooleanProperty notifyProperty() {
		return notify;
	}

	public final boolean isNotify() {
		return notifyProperty().get();
	}

	public final void setNotify(boolean notify) {
		notifyProperty().set(notify);
	}

	/**
	 * True means that chart has changes that not were draw.
	 */
	public final BooleanProperty hasChangesProperty() {
		return hasChanges;
	}

	public final boolean hasChanges() {
		return hasChangesProperty().get();
	}

	/**
	 * draw resets this to false after a complete redraw.
	 */
	protected void setHasChanges(boolean hasChanges) {
		this.hasChanges.set(hasChanges);
	}

}
