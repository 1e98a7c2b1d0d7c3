/*
 * Builds a renderable from individual points, lines, triangles and quads whose data is streamed to
 * a native object one call at a time, each tagged with an integer method code. The add overloads
 * without a Color take one of three Java-side defaults. The Java side also tracks visibility and
 * whether any primitive was added since the last resetData. Triangles and quads carry a face
 * normal computed here from their first three vertices.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.io.nativexfer.Native;

public class GenericActor extends Object3D implements IRenderable {
	private static final int resetData = 0;
	private static final int finalizeData = 1;
	private static final int setSelectionKey = 2;
	private static final int setVisible = 3;
	private static final int setTexture = 4;
	private static final int setLineStipplePattern = 5;
	private static final int setPolygonStipplePattern = 6;
	private static final int addPoint = 7;
	private static final int addLine = 8;
	private static final int addQuad = 9;
	private static final int addTriangle = 10;
	private static final int addTexturedQuad = 11;
	private static final int setTransform = 12;
	private static final int setCullFrontFace = 13;
	private static final int setWireframe = 14;
	private static final int setLineWidth = 15;
	private static final int setOpacity = 16;
	private static final int setColor = 17;
	private static final int setPointSize = 18;
	private static final Color DEF_LINE_COLOR = new Color(0.0f, 1.0f, 0.0f, 1.0f);
	private static final Color DEF_POLY_COLOR = new Color(0.5f, 0.5f, 0.5f, 1.0f);
	private static final Color DEF_POINT_COLOR = new Color(1.0f, 0.0f, 0.0f, 1.0f);
	/**
	 * Per-kind defaults for the add overloads without a Color; changing them affects only
	 * primitives added afterwards.
	 */
	private Color d_lineColor = DEF_LINE_COLOR;
	private Color d_polyColor = DEF_POLY_COLOR;
	private Color d_pointColor = DEF_POINT_COLOR;
	private boolean d_visible = true;
	/**
	 * True after construction or resetData, false once any point, line, triangle or quad has been
	 * added.
	 */
	private boolean d_empty = true;
	private int d_selectionKey;

	public GenericActor() {
	}

	protected GenericActor(Integer key, long cptr) {
		super(key, cptr);
	}

	@Override
	public Class resolveNativeClass() {
		return GenericActor.class;
	}

	public void resetData() {
		Native.manager.execMethod(GenericActor.class, this, resetData);
		d_empty = true;
	}

	public void finalizeData() {
		Native.manager.execMethod(GenericActor.class, this, finalizeData);
	}

	public boolean isEmpty() {
		return d_empty;
	}

	public Object getData() {
		return null;
	}

	public void setSelectionKey(int key) {
		d_selectionKey = key;
	}

	public int getSelectionKey() {
		return d_selectionKey;
	}

	@Override
	public void setVisible(boolean visible) {
		// A repeat of the current state sends nothing to the native side.
		if (visible == d_visible) {
			return;
		}
		d_visible = visible;
		Native.manager.execMethod(GenericActor.class, this, setVisible, visible);
	}

	@Override
	public boolean isVisible() {
		return d_visible;
	}

	public void setLineStipplePattern(int factor, short pattern) {
		Native.manager.execMethod(GenericActor.class, this, setLineStipplePattern, factor, pattern);
	}

	public void setPolygonStipplePattern(byte[] pattern) {
		// The array length goes ahead of the bytes in the argument list.
		Native.manager.execMethod(GenericActor.class, this, setPolygonStipplePattern, pattern.length, pattern);
	}

	/**
	 * Color.getComponents fills red, green, blue and alpha in that order, e.g. DEF_POLY_COLOR
	 * gives 0.5, 0.5, 0.5, 1.0.
	 */
	private final float[] getComps(Color c) {
		final float[] color = new float[4];
		c.getComponents(color);
		return color;
	}

	public void setFaceColor(Color c) {
		d_polyColor = c;
	}

	public void setEdgeColor(Color c) {
		d_lineColor = c;
	}

	public void setVertexColor(Color c) {
		d_pointColor = c;
	}

	public void setColor(Color c) {
		// Unlike the face, edge and vertex color setters, this sends the color to the native side
		// at once instead of storing a default.
		Native.manager.execMethod(GenericActor.class, this, setColor, getComps(c));
	}

	public void addPoint(Point3d p) {
		addPoint(p, d_pointColor);
	}

	public void addPoint(Point3d p, Color c) {
		Native.manager.execMethod(GenericActor.class, this, addPoint, getComps(c), p.x, p.y, p.z);
		d_empty = false;
	}

	public void addLine(Point3d p1, Point3d p2) {
		addLine(p1, p2, d_lineColor);
	}

	public void addLine(Point3d p1, Point3d p2, Color c) {
		Native.manager.execMethod(GenericActor.class, this, addLine, getComps(c), p1.x, p1.y, p1.z, p2.x, p2.y, p2.z);
		d_empty = false;
	}

	public void addTriangle(Point3d p1, Point3d p2, Point3d p3) {
		addTriangle(p1, p2, p3, d_polyColor);
	}

	public void addTriangle(Point3d p1, Point3d p2, Point3d p3, Color c) {
		final Vector3d normal = calcNormal(p1, p2, p3);

		// Arguments go as color components, then the normal, then the three vertices' coordinates
		// in order.
		Native.manager.execMethod(GenericActor.class, this, addTriangle, getComps(c), normal.x, normal.y, normal.z, p1.x,
				p1.y, p1.z, p2.x, p2.y, p2.z, p3.x, p3.y, p3.z);
		d_empty = false;
	}

	public void addQuad(Point3d p1, Point3d p2, Point3d p3, Point3d p4) {
		addQuad(p1, p2, p3, p4, d_polyColor);
	}

	public void addQuad(Point3d p1, Point3d p2, Point3d p3, Point3d p4, Color c) {
		// Only p1, p2 and p3 set the normal, so a quad whose p4 lies off their plane still gets
		// the first triangle's normal.
		final Vector3d normal = calcNormal(p1, p2, p3);

		Native.manager.execMethod(GenericActor.class, this, addQuad, getComps(c), normal.x, normal.y, normal.z, p1.x,
				p1.y, p1.z, p2.x, p2.y, p2.z, p3.x, p3.y, p3.z, p4.x, p4.y, p4.z);
		d_empty = false;
	}

	public void addTexturedQuad(Point3d p1, Point3d p2, Point3d p3, Point3d p4, Point2D t1, Point2D t2, Point2D t3,
			Point2D t4) {
	}

	/**
	 * Takes the cross product of p2 - p1 and p3 - p1 and scales it to unit length: for p1 =
	 * (0,0,0), p2 = (1,0,0), p3 = (0,1,0) that is (1,0,0) × (0,1,0) = (0,0,1). Swapping p2 and p3
	 * flips it to (0,0,-1), so winding order picks the side the normal faces. Collinear points
	 * give a zero cross product with no direction.
	 */
	private static Vector3d calcNormal(Point3d p1, Point3d p2, Point3d p3) {
		final Vector3d v1 = new Vector3d();
		v1.sub(p2, p1);

		final Vector3d v2 = new Vector3d();
		v2.sub(p3, p1);

		final Vector3d normal = new Vector3d();
		normal.cross(v1, v2);
		normal.normalize();
		return normal;
	}

	public void addTriangleStrip(Point3d[] points, Color c) {
	}

	public void setTransform(Matrix4d xform) {
	}

	public void setCullFrontFace(boolean cull) {
		Native.manager.execMethod(GenericActor.class, this, setCullFrontFace, cull);
	}

	public void setWireframe(boolean wireframe) {
		Native.manager.execMethod(GenericActor.class, this, setWireframe, wireframe);
	}

	public void setPointSize(double pointSize) {
		Native.manager.execMethod(GenericActor.class, this, setPointSize, pointSize);
	}

	public void setLineWidth(double lineWidth) {
		Native.manager.execMethod(GenericActor.class, this, setLineWidth, lineWidth);
	}

	public void setOpacity(double opacity) {
		Native.manager.execMethod(GenericActor.class, this, setOpacity, opacity);
	}
}
