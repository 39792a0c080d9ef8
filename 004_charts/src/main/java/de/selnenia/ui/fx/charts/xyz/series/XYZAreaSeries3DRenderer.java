/*
 * Builds a JavaFX 3D surface for each area series by sampling it on a (resolution + 1) ×
 * (resolution + 1) grid across the view range's X and Y. Each sample is mapped to a scene point
 * through the view space, and the mesh is textured with an image that holds one colour block per
 * grid point. createVisibles wraps each mesh in a Group and registers an invalidation listener on
 * the series that rebuilds the Group's children, so later series changes replace the mesh in
 * place. Triangles are emitted in both windings so the surface shows from either side.
 */
package de.selnenia.ui.fx.charts.xyz.series;

import de.selnenia.ui.fx.charts.xyz.XYZChart3D;
import de.selnenia.ui.fx.charts.xyz.XYZDataViewRange;
import de.selnenia.ui.fx.charts.xyz.XYZViewSpace;
import de.selnenia.ui.fx.charts.xyz.axis.ItemColorPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.IntStream;

import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

public class XYZAreaSeries3DRenderer implements XYZSeries3DRenderer {
	/**
	 * Number of segments per axis; the default 100 gives 101 × 101 grid points and a 505 × 505
	 * pixel texture.
	 */
	private int resolution = 100;
	
	public int getResulution() {
		return resolution;
	}
	
	/**
	 * Values below 2 are rejected. The listener reads this field each time it runs, so a new value
	 * is used on the next rebuild.
	 */
	public void setResulution(int resolution) {
		if (resolution < 2) {
			throw new IllegalArgumentException();
		}
		this.resolution = resolution;
	}

	@Override
	public boolean canRender(XYZSeries series) {
		return series instanceof XYZAreaSeries;
	}

	@Override
	public List<Node> createVisibles(XYZChart3D chart, Collection<XYZSeries> seriesList, XYZViewSpace viewSpace) {
		// An empty collection yields null rather than an empty list.
		if (seriesList.isEmpty()) {
			return null;
		}
		
		List<Node> nodes = new ArrayList<>(seriesList.size());
		for (XYZSeries series : seriesList) {
			// The cast relies on callers passing only series accepted by canRender; any other
			// series type throws ClassCastException.
			XYZAreaSeries areaSeries = (XYZAreaSeries)series;
			
			Group g = new Group();
			g.getChildren().setAll(createNodeForSeries(areaSeries, viewSpace, chart.getItemColorPolicy(), resolution));
			// The listener captures this view space and re-reads the chart's colour policy on
			// every rebuild.
			areaSeries.setInvalidationListener((o) -> g.getChildren().setAll(createNodeForSeries(areaSeries, viewSpace, chart.getItemColorPolicy(), resolution)));
			
			nodes.add(g);
		}
		
		return nodes;
	}

