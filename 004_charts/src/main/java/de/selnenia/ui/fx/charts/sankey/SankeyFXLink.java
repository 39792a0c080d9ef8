package de.selnenia.ui.fx.charts.sankey;

import com.google.common.base.Preconditions;

import de.selnenia.ui.fx.charts.Messages;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.Group;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.VLineTo;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

/**
 * Represents a link between two {@link SankeyFXNode}s. A link refers the
 * value that flows between these two nodes.
 */
public class SankeyFXLink extends Group {

	private final MoveTo startPoint;
	private final CubicCurveTo topCurve;
	private final VLineTo rightLine;
	private final CubicCurveTo bottomCurve;
	private final Path path;
	private final Text valueText;

	/**
	 * Every link is connected with a source and a target
	 */
	private SankeyFXNode source;
	private SankeyFXNode target;
	/**
	 * Every link has a chart
	 */
	private ReadOnlyObjectWrapper<SankeyFXChart> chart;

	/**
	 * The value of the entity that moves from the source to the target
	 */
	private DoubleProperty value;

	/**
	 * 
	 * @param source
	 *            the source node
	 * @param target
	 *            the target node
	 * @param value
	 *            value of the link
	 * @param valueFormatter
	 *            formatter for the value of the entity which flows from source to
	 *            target
	 */
	public SankeyFXLink(SankeyFXNode source, SankeyFXNode target, DoubleProperty value,
			StringConverter<Double> valueFormatter) {
		this.startPoint = new MoveTo();
		this.topCurve = new CubicCurveTo();
		this.rightLine = new VLineTo();
		this.bottomCurve = new CubicCurveTo();
		// The path outlines a band: it starts top-left, curves to top-right, drops by the height,
		// curves back along the bottom, then closes. setRefPoints fills in the coordinates.
		this.path = new Path(startPoint, topCurve, rightLine, bottomCurve, new ClosePath());
		this.valueText = new Text();
		this.chart = new ReadOnlyObjectWrapper<>();
		
		Preconditions.checkArgument(source != null, "source cannot be null");
		Preconditions.checkArgument(target != null, "target cannot be null");
		this.source = source;
		this.target = target;
		this.value = value;

		// The chart must be set before the value first changes, because the listener calls it
		// without a null check.
		this.value.addListener((observable, oldValue, newValue) -> {
			valueText.setText(valueFormatter != null ? valueFormatter.toString(newValue.doubleValue()) : newValue.toString());
			getChart().valueHasChangedFor(this);
		});
		
		// Define the Color
		setColor();

		// The band's label is formatted here and again on every value change; the tooltip formats
		// the current value on every hover.
		valueText.setText(valueFormatter != null ? valueFormatter.toString(value.getValue()) : value.getValue().toString());

		getChildren().addAll(path, valueText);
		
		
		Tooltip tt = new Tooltip();
		tt.setAutoFix(true);
		// With auto-hide off, the tooltip disappears only through the mouse-exited handler.
		tt.setAutoHide(false);

		
		this.setOnMouseEntered(e -> {
			setDarkerColor();
			String valueText = valueFormatter != null ? valueFormatter.toString(value.getValue()) : value.getValue().toString();
			tt.setText(String.format(Messages.sankey_SankeyFXLink_Value, source.getName(), target.getName(), valueText));
			// The tooltip is shown 20 px right of and 40 px below the pointer, and the mouse-moved
			// handler keeps that offset.
			tt.show(this, e.getScreenX() + 20, e.getScreenY() + 40);
			
		});

		this.setOnMouseExited(e -> {
			setNormalColor();
			tt.hide();
		});
		
		this.setOnMouseMoved(e -> {
			tt.setAnchorX(e.getScreenX() + 20);
			tt.setAnchorY(e.getScreenY() + 40);
		});
	}

	/**
	 * returns the value of this link
	 * 
	 * @return the value of this link
	 */
	public double getValue() {
		return value.get();
	}

	/**
	 * Sets the value of the link
	 * 
	 * @param value
	 *            the new value
	 */
	public void setValue(double value) {
		this.value.set(value);
	}

	/**
	 * Returns the value property of this link
	 * 
	 * @return the value property
	 */
	public DoubleProperty valueProperty() {
		return this.value;
	}

	/**
	 * Returns the source node of this link
	 * 
	 * @return source node of the link
	 */
	public SankeyFXNode getSource() {
		return source;
	}

	/**
	 * Returns the target node of this link
	 * 
	 * @return target node of the link
	 */
	public SankeyFXNode getTarget() {
		return target;
	}

