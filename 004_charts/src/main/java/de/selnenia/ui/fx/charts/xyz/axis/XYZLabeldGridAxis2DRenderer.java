/*
 * Draws a 2D chart's axes onto a canvas in a fixed order: it clears the four margins around the
 * plot area, draws the L-shaped axis lines and their arrowheads, then tick marks with value labels
 * and dashed grid lines, and finally the axis titles. The plot area is the canvas minus the axes
 * insets from the draw bounds, and all positions inside it come from mapping data values through
 * the draw bounds. Every pass runs inside one save/restore of the graphics context.
 */
package de.selnenia.ui.fx.charts.xyz.axis;

import de.selnenia.ui.fx.charts.xyz.XYZChart2D;
import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;

import java.text.DecimalFormat;

import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class XYZLabeldGridAxis2DRenderer implements XYZAxis2DRenderer {

  @Override
  public void drawXYZAxes(final GraphicsContext ctx,
      final XYZChart2D chart2d,
      final XYZChart2D.DrawBounds drawBounds) {
    // The save/restore pair keeps the stroke, fill, font, dashes and the translate/rotate done for
    // the y title from leaking into later drawing on the same context.
    ctx.save();
    try {
      XYZAxes axes = chart2d.getAxes();

      // The four clearRect calls wipe the top, bottom, left and right margins, leaving the plot
      // interior untouched, so the axis drawing never stacks on earlier margin content.
      Insets axesInsets = drawBounds.getAxesInsets();
      //first clear area
      ctx.clearRect(0, 0, drawBounds.getCanvasWidth(), axesInsets.getTop());
      ctx.clearRect(0, drawBounds.getCanvasHeigth() - axesInsets.getBottom(), drawBounds.getCanvasWidth(), axesInsets.getBottom());
      ctx.clearRect(0, 0, axesInsets.getLeft(), drawBounds.getCanvasHeigth());
      ctx.clearRect(drawBounds.getCanvasWidth() - axesInsets.getRight(), 0, axesInsets.getRight(), drawBounds.getCanvasHeigth());

      // Only the stroke is set here, so the arrowheads are filled with whatever fill colour the
      // context holds at this point.
      ctx.setStroke(Color.BLACK);
      ctx.setLineWidth(1);

      //draw the axes
      drawAxesLines(ctx, drawBounds);

      //draw arrows
      drawArrows(ctx, drawBounds);

      //Draw ticks
      drawTicks(ctx, axes, drawBounds, chart2d.getXAxisTickStep(), chart2d.getYAxisTickStep());

      //draw Axe labels
      drawAxesLabels(ctx, axes, drawBounds);
    } finally {
      ctx.restore();
    }
  }

  /**
   * One path runs from the top of the y axis down to the bottom-left plot corner, then right to
   * the end of the x axis; canvas y grows downward, so the top inset marks the upper end.
   */
  private void drawAxesLines(final GraphicsContext ctx, final XYZChart2D.DrawBounds drawBounds) {
    Insets axesInsets = drawBounds.getAxesInsets();

    double height = drawBounds.getCanvasHeigth();
    double width = drawBounds.getCanvasWidth();

    ctx.beginPath();
    ctx.moveTo(axesInsets.getLeft(), axesInsets.getTop());
    ctx.lineTo(axesInsets.getLeft(), height - axesInsets.getBottom());
    ctx.lineTo(width - axesInsets.getRight(), height - axesInsets.getBottom());
    ctx.stroke();
  }

  /**
   * Each head has its tip on an axis end, with its sides spread ARROW_WIDTH across and
   * ARROW_LENGTH back. The Bezier curve's control points sit ARROW_RADIUS nearer the tip, which
   * bends the base inward.
   */
  private void drawArrows(final GraphicsContext ctx, final XYZChart2D.DrawBounds drawBounds) {
    Insets axesInsets = drawBounds.getAxesInsets();

    double height = drawBounds.getCanvasHeigth();
    double width = drawBounds.getCanvasWidth();

    ctx.beginPath();
    ctx.moveTo(axesInsets.getLeft(), axesInsets.getTop());
    ctx.lineTo(axesInsets.getLeft() - ARROW_WIDTH, axesInsets.getTop() + ARROW_LENGTH);
    ctx.bezierCurveTo(axesInsets.getLeft(), axesInsets.getTop() + ARROW_LENGTH - ARROW_RADIUS, axesInsets.getLeft(), axesInsets.getTop() + ARROW_LENGTH - ARROW_RADIUS, axesInsets.getLeft() + ARROW_WIDTH,
        axesInsets.getTop() + ARROW_LENGTH);
    ctx.closePath();
    ctx.fill();
    ctx.stroke();

    ctx.beginPath();
    ctx.moveTo(width - axesInsets.getRight(), height - axesInsets.getBottom());
    ctx.lineTo(width - axesInsets.getRight() - ARROW_LENGTH, height - axesInsets.getBottom() - ARROW_WIDTH);
    ctx.bezierCurveTo(width - axesInsets.getRight() - ARROW_LENGTH + ARROW_RADIUS, height - axesInsets.getBottom(), width - axesInsets.getRight() - ARROW_LENGTH + ARROW_RADIUS,
        height - axesInsets.getBottom(), width - axesInsets.getRight() - ARROW_LENGTH, height - axesInsets.getBottom() + ARROW_WIDTH);
    ctx.closePath();
    ctx.fill();
    ctx.stroke();
  }

  /**
   * The tick targets are pixel spacings: plot width divided by the target gives the tick count, at
   * least 1. For example, a 600 px plot with target 100 asks for 6 ticks.
   */
  private void drawTicks(final GraphicsContext ctx,
      final XYZAxes axes,
      final XYZChart2D.DrawBounds drawBounds,
      final int xTickStepTarget,
      final int yTickStepTarget) {
    XYZDataViewRange viewRange = drawBounds.getViewRange();
    Insets axesInsets = drawBounds.getAxesInsets();
    double height = drawBounds.getCanvasHeigth();
    double width = drawBounds.getCanvasWidth();

    //x ticks
    double xAxisRange = viewRange.getMaxX() - viewRange.getMinX();
    int xAxisTickCount = Math.max((int) ((width - axesInsets.getLeft() - axesInsets.getRight()) / xTickStepTarget), 1);
    double xTickStep = XYZAxis2DRenderer.getLinearAxisTickStep(xAxisRange, xAxisTickCount);

    ctx.setFont(new Font(12));
    ctx.setFill(Color.BLACK);

    // The first tick is the smallest step multiple not below minX. For example, minX -3.7 with
    // step 2 gives ceil(-1.85) * 2 = -2. A NaN step makes xTick NaN, so the loop draws nothing.
    double xTick = Math.ceil(viewRange.getMinX() / xTickStep) * xTickStep;
    // The format is picked from the larger absolute bound, so every label on the axis shares one
    // format.
    DecimalFormat optimalXAxisFormat = axes.getXAxis()
        .getNumberFormatter()
        .getDecimalFormat(Math.max(Math.abs(viewRange.getMinX()), Math.abs(viewRange.getMaxX())));

    while (xTick < viewRange.getMaxX()) {
      final Point2D xTop = drawBounds.domainToDraw(new Point2D(xTick, viewRange.getMaxY()));
      final Point2D xBottom = drawBounds.domainToDraw(new Point2D(xTick, viewRange.getMinY()));

      // draw ticks
      ctx.setStroke(Color.BLACK);
      ctx.setLineWidth(1);
      // Calling it with no arguments clears the dashes left by the previous grid line; otherwise
      // every tick after the first would be dashed.
      ctx.setLineDashes();

      // draw x tick bottom ticks
      ctx.strokeLine(xBottom.getX(), xBottom.getY(), xBottom.getX(), xBottom.getY() + 5);
      final String text = optimalXAxisFormat.format(xTick);
      // The label moves left by 3 px per character, roughly half its width at 12 px. For example,
      // "100" moves left 9 px and sits 20 px below the axis.
      ctx.fillText(text, xBottom.getX() - 12 * (text.length() / 4.0), xBottom.getY() + 20);

      // draw verticals

      ctx.setStroke(Color.GRAY);
      ctx.setLineWidth(0.5);
      ctx.setLineDashes(10, 10);
      ctx.strokeLine(xBottom.getX(), xBottom.getY(), xTop.getX(), xTop.getY());

      xTick = xTick + xTickStep;
    }

    //y ticks
    double yAxisRange = viewRange.getMaxY() - viewRange.getMinY();
    int yAxisTickCount = Math.max((int) ((height - axesInsets.getTop() - axesInsets.getBottom()) / yTickStepTarget), 1);
    double yTickStep = XYZAxis2DRenderer.getLinearAxisTickStep(yAxisRange, yAxisTickCount);

    double yTick = Math.ceil(viewRange.getMinY() / yTickStep) * yTickStep;
    DecimalFormat optimalYAxisFormat = axes.getYAxis()
        .getNumberFormatter()
        .getDecimalFormat(Math.max(Math.abs(viewRange.getMinY()), Math.abs(viewRange.getMaxY())));
    while (yTick < viewRange.getMaxY()) {
      final Point2D yLeft = drawBounds.domainToDraw(new Point2D(viewRange.getMinX(), yTick));
      final Point2D yRight = drawBounds.domainToDraw(new Point2D(viewRange.getMaxX(), yTick));

      // draw ticks
      ctx.setStroke(Color.BLACK);
      ctx.setLineWidth(1);
      ctx.setLineDashes();
      // draw y values left side
      ctx.strokeLine(yLeft.getX(), yLeft.getY(), yLeft.getX() - 5, yLeft.getY());
      final String text = optimalYAxisFormat.format(yTick);
      // The y label ends about 20 px left of the tick, moved a further 3 px per character. The +4
      // lowers the baseline to roughly centre the text on the tick.
      ctx.fillText(text, yLeft.getX() - 12 * (text.length() / 4.0) - 20, yLeft.getY() + 4);
      // The next tick is taken before the grid line is drawn, but the line still uses yLeft and
      // yRight from the current tick.
      yTick = yTick + yTickStep;
      // draw horizontals

      ctx.setStroke(Color.GRAY);
      ctx.setLineWidth(0.5);
      ctx.setLineDashes(10, 10);
      ctx.strokeLine(yLeft.getX(), yLeft.getY(), yRight.getX(), yRight.getY());
    }
  }

  /**
   * Each title is the name, or "" for null, plus " [unit]" when the unit isn't blank. A null name
   * with unit "m" yields " [m]", which isn't blank, so it is drawn.
   */
  private void drawAxesLabels(final GraphicsContext ctx, final XYZAxes axes, final XYZChart2D.DrawBounds drawBounds) {
    String xAxisLabel = axes.getXAxis().getName();
    if (xAxisLabel == null) {
      xAxisLabel = "";
    }
    if (axes.getXAxis().getMeasuringUnit() != null && !axes.getXAxis().getMeasuringUnit().isBlank()) {
      xAxisLabel = String.format("%s [%s]", xAxisLabel, axes.getXAxis().getMeasuringUnit());
    }

    String yAxisLabel = axes.getYAxis().getName();
    if (yAxisLabel == null) {
      yAxisLabel = "";
    }
    if (axes.getYAxis().getMeasuringUnit() != null && !axes.getYAxis().getMeasuringUnit().isBlank()) {
      yAxisLabel = String.format("%s [%s]", yAxisLabel, axes.getYAxis().getMeasuringUnit());
    }

    //draw axis labels
    Insets axesInsets = drawBounds.getAxesInsets();

    ctx.setFont(Font.font("System Regular", FontWeight.BOLD, 14));
    ctx.setFill(Color.BLACK);

    if (!xAxisLabel.isBlank()) {
      // The x title is centred under the plot and sits 50 px below the x axis, shifted left 3.5 px
      // per character.
      double x = axesInsets.getLeft() + (drawBounds.getCanvasWidth() - axesInsets.getLeft() - axesInsets.getRight()) / 2d;
      double y = (drawBounds.getCanvasHeigth() - axesInsets.getBottom()) + 50;
      ctx.fillText(xAxisLabel, x - 14.0 * xAxisLabel.length() / 4.0, y);
    }
    if (!yAxisLabel.isBlank()) {
      double x = axesInsets.getLeft() - 50;
      double y = axesInsets.getTop() + (drawBounds.getCanvasHeigth() - axesInsets.getTop() - axesInsets.getBottom()) / 2;
      // After the translate and the -90 rotation, the text reads bottom to top around the centre
      // of the left margin. The negative offset moves its start down by about half its length. The
      // restore in drawXYZAxes undoes the transform.
      ctx.translate(x, y);
      ctx.rotate(-90);
      ctx.fillText(yAxisLabel, 0 - 14.0 * yAxisLabel.length() / 4.0, 0);
    }
  }
}