	private static Node createNodeForSeries(XYZAreaSeries areaSeries, XYZViewSpace viewSpace, ItemColorPolicy itemColorPolicy, int resolution) {
		TriangleMesh mesh = new TriangleMesh();
		
		double axisLength = XYZViewSpace.getAxisLentgh();
		
		XYZDataViewRange dataViewRange = viewSpace.getViewRange();
		double startX = dataViewRange.getMinX();
		double startY = dataViewRange.getMinY();
		int xSegments = resolution;
		int ySegments = resolution;
		
		double xs[] = new double[xSegments + 1];
		double ys[] = new double[ySegments + 1];

		double xRange = dataViewRange.getMaxX() - dataViewRange.getMinX();
		double yRange = dataViewRange.getMaxY() - dataViewRange.getMinY();
		
		Point3D nullPoint = viewSpace.getAxesNullPoint();
		float minY = (float)nullPoint.getY();
		float maxY = minY + (float)axisLength;
		
		for (int x = 0; x <= xSegments; x++) {
			// Evenly spaced samples including both ends; a range of 0..10 with 100 segments gives
			// steps of 0.1.
			xs[x] = startX + xRange * ((double)x / xSegments);
		}
		for (int y = 0; y <= ySegments; y++) {
			ys[y] = startY + yRange * ((double)y / ySegments);
		}
		
		double[][][] resultZW = areaSeries.getZW(xs, ys);

		double maxZ = dataViewRange.getMaxZ();
		double maxW = dataViewRange.getMaxW();

		for (int x = 0; x <= xSegments; x++) {
			for (int y = 0; y <= ySegments; y++) {
				double itemX = xs[x];
				double itemY = ys[y];
				
				double itemZ = resultZW[x][y][0];
				double itemW = areaSeries.hasW() ? resultZW[x][y][1] : Double.NaN;

				// Z above the view maximum is clamped just above it. NaN fails this comparison and
				// passes through unchanged.
				if (itemZ > maxZ) {
					itemZ = maxZ + 0.0001;
				}

				if (itemW > maxW) {
					itemW = maxW + 0.0001;
				}

				Point3D scenePoint = viewSpace.getScenePosition(itemX, itemY, itemZ, itemW);
				// Points are appended column by column, so grid point (x, y) has index x *
				// (ySegments + 1) + y, which the face indices below depend on.
				mesh.getPoints().addAll((float)scenePoint.getX(), (float)scenePoint.getY(), (float)scenePoint.getZ());
				// Divides by segments + 1 so that each coordinate hits the left edge of its
				// 5-pixel block: x = 100 of 100 gives 100/101, which is pixel 500 of 505.
				float texX = (float)x / (xSegments + 1);
				float texY = (float)y / (ySegments + 1);
				mesh.getTexCoords().addAll(texX, texY);
			}
		}
		
		// only faces whose corners lie within the visible Y range are added, each in both windings
		for (int x = 0; x <= xSegments; x++) {
			// Column 0 is skipped because each cell joins column x - 1 with column x.
			if (x == 0) {
				continue;
			}

			for (int y = 0; y < ySegments; y++) {
				// i1/i2 are rows y and y + 1 in the previous column, and j1/j2 the same rows in
				// this column; with 100 segments, x = 1, y = 0 gives 0, 1, 101, 102.
				int i1 = ((x - 1) * (ySegments + 1)) + y;
				int i2 = i1 + 1;
				int j1 = (x * (ySegments + 1)) + y;
				int j2 = j1 + 1;

				// The scene Y of point n sits at offset n * 3 + 1 in the flat x, y, z point array.
				float i1Y = mesh.getPoints().get(i1 * 3 + 1);
				float i2Y = mesh.getPoints().get(i2 * 3 + 1);
				float j1Y = mesh.getPoints().get(j1 * 3 + 1);
				float j2Y = mesh.getPoints().get(j2 * 3 + 1);
				
				boolean someAdded = false;

				if (minY <= i1Y && i1Y <= maxY && minY <= i2Y && i2Y <= maxY && minY <= j1Y && j1Y <= maxY) {
					// Each face entry is a point index followed by a texture-coordinate index;
					// both are the same because each point has exactly one texture coordinate.
					mesh.getFaces().addAll(i2, i2, j1, j1, i1, i1);
					mesh.getFaces().addAll(i2, i2, i1, i1, j1, j1);
					someAdded = true;
				}

				if (minY <= i2Y && i2Y <= maxY && minY <= j1Y && j1Y <= maxY && minY <= j2Y && j2Y <= maxY) {
					mesh.getFaces().addAll(i2, i2, j2, j2, j1, j1);
					mesh.getFaces().addAll(i2, i2, j1, j1, j2, j2);
				}

				// If the first triangle was dropped, the cell is split along the other diagonal
				// (i1–j2). A cell whose only off-range corner is i2 or j1 therefore still gets one
				// triangle.
				if (!someAdded) {
					if (minY <= i1Y && i1Y <= maxY && minY <= j2Y && j2Y <= maxY && minY <= j1Y && j1Y <= maxY) {
						mesh.getFaces().addAll(j2, j2, j1, j1, i1, i1);
						mesh.getFaces().addAll(j2, j2, i1, i1, j1, j1);
					}

					if (minY <= i1Y && i1Y <= maxY && minY <= i2Y && i2Y <= maxY && minY <= j2Y && j2Y <= maxY) {
						mesh.getFaces().addAll(j2, j2, i1, i1, i2, i2);
						mesh.getFaces().addAll(j2, j2, i2, i2, i1, i1);
					}
				}
			}
		}
		
		MeshView mv = new MeshView(mesh);
		
		Color baseColor = XYZSeries3DRenderer.getColor(areaSeries);
		// every grid point is painted as a 5x5 pixel block of the texture
		WritableImage imgPalette = new WritableImage((xSegments + 1) * 5, (ySegments + 1) * 5);
		PixelWriter pw = imgPalette.getPixelWriter();
		IntStream.range(0, xSegments + 1).boxed().forEach((xIndex) -> {
			IntStream.range(0, ySegments + 1).boxed().forEach((yIndex) -> {
				Color wColor;
				if (areaSeries.hasW()) {
					// With swapped axes, Z drives the colour and is scaled against the Z range
					// instead of the W range.
					double minZW = viewSpace.isSwapZWAxes() ? dataViewRange.getMinZ() : dataViewRange.getMinW();
					double maxZW = viewSpace.isSwapZWAxes() ? dataViewRange.getMaxZ() : dataViewRange.getMaxW();
					double viewZW = viewSpace.isSwapZWAxes() ? resultZW[xIndex][yIndex][0] : resultZW[xIndex][yIndex][1];
					if (Double.isFinite(viewZW)) {
						wColor = itemColorPolicy.mapHpToColor(baseColor, viewZW, minZW, maxZW).deriveColor(1, 1, 1, areaSeries.getOpacityFactor());
					} else  {
						// A non-finite colour value leaves a transparent hole in the surface.
						wColor = Color.TRANSPARENT;
					}
				} else {
					wColor = baseColor.deriveColor(1, 1, 1, areaSeries.getOpacityFactor());
				}
				
				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 5; j++) {
						pw.setColor(xIndex * 5 + i, yIndex * 5 + j, wColor);
					}
				}
			});
		});
		
		
		if (areaSeries.isShowGrid()) {
			// Grid lines are drawn every resolution / 5 pixels, at least every pixel, so resolution
			// 100 gives step 20 and 505 / 20 = 25 lines per axis.
			int step = Math.max(1, resolution / 5);
			IntStream.range(0, (xSegments + 1) * 5 / step).boxed().forEach((xIndex) -> {
				IntStream.range(0, (ySegments + 1) * 5 / step).boxed().forEach((yIndex) -> {
					Color wColor = areaSeries.getGridColor();
					
					// Each grid cell paints one horizontal and one vertical run of step pixels
					// from its corner, forming the lines.
					for (int i = 0; i < step; i++) {
						pw.setColor(xIndex * step + i, yIndex * step, wColor);
						pw.setColor(xIndex * step, yIndex * step + i, wColor);
					}
				});
			});
		}
		
		PhongMaterial material = new PhongMaterial();
		// The texture is used as the diffuse map, so the per-point colours and grid lines appear
		// on the mesh.
		material.setDiffuseMap(imgPalette);
		mv.setMaterial(material);
		
		return mv;
	}
}
