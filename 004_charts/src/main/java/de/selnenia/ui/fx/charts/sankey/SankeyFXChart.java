package de.selnenia.ui.fx.charts.sankey;

import com.google.common.base.Preconditions;

import de.selnenia.ui.fx.charts.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.layout.Pane;

/**
 * Draws {@link SankeyFXNode}s in columns that follow the direction of their {@link SankeyFXLink}s,
 * each node as high as the value that flows through it, and each link as a band from its source's
 * right side to its target's left side, as thick as its value.
 */
public class SankeyFXChart extends Pane {

	private static final double PADDING = 10;
	private static final double NODE_WIDTH = 20;
	private static final double NODE_GAP = 10;
	/**
	 * A label beside a node starts this far from the node's left side.
	 */
	private static final double LABEL_OFFSET = 30;

	private final List<SankeyFXNode> nodes = new ArrayList<>();
	private final List<SankeyFXLink> links = new ArrayList<>();
	private final BooleanProperty showLinkValues = new SimpleBooleanProperty(this, "showLinkValues", false);

	/**
	 * Pixels per unit of value, shared by all nodes and links.
	 */
	private double scale;
	/**
	 * Set when nodes, links, values or the size changed; a dragged node does not set it, so it
	 * stays where it was dropped until the next full layout.
	 */
	private boolean layoutNeeded = true;

	public SankeyFXChart() {
		InvalidationListener relayout = o -> relayout();
		widthProperty().addListener(relayout);
		heightProperty().addListener(relayout);
		showLinkValues.addListener(o -> {
			nodes.forEach(SankeyFXNode::updateLabel);
			routeLinks();
		});

		CheckMenuItem showValuesItem = new CheckMenuItem(Messages.sankey_SankeyFXChart_ShowValues);
		showValuesItem.selectedProperty().bindBidirectional(showLinkValues);
		ContextMenu contextMenu = new ContextMenu(showValuesItem);
		setOnContextMenuRequested(e -> contextMenu.show(this, e.getScreenX(), e.getScreenY()));
	}

	public void addNode(SankeyFXNode node) {
		Preconditions.checkNotNull(node, Messages.sankey_SankeyFXChart_NodeCannotBeNull);
		node.setChart(this);
		nodes.add(node);
		getChildren().add(node);
		relayout();
	}

	/**
	 * The link's source and target must have been added as nodes.
	 */
	public void addLink(SankeyFXLink link) {
		link.setChart(this);
		links.add(link);
		// links are drawn behind the nodes
		getChildren().add(0, link);
		relayout();
	}

	public List<SankeyFXNode> getNodes() {
		return Collections.unmodifiableList(nodes);
	}

	public List<SankeyFXLink> getLinks() {
		return Collections.unmodifiableList(links);
	}

	public boolean isShowLinkValues() {
		return showLinkValues.get();
	}

	public void setShowLinkValues(boolean showLinkValues) {
		this.showLinkValues.set(showLinkValues);
	}

	public BooleanProperty showLinkValuesProperty() {
		return showLinkValues;
	}

	void nameHasChangedFor(SankeyFXNode node) {
		relayout();
	}

	void positionHasChangedFor(SankeyFXNode node) {
		routeLinks();
	}

	void valueHasChangedFor(SankeyFXLink link) {
		relayout();
	}

	private void relayout() {
		layoutNeeded = true;
		requestLayout();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (layoutNeeded) {
			layoutNeeded = false;
			layoutDiagram();
		}
	}

	private void layoutDiagram() {
		// Columns: a link's target stands right of its source. The number of rounds is bounded,
		// so a cycle of links ends instead of moving its nodes for ever.
		nodes.forEach(n -> n.setHorizontalPosition(0));
		boolean moved = true;
		for (int round = 0; moved && round <= nodes.size(); round++) {
			moved = false;
			for (SankeyFXLink link : links) {
				SankeyFXNode target = link.getTarget();
				int before = target.getHorizontalPosition();
				while (target.getHorizontalPosition() <= link.getSource().getHorizontalPosition()) {
					target.moveToRight();
					if (target.getHorizontalPosition() == before) {
						break; // a fixed position
					}
				}
				moved |= target.getHorizontalPosition() != before;
			}
		}

		// Values: what flows through a node, the larger of its in- and outflow.
		for (SankeyFXNode node : nodes) {
			double in = links.stream().filter(l -> l.getTarget() == node).mapToDouble(SankeyFXLink::getValue).sum();
			double out = links.stream().filter(l -> l.getSource() == node).mapToDouble(SankeyFXLink::getValue).sum();
			node.setValue(Math.max(in, out));
		}

		List<List<SankeyFXNode>> columns = new ArrayList<>();
		for (SankeyFXNode node : nodes) {
			while (columns.size() <= node.getHorizontalPosition()) {
				columns.add(new ArrayList<>());
			}
			List<SankeyFXNode> column = columns.get(node.getHorizontalPosition());
			node.setVerticalPosition(column.size());
			column.add(node);
		}

		// The fullest column decides the scale, so every column fits the height.
		scale = Double.POSITIVE_INFINITY;
		for (List<SankeyFXNode> column : columns) {
			double sum = column.stream().mapToDouble(SankeyFXNode::getValue).sum();
			double free = getHeight() - 2 * PADDING - NODE_GAP * (column.size() - 1);
			if (sum > 0) {
				scale = Math.min(scale, Math.max(0, free) / sum);
			}
		}
		if (!Double.isFinite(scale)) {
			scale = 0;
		}
		for (SankeyFXNode node : nodes) {
			node.setWidth(NODE_WIDTH);
			node.setHeight(node.getValue() * scale);
		}

		// The last column keeps room for the labels beside its nodes.
		double labelRoom = columns.isEmpty() ? 0 : columns.get(columns.size() - 1).stream()
				.mapToDouble(n -> n.getLabelWidth() > 0 ? LABEL_OFFSET + n.getLabelWidth() : 0).max().orElse(0);
		double columnStep = columns.size() < 2 ? 0
				: Math.max(0, getWidth() - 2 * PADDING - NODE_WIDTH - labelRoom) / (columns.size() - 1);
		for (int c = 0; c < columns.size(); c++) {
			double y = PADDING;
			for (SankeyFXNode node : columns.get(c)) {
				node.setX(PADDING + c * columnStep);
				node.setY(y);
				y += node.getHeight() + NODE_GAP;
			}
		}
		routeLinks();
	}

	/**
	 * Stacks the links on each node's sides, top to bottom in the order of the nodes at their
	 * other ends, so that they cross as little as they can.
	 */
	private void routeLinks() {
		Map<SankeyFXLink, Double> targetY = new HashMap<>();
		for (SankeyFXNode node : nodes) {
			double y = node.getY();
			for (SankeyFXLink link : sorted(l -> l.getTarget() == node, l -> l.getSource().getY())) {
				targetY.put(link, y);
				y += link.getValue() * scale;
			}
		}
		for (SankeyFXNode node : nodes) {
			double y = node.getY();
			for (SankeyFXLink link : sorted(l -> l.getSource() == node, l -> l.getTarget().getY())) {
				double height = link.getValue() * scale;
				link.setRefPoints(node.getX() + node.getWidth(), y, link.getTarget().getX(), targetY.get(link), height);
				y += height;
			}
		}
	}

	private List<SankeyFXLink> sorted(Predicate<SankeyFXLink> filter, ToDoubleFunction<SankeyFXLink> key) {
		return links.stream().filter(filter).sorted(Comparator.comparingDouble(key)).collect(Collectors.toList());
	}
}
