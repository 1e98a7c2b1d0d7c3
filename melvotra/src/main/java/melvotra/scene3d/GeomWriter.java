package melvotra.scene3d;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.objs.ICurve;
import melvotra.geometry.objs.IFace;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.Point;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.util.Pair;

/**
 * Writes display geometry, materials and textures in the renderer's format. Objects that the reader resolves by
 * reference (materials, textures, images) go through {@link ObjectOutput#writeObject}, so the output decides how
 * they are referenced.
 * <p>
 * Geometry: the version, the number of primitives, then each primitive: its kind (face, curve, point), its
 * properties (colour, options, edge width and stipple, material) and its points in world space (and triangle or
 * segment indices for faces and curves).
 */
public class GeomWriter {
	public static final int CURR_VERSION = 1;

	private static final byte FACE = 0, CURVE = 1, POINT = 2, OTHER = 3;

	public static void write(ObjectOutput out, IGeomNode node, IPropsSrc props, double curveError, double faceError)
			throws IOException {
		final List<Pair<Matrix4d, IPrimitive>> prims = new ArrayList<>();
		for (Pair<TransformInfo, IGeom> leaf : node.quickFlatten()) {
			final Matrix4d xform = leaf.v1.xform.toMatrix(false);
			leaf.v2.getAll((prim, ctmt) -> prims.add(new Pair<>(xform, prim)));
		}
		out.writeInt(CURR_VERSION);
		out.writeInt(prims.size());
		for (int i = 0; i < prims.size(); ++i) {
			final Matrix4d xform = prims.get(i).v1;
			final IPrimitive prim = prims.get(i).v2;
			final IPrimProps pp = props.get(i);
			if (prim instanceof IFace) {
				out.writeByte(FACE);
				writeProps(out, pp);
				writeMesh(out, xform, ((IFace)prim).triangulate(faceError));
			} else if (prim instanceof ICurve) {
				out.writeByte(CURVE);
				writeProps(out, pp);
				writeMesh(out, xform, ((ICurve)prim).getSegments(curveError));
			} else if (prim instanceof Point) {
				out.writeByte(POINT);
				writeProps(out, pp);
				writePoint(out, xform, ((Point)prim).loc);
			} else {
				out.writeByte(OTHER);
				writeProps(out, pp);
			}
		}
	}

	private static void writeProps(ObjectOutput out, IPrimProps pp) throws IOException {
		writeColor(out, pp.getColor());
		out.writeInt(pp.getOptions());
		out.writeDouble(pp.getEdgeWidth());
		out.writeInt(pp.getEdgeStipple());
		out.writeObject(pp.getMaterial());
	}

	private static void writeMesh(ObjectOutput out, Matrix4d xform, Mesh mesh) throws IOException {
		out.writeByte(mesh.primtype);
		out.writeInt(mesh.vertices.length);
		for (Point3d p : mesh.vertices) {
			writePoint(out, xform, p);
		}
		out.writeInt(mesh.indices.length);
		for (int ix : mesh.indices) {
			out.writeInt(ix);
		}
	}

	private static void writePoint(ObjectOutput out, Matrix4d xform, Point3d p) throws IOException {
		final Point3d wp = new Point3d(p);
		xform.transform(wp);
		out.writeDouble(wp.x);
		out.writeDouble(wp.y);
		out.writeDouble(wp.z);
	}

	private static void writeColor(ObjectOutput out, Color c) throws IOException {
		out.writeBoolean(c != null);
		if (c != null) {
			out.writeInt(c.getRGB());
		}
	}

	/** Writes the attributes of a material. */
	public static void write(ObjectOutput out, IMaterial mat) throws IOException {
		write(out, mat.getAttributes());
	}

	/** Writes material attributes: the options, then for each channel its colour, fade and texture. */
	public static void write(ObjectOutput out, IMatAttrs attrs) throws IOException {
		out.writeInt(attrs.getOptions());
		for (MatChannel chnl : MatChannel.values()) {
			writeColor(out, attrs.getColor(chnl));
			out.writeDouble(attrs.getFade(chnl));
			out.writeObject(attrs.getTexture(chnl));
		}
	}

	/** Writes a texture: its image (as an object), mode, wrap, border colour and UV set. */
	public static void write(ObjectOutput out, Texture tex) throws IOException {
		out.writeObject(tex.image);
		out.writeInt(tex.mode.ordinal());
		out.writeInt(tex.wrap.ordinal());
		writeColor(out, tex.borderColor);
		out.writeUTF(tex.uvSet == null ? "" : tex.uvSet);
	}
}