	/**
	 * Defines the reference points of the link.
	 * 
	 * @param leftX
	 * @param leftY
	 * @param rightX
	 * @param rightY
	 * @param height
	 */
	public void setRefPoints(double leftX, double leftY, double rightX, double rightY, double height) {
		// p_0
		startPoint.setX(leftX);
		startPoint.setY(leftY);

		// Control points sit a third of the way in from each end, at that end's own y, so the band
		// leaves and enters horizontally. With leftX 0 and rightX 90 they fall at 30 and 60.
		double distance = rightX - leftX;
		// topController 1
		topCurve.setControlX1(leftX + distance / 3);
		topCurve.setControlY1(leftY);
		// topController 2
		topCurve.setControlX2(rightX - distance / 3);
		topCurve.setControlY2(rightY);
		// p_2
		topCurve.setX(rightX);
		topCurve.setY(rightY);

		// p_3
		rightLine.setY(rightY + height);

		// bottomController 1
		bottomCurve.setControlX1(rightX - distance / 3);
		bottomCurve.setControlY1(rightY + height);
		// bottomController 2
		bottomCurve.setControlX2(leftX + distance / 3);
		bottomCurve.setControlY2(leftY + height);
		// p_4
		bottomCurve.setX(leftX);
		bottomCurve.setY(leftY + height);
		
		double textHeight = valueText.getBoundsInLocal().getHeight();
		double textWidth = valueText.getBoundsInLocal().getWidth();
		
		// The text bounds are read first, so the label appears only when it fits inside the band
		// both vertically and horizontally.
		if(getChart().isShowLinkValues() && height > textHeight &&  rightX - leftX > textWidth) {
			valueText.setX((leftX+rightX-textWidth)/2);
			// Text y is the baseline. With leftY 0, rightY 100, height 20 and text height 10 this
			// gives 62.5, which is the band's centre of 60 plus a quarter of the text height.
			valueText.setY((leftY+rightY+height+textHeight/2)/2);
			// This check keeps the node from being added twice, which Group children reject.
			if(!this.getChildren().contains(valueText))
				this.getChildren().add(valueText);
			
			// The angle comes from the slope with the run scaled by 0.75. A rise of 30 over a run
			// of 40 gives atan(1), which is 45 degrees.
			valueText.setRotate(Math.atan(((rightY-leftY)/((rightX-leftX)*0.75)))*180/Math.PI);
		}else {
			getChildren().remove(valueText);
		}
		
	}

	/**
	 * Sets the color of this link. If the source and target nodes are both filled
	 * with plain colors, the link gets a gradient from the source to the target
	 * color. Otherwise the fill of the source node is used.
	 * 
	 */
	private void setColor() {
		if (source.getFill() instanceof Color && target.getFill() instanceof Color) {
			Color sourceColor = (Color) source.getFill();
			Color targetColor = (Color) target.getFill();

			// The gradient is proportional and horizontal, with the source colour at the left edge
			// and the target colour at the right.
			LinearGradient gradientColor = new LinearGradient(0, 0, 1, 0, true, CycleMethod.NO_CYCLE,
					new Stop[] { new Stop(0, sourceColor), new Stop(1, targetColor) });

			path.setFill(gradientColor);
		} else {
			path.setFill(source.getFill());
		}
		// 0.5 is the resting opacity; hovering raises it to 0.7.
		setNormalColor();
		path.setStroke(null);
	}

	/**
	 * Highlights the link by raising its opacity
	 */
	public void setDarkerColor() {
		path.setOpacity(0.7);
	}

	/**
	 * Restores the normal opacity of the link
	 */
	public void setNormalColor() {
		path.setOpacity(0.5);
	}

	/**
	 * Sets the chart property for this link
	 * 
	 * @param chart
	 */
	public void setChart(SankeyFXChart chart) {
		this.chart.setValue(chart);
	}

	/**
	 * Returns the chart for this link
	 * 
	 * @return the chart of this link
	 */
	public SankeyFXChart getChart() {
		return this.chart.get();
	}

	/**
	 * Returns the chart observable property for this link
	 * 
	 * @return the chart property
	 */
	public ReadOnlyObjectWrapper<SankeyFXChart> chartProperty() {
		return this.chart;
	}

	/**
	 * Checks if this link is connected to the node
	 * 
	 * @param node
	 * @return true if the node is the source or the target of this link
	 */
	public boolean isRelatedTo(SankeyFXNode node) {
		if (source.equals(node) || target.equals(node))
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + source.hashCode();
		result = prime * result + target.hashCode();
		result = prime * result + value.hashCode();
		result = prime * result + chart.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		if (!super.equals(obj))
			return false;
		SankeyFXLink other = (SankeyFXLink) obj;
		if (!source.equals(other.source))
			return false;
		if (!target.equals(other.target))
			return false;
		if (!value.equals(other.value))
			return false;
		if (!chart.equals(other.chart))
			return false;
		return true;
	}

}
