package de.selnenia.ui.fx.shapes;

import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.CullFace;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

/**
 * A (truncated) cone built from a mesh. Like a Cylinder it is centred on its origin along the Y
 * axis: the circle of radius1 lies at y = height / 2, the circle of radius2 at y = -height / 2, so
 * with radius2 = 0 the tip points to negative Y. Both ends are closed.
 */
public class Cone extends MeshView {

	private final float height;

	public Cone(int divisions, float radius1, float radius2, float height, Color color) {
		this.height = height;
		TriangleMesh mesh = new TriangleMesh();
		mesh.getTexCoords().addAll(0, 0);
		// Vertex 2i lies on the radius1 circle, 2i + 1 on the radius2 circle; the last two are the
		// centres of both ends.
		for (int i = 0; i < divisions; i++) {
			double angle = 2.0 * Math.PI * i / divisions;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			mesh.getPoints().addAll(radius1 * cos, height / 2.0f, radius1 * sin);
			mesh.getPoints().addAll(radius2 * cos, -height / 2.0f, radius2 * sin);
		}
		int center1 = 2 * divisions;
		int center2 = center1 + 1;
		mesh.getPoints().addAll(0, height / 2.0f, 0);
		mesh.getPoints().addAll(0, -height / 2.0f, 0);
		for (int i = 0; i < divisions; i++) {
			int a1 = 2 * i, a2 = a1 + 1;
			int b1 = 2 * ((i + 1) % divisions), b2 = b1 + 1;
			mesh.getFaces().addAll(a1, 0, b1, 0, a2, 0);
			mesh.getFaces().addAll(a2, 0, b1, 0, b2, 0);
			mesh.getFaces().addAll(center1, 0, b1, 0, a1, 0);
			mesh.getFaces().addAll(center2, 0, a2, 0, b2, 0);
		}
		setMesh(mesh);
		setCullFace(CullFace.NONE);
		setMaterial(new PhongMaterial(color));
	}

	public float getHeight() {
		return height;
	}
}
