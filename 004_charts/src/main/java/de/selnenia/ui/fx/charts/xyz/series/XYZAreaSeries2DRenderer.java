/*
 * Draws an area series on a 2D XYZ chart as a tinted grid, value isolines and, when the series is
 * being edited, its outline. drawXYZSeries samples the series on a regular grid over the visible
 * X/Y range and fills each grid cell with a colour for its mean Z or W value. For each requested
 * isoline level it passes that same grid to drawIsoLine. drawIsoLine finds where the level crosses
 * the cell sides (Edge), links crossings that share a cell into segments (IsoPathPart), and chains
 * them into polylines with toLines before stroking and labelling them.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import de.selnenia.ui.formats.NumberFormats;
import de.selnenia.ui.fx.charts.xyz.XYZChart2D;
import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;
import de.selnenia.ui.fx.charts.xyz.axis.ItemColorPolicy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class XYZAreaSeries2DRenderer implements XYZSeries2DRenderer {

    /**
     * Number of grid cells per axis, so the series is sampled at resolution + 1 positions in X and
     * in Y; for example, 100 gives 101 × 101 samples and 100 × 100 filled cells.
     */
    private int resolution = 100;
    /**
     * Number of isoline levels per axis, spread evenly from the view range minimum to its maximum
     * with both ends included.
     */
    private int isoLines = 10;

    @Override
    public boolean canRender(XYZSeries series) {
        return series instanceof XYZAreaSeries;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getIsoLines() {
        return isoLines;
    }

    public void setIsoLines(int isoLines) {
        this.isoLines = isoLines;
    }

    @Override
    public void drawXYZSeries(XYZChart2D chart, XYZSeries series, GraphicsContext ctx, XYZChart2D.DrawBounds drawBounds) {
        XYZAreaSeries areaSeries = (XYZAreaSeries) series;
        // The outline with handles is drawn only when this exact instance is the chart's edit-area
        // series.
        boolean editArea = areaSeries == chart.getEditAreaSeries();
        Color baseColor = XYZSeries2DRenderer.getColor(series);
        // The outer save/restore pairs with the restore in the final finally block, so stroke,
        // fill and font changes made here stay out of the caller's context.
        ctx.save();
        try {
            ItemColorPolicy zAxisIsolineColorPolicy = chart.getZAxisColorPolicy();
            ItemColorPolicy wAxisIsolineColorPolicy = chart.getWAxisColorPolicy();
            // Sample coordinates are computed once and shared by the cell fill and every isoline
            // pass.
            double[] xs = new double[resolution + 1];
            double[] ys = new double[resolution + 1];
            XYZDataViewRange viewRange = drawBounds.getViewRange();
            for (int xStep = 0; xStep <= resolution; xStep++) {
                // Evenly spaced from minX at step 0 to maxX at step resolution; with min 0, max 10
                // and resolution 5 this gives 0, 2, 4, 6, 8, 10.
                xs[xStep] = viewRange.getMinX() + xStep / (double) resolution * (viewRange.getMaxX() - viewRange.getMinX());
            }
            for (int yStep = 0; yStep <= resolution; yStep++) {
                ys[yStep] = viewRange.getMinY() + yStep / (double) resolution * (viewRange.getMaxY() - viewRange.getMinY());
            }
            // zws is indexed [xStep][yStep][k], where k 0 is Z and k 1 is W when the series
            // supplies W.
            double[][][] zws = areaSeries.getZW(xs, ys);

            ctx.save();
            try {
                // Index 0 is used whenever each sample carries only one value, since there is then
                // no W entry to read.
                boolean useZ = chart.isDeriveItemColorFromZAxis() || zws[0][0].length == 1; // nur Z anzeigen wenn keine W Werte oder explizit gewünscht
                int zwIndex = useZ ? 0 : 1;
                final ItemColorPolicy areaColorPolicy;
                if ( useZ ) {
                    // A colour policy set on the series takes precedence over the chart-wide one;
                    // if both are null, the cell fill is skipped entirely.
                    areaColorPolicy = series.getZAxisColorPolicy() != null ? series.getZAxisColorPolicy() : chart.getZAxisColorPolicy();
                } else {
                    areaColorPolicy = series.getWAxisColorPolicy() != null ? series.getWAxisColorPolicy() : chart.getWAxisColorPolicy();
                }
                if ( areaColorPolicy != null ) {
                    for (int x = 0; x < xs.length - 1; x++) {
                        for (int y = 0; y < ys.length - 1; y++) {
                            double v00 = zws[x][y][zwIndex];
                            double v01 = zws[x][y + 1][zwIndex];
                            double v10 = zws[x + 1][y][zwIndex];
                            double v11 = zws[x + 1][y + 1][zwIndex];
                            // Each cell is coloured by the plain mean of its four corner samples;
                            // corners 1, 2, 3 and 6 give 3.0.
                            double v = (v00 + v01 + v10 + v11) / 4.0;
                            // A NaN or infinite corner makes the mean non-finite, so that cell
                            // stays empty, as do cells whose mean lies outside the visible Z or W
                            // range.
                            boolean drawRect = Double.isFinite(v) && (
                                    useZ ? (viewRange.getMinZ() <= v && v <= viewRange.getMaxZ()) : (viewRange.getMinW() <= v && v <= viewRange.getMaxW())
                            );

                            if ( drawRect ) {
                                Color vColor = areaColorPolicy.mapHpToColor(baseColor, v,
                                        useZ ? viewRange.getMinZ() : viewRange.getMinW(),
                                        useZ ? viewRange.getMaxZ() : viewRange.getMaxW());
                                // The policy's colour keeps its RGB but gets a fixed alpha of 0.3,
                                // so isolines and the chart beneath remain visible.
                                ctx.setFill(new Color(vColor.getRed(), vColor.getGreen(), vColor.getBlue(), 0.3));

                                Point2D p00 = drawBounds.domainToDraw(new Point2D(xs[x], ys[y]));
                                Point2D p01 = drawBounds.domainToDraw(new Point2D(xs[x], ys[y + 1]));
                                Point2D p10 = drawBounds.domainToDraw(new Point2D(xs[x + 1], ys[y]));
                                Point2D p11 = drawBounds.domainToDraw(new Point2D(xs[x + 1], ys[y + 1]));

                                // The corners are listed in the order 00, 01, 11, 10, which walks
                                // around the cell instead of crossing it.
                                ctx.fillPolygon(
                                        new double[]{p00.getX(), p01.getX(), p11.getX(), p10.getX()},
                                        new double[]{p00.getY(), p01.getY(), p11.getY(), p10.getY()},
                                        4
                                );
                            }
                        }
                    }

                }
            } finally {
                ctx.restore();
            }

            // Z and W isolines for the same index i are drawn in the same pass; each is gated by
            // its own chart flag and uses the chart's axis colour policy, not the series one.
            for (int i = 0; i < isoLines; i++)  {

                if ( chart.isShowZIsolines() ){
                    // With isoLines 10 and a Z range of 0 to 90, i = 0..9 gives levels 0, 10, …,
                    // 90.
                    double z = viewRange.getMinZ() + (viewRange.getMaxZ() - viewRange.getMinZ()) * ((double)i/(double)(isoLines -1));
                    Color zColor = zAxisIsolineColorPolicy.mapHpToColor(baseColor, z, viewRange.getMinZ(), viewRange.getMaxZ());
                    drawIsoLine(ctx, drawBounds, zColor, xs, ys, zws, z, true);
                }

                if ( chart.isShowWIsolines()) {
                    double w = viewRange.getMinW() + (viewRange.getMaxW() - viewRange.getMinW()) * ((double) i / (double) (isoLines - 1));
                    Color wColor = wAxisIsolineColorPolicy.mapHpToColor(baseColor, w, viewRange.getMinW(), viewRange.getMaxW());
                    drawIsoLine(ctx, drawBounds, wColor, xs, ys, zws, w, false);
                }
            }

            // Area Borders
            if ( editArea && areaSeries.getXYAreaBounds() != null ) {
                ctx.save();
                try {
                    // Handles are white squares with a dark orange border, and the outline uses
                    // the same dark orange.
                    ctx.setFill(Color.WHITE);
                    ctx.setStroke(Color.DARKORANGE);
                    XYAreaBounds bounds = areaSeries.getXYAreaBounds();
                    int pointIndex = 0;
                    Point2D domainPoint;
                    Point2D drawPoint;
                    ctx.beginPath();
                    // Vertices are joined in list order, and closePath adds the segment from the
                    // last vertex back to the first.
                    for (Point2D point : bounds.getPoints()) {
                        domainPoint = point;
                        drawPoint = drawBounds.domainToDraw(domainPoint);
                        drawPoint.add(drawPoint);
                        if (pointIndex == 0) {
                            ctx.moveTo(drawPoint.getX(), drawPoint.getY());
                        } else {
                            ctx.lineTo(drawPoint.getX(), drawPoint.getY());
                        }
                        // Each vertex gets a 6 × 6 pixel square centred on it, drawn while the
                        // path is still being built.
                        ctx.fillRect(drawPoint.getX()-3, drawPoint.getY()-3, 6,6);
                        ctx.strokeRect(drawPoint.getX()-3, drawPoint.getY()-3, 6,6);
                        pointIndex++;
                    }
                    ctx.closePath();
                    ctx.stroke();
                } finally {
                    ctx.restore();
                }
            }

        } finally {
            ctx.restore();
        }
    }

    /**
     * Traces the contour where the chosen value (Z if useZ, else W) equals v over the sampled
     * grid, strokes each traced polyline and writes the formatted value of v onto it.
     */
    private static void drawIsoLine(GraphicsContext ctx, XYZChart2D.DrawBounds drawBounds, Color strokeColor, double[] xs, double[] ys, double[][][] zws, double v, boolean useZ) {
        // A contour needs at least one cell, so at least two columns and two rows of samples are
        // required.
        if ( zws == null || zws.length < 2) {
            return;
        }
        if ( zws[0].length < 2) {
            return;
        }
        // A W contour needs a second value per sample; Z-only data draws no W isolines.
        if (!useZ && zws[0][0].length < 2) {
            return;
        }
        ctx.save();
        try {

            // Each grid edge crossed by the level contributes one Edge with its crossing point;
            // vertical edges join (x, y) and (x, y + 1), horizontal edges join (x, y) and (x + 1,
            // y).
            LinkedList<Edge> vPoints = new LinkedList<>();
            for (int xStep = 0; xStep < xs.length; xStep++) {
                for (int yStep = 0; yStep < ys.length; yStep++) {
                    // The last row has no vertical edge above it and the last column has no
                    // horizontal edge to its right, which keeps yStep + 1 and xStep + 1 within the
                    // arrays.
                    if (yStep < ys.length - 1) {
                        Edge eV = Edge.vertEdge(xs, ys, zws, xStep, yStep, v, useZ);
                        if (eV.vPoint != null) vPoints.add(eV);
                    }
                    if (xStep < xs.length - 1) {
                        Edge eV = Edge.horzEdge(xs, ys, zws, xStep, yStep, v, useZ);
                        if (eV.vPoint != null) vPoints.add(eV);
                    }
                }
            }

            ctx.setStroke(strokeColor);

            LinkedList<IsoPathPart> parts = new LinkedList<>();

            // Each edge is compared only with edges still in the list, so each pair is tested
            // once; the cost grows with the square of the crossing count.
            while (!vPoints.isEmpty()) {
                Edge e = vPoints.removeFirst();
                for (Edge n : vPoints) {
                    boolean drawLine = false;
                    // Two vertical edges bound the same cell when they are one column apart in the
                    // same row, and two horizontal edges do so when they are one row apart in the
                    // same column.
                    if ( e.vertical && n.vertical ) {
                        if ( Math.abs(e.xC - n.xC) == 1 && e.yC == n.yC ) drawLine = true;
                    } else if ( !e.vertical && !n.vertical) {
                        if ( e.xC == n.xC && Math.abs(e.yC - n.yC) == 1 ) drawLine = true;
                    } else {
                        // ein Vert. und ein Horz.
                        if (e.vertical) {
                            // es bleiben nur noch n.xC = e.xC || n.xC = e.xC + 1 || n.yC = e.yC || n.yC = e.yC-1
                            if (( e.xC == n.xC && e.yC == n.yC ) || ( e.xC == n.xC && e.yC == n.yC-1 ) ||
                                    (e.xC == n.xC+1 && e.yC == n.yC) || (e.xC == n.xC+1 && e.yC == n.yC-1) ) drawLine = true;
                        } else {
                            // n.xC == e.xC | n.xC == e.xC - 1 | n.yC = e.yC | | n.yC = e.yC + 1
                            if (( e.xC == n.xC && e.yC == n.yC ) || ( e.xC == n.xC && e.yC == n.yC+1 ) ||
                                    (e.xC == n.xC-1 && e.yC == n.yC) || (e.xC == n.xC-1 && e.yC == n.yC+1) ) drawLine = true;
                        }
                    }
                    // Every pair of crossed sides of one cell yields a segment; a cell crossed on
                    // two sides gets one segment, and a cell crossed on all four sides gets six.
                    if ( drawLine ) {
                        parts.add(new IsoPathPart(e.vPoint, n.vPoint));
                    }
                } // for Neibhbours in vPoints

            }

            // Segments from neighbouring cells meet at the same crossing point, so chaining by
            // endpoint equality rebuilds continuous polylines.
            List<LinkedList<Point2D>> lines = toLines(parts);

            ctx.setFont(new Font(10));
            for (LinkedList<Point2D> line : lines) {
                Point2D firstPoint = null;
                Point2D lastPoint = null;
                ctx.beginPath();
                for (Point2D p : line) {
                    Point2D drawPoint = drawBounds.domainToDraw(p);
                    if ( firstPoint == null ) {
                        ctx.moveTo(drawPoint.getX(), drawPoint.getY());
                        firstPoint = p;
                    } else {
                        ctx.lineTo(drawPoint.getX(), drawPoint.getY());
                        lastPoint = p;
                    }
                }

                ctx.stroke();

                if ( firstPoint != null && lastPoint != null ) {

                    String text = NumberFormats.getOptimalFormat(v).format(v);
                    // The label width is estimated at 4 pixels per character; "12.5" gives 16.
                    double expectedTextLength = 8 * (text.length() / 2d);

                    // Vom Start/End-Punkt ein Stück nach innen zählen, bis Textbreite*0.5 + Offset Länge erreicht ist
                    double length = 0;
                    // The label sits 10 pixels past half its width from the line end for Z and 40
                    // pixels for W, so Z and W labels for the same index i start at different
                    // distances.
                    double textMargin = useZ ? 10 : 40;

                    // The walk starts from whichever end has the smaller Y in domain coordinates.
                    Iterator<Point2D> iterator = (firstPoint.getY() < lastPoint.getY()) ? line.iterator() : line.descendingIterator();
                    Point2D currentPoint = drawBounds.domainToDraw(iterator.next());
                    Point2D prevPoint = currentPoint;
                    while( iterator.hasNext()) {
                        prevPoint = currentPoint;
                        currentPoint  = drawBounds.domainToDraw(iterator.next());

                        // Length is summed in drawing pixels between successive points, stopping
                        // at the first point where the target distance is reached.
                        length += Math.sqrt(Math.pow(currentPoint.getX() - prevPoint.getX(),2) + Math.pow(currentPoint.getY() - prevPoint.getY(),2));

                        if ( length >= expectedTextLength / 2 + textMargin ) {
                            break;
                        }
                    }
                    // The overshoot past the target; with the 16-pixel label, target 8 + 10 = 18,
                    // and segments of 10 and 12 pixels give 22, so the overshoot is 4.
                    double lengthPart =  length - (expectedTextLength / 2 + textMargin ); // Strecke, um die currentPoint auf der Strecke zurückgenommen werden muss
                    double pathPartLength = Math.sqrt(Math.pow(currentPoint.getX() - prevPoint.getX(),2) + Math.pow(currentPoint.getY() - prevPoint.getY(),2));

                    // In that example 4 / 12 = 1/3, so the label centre lies one third of the way
                    // back from the current point towards the previous one.
                    double pathPartRel = lengthPart/pathPartLength;

                    Point2D centerPoint  = new Point2D(
                            currentPoint.getX() - (currentPoint.getX() - prevPoint.getX()) * pathPartRel,
                            currentPoint.getY() - (currentPoint.getY() - prevPoint.getY()) * pathPartRel
                            ) ;


                    // atan returns angles from −90° to 90°, so the rotated label never appears
                    // upside down whatever the segment's direction.
                    double angle = 180* Math.atan( (currentPoint.getY() - prevPoint.getY()) / (currentPoint.getX() - prevPoint.getX())) / Math.PI;
                    ctx.save();
                    try {
                        ctx.translate(centerPoint.getX(), centerPoint.getY());
                        ctx.rotate(angle);
                        // The text is centred horizontally on the anchor and drawn 5 pixels above
                        // the line after rotation.
                        ctx.fillText(text, 0 - expectedTextLength / 2 , - 5);
                    } finally {
                        ctx.restore();
                    }
                }
            }
        } finally {
            ctx.restore();
        }
    }

    /**
     * Marks one grid edge crossed by the contour: xC and yC are the indices of the edge's first
     * sample, and vertical says which of the two edges starting there it is.
     */
    private static class Edge {

        private final boolean vertical;
        private final int xC;
        private final int yC;
        /**
         * Crossing point in domain coordinates; null when the level does not cross this edge.
         */
        private final Point2D vPoint;

        public Edge(Point2D zPoint, int xC, int yC, boolean vertical) {
            this.vPoint = zPoint;
            this.xC = xC;
            this.yC = yC;
            this.vertical = vertical;
        }

        /**
         * Finds where the level v crosses the vertical edge from (xC, yC) to (xC, yC + 1) by
         * linear interpolation along Y; any exception returns null instead of an Edge.
         */
        public static Edge vertEdge(double[] xs, double[] ys, double[][][] zws, int xC, int yC, double v, boolean useZ) {
            try {
                double p1X = xs[xC];
                double p1Y = ys[yC];
                double value1 = zws[xC][yC][useZ ? 0 : 1];
                double p2Y = ys[yC + 1];
                double value2 = zws[xC][yC + 1][useZ ? 0 : 1];
                Point2D zPoint;
                // When both ends equal v, the whole edge lies on the contour and its midpoint
                // stands for it.
                if (value1 == v && value2 == v) {
                    zPoint = new Point2D(xs[xC], (p1Y + p2Y) / 2);
                } else {
                    // The rising test includes its ends but the falling one excludes them, and NaN
                    // samples fail both, so those edges record no crossing; with values 2 and 6, v
                    // = 3 and Y from 0 to 4, the crossing is at Y = 1.
                    if (value1 <= v && v <= value2 || value1 > v && v > value2) {
                        // ein Punkt zwischenletzt
                        double yZ = p1Y + (p2Y - p1Y) * ((v - value1) / (value2 - value1));
                        zPoint = new Point2D(xs[xC], yZ);
                    } else {
                        // kein Schnittpunkt
                        zPoint = null;
                    }
                }
                return new Edge(zPoint, xC, yC, true);
            } catch ( Exception e ) {
                return null;
            }
        }

        /**
         * Horizontal counterpart of vertEdge: it interpolates along X between (xC, yC) and (xC +
         * 1, yC) and is not wrapped in a try block.
         */
        public static Edge horzEdge(double[] xs, double[] ys, double[][][] zws, int xC, int yC, double v, boolean useZ) {
            double p1X = xs[xC];
            double value1 = zws[xC][yC][useZ ? 0 : 1];
            double p2X = xs[xC + 1];
            double value2 = zws[xC + 1][yC][useZ ? 0 : 1];
            Point2D zPoint;
            if (value1 == v && value2 == v) {
                zPoint = new Point2D((p1X + p2X) / 2, ys[yC]);
            } else {
                if (value1 <= v && v <= value2 || value1 > v && v > value2) {
                    // ein Punkt zwischenletzt
                    double xZ = p1X + (p2X - p1X) * ((v - value1) / (value2 - value1));
                    zPoint = new Point2D(xZ, ys[yC]);
                } else {
                    // kein Schnittpunkt
                    zPoint = null;
                }
            }
            return new Edge(zPoint, xC, yC, false);
        }

    }

    /**
     * Setzt alle Abschnitte zu Linien (=Liste von Punkten) zusammen.
     */
    private static List<LinkedList<Point2D>> toLines(LinkedList<IsoPathPart> parts) {

        // Greedy chaining: a line starts from the first remaining segment and grows at either end,
        // one matching segment per pass, until no segment matches.
        List<LinkedList<Point2D>> lines = new LinkedList<>();

        Point2D p1 = null;
        Point2D p2 = null;
        LinkedList<Point2D> line = null;

        while(!parts.isEmpty()) {

            // p1 and p2 track the line's current first and last points, so only segments touching
            // an end can extend it.
            if ( line == null ) {
                line = new LinkedList<>();
                IsoPathPart firstPart = parts.removeFirst();
                line.add(firstPart.p1);
                line.add(firstPart.p2);
                p1 = firstPart.p1;
                p2 = firstPart.p2;
            }

            IsoPathPart used = null;
            // Point2D.equals compares coordinates exactly, so segments join only where their
            // endpoints are the same computed crossing.
            for (IsoPathPart part : parts) {
                if ( part.p1.equals(p2)) {
                    line.add(part.p2);
                    p2 = part.p2;
                    used = part;
                    break;
                } else
                if ( part.p2.equals(p2) ) {
                    line.add(part.p1);
                    p2 = part.p1;
                    used = part;
                    break;
                } else
                if ( part.p1.equals(p1) ) {
                    line.addFirst(part.p2);
                    p1 = part.p2;
                    used = part;
                    break;
                } else
                if ( part.p2.equals(p1) ) {
                    line.addFirst(part.p1);
                    p1 = part.p1;
                    used = part;
                    break;
                }
            }

            // A pass that finds no match ends the line; the loop then starts a new one from the
            // next remaining segment.
            if ( used != null ) {
                parts.remove(used);
            } else {
                lines.add(line);
                line = null;
            }
        }
        // The last line under construction is still open when the segments run out and must be
        // added here.
        if ( line != null ) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * One straight piece of a contour inside a single cell, joining two edge crossings in domain
     * coordinates.
     */
    private static class IsoPathPart {
        private final Point2D p1;
        private final Point2D p2;

        public IsoPathPart(Point2D p1, Point2D p2) {
            this.p1 = p1;
            this.p2 = p2;
        }
    }

}
