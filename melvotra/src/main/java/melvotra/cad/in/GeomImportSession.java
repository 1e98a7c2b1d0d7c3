package melvotra.cad.in;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.objs.GeneralPoly;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.IPointOptimizer;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.NGon;
import melvotra.geometry.objs.PolyLine;
import melvotra.geometry.objs.Quad;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.transform.MatrixXform;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.DisplayGeomBuilder;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.scene3d.geom.MatChannel;
import melvotra.units.UnitDouble;
import melvotra.util.IPropertySet;

/**
 * An import session that builds geometry from the calls of a CAD reader: points are taken through the current model
 * transform and from the source length unit to the destination one; each node's faces and lines become a
 * {@link melvotra.scene3d.geom.DisplayGeom} coloured by the current colour and material; a geometry block
 * (beginGeom..endGeom) is a child node wherever it is referenced. Curves, text and metafiles are left to the reader
 * to tessellate (their calls answer false).
 */
public class GeomImportSession implements IGeomImportSession {
    /** When set, a node within a node adds its geometry to the outer node instead of being a child of it. */
    public static final IPropertySet.Prop<Boolean> COMBINE_NODES = new IPropertySet.Prop<>("GeomImportSession.COMBINE_NODES", false);

    /** Told what the session did not import. */
    public interface ICallback {
        void warning(String msg);
    }

    /** Maps the channels of {@link IImportSession.MatlChannel} to material channels; null: not kept. */
    private static final MatChannel[] s_channels = {null, MatChannel.DIFFUSE, MatChannel.NORMAL, MatChannel.BUMP,
            MatChannel.SPECULAR, MatChannel.REFLECTION, null, MatChannel.OPACITY, MatChannel.EMISSIVE};

    private static class Material implements IMaterial, Serializable {
        final String name;
        MatAttrs attrs;

        Material(String name, MatAttrs attrs) {
            this.name = name;
            this.attrs = attrs;
        }

        @Override
        public IMatAttrs getAttributes() {
            return attrs;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static class NodeBuilder {
        final long id;
        final String name;
        final NodeProps props;
        final DisplayGeomBuilder geom = new DisplayGeomBuilder();
        final List<Node> children = new ArrayList<>();

        NodeBuilder(long id, String name, NodeProps props) {
            this.id = id;
            this.name = name;
            this.props = props;
        }

        Node finish() {
            return new Node(id, name, TransformUtil.IDENTITY, props, geom.finish().toDisplay(), children);
        }
    }

    private final ICallback d_callback;
    private final double d_scale;
    private final boolean d_combine;
    private final boolean d_replaceMaterials;
    private final IPointOptimizer d_pool;
    private final Deque<Matrix4d> d_xforms = new ArrayDeque<>();
    private final Deque<NodeBuilder> d_nodes = new ArrayDeque<>();
    private final Map<Long, Node> d_blocks = new HashMap<>();
    private final Map<Integer, Material> d_materials = new LinkedHashMap<>();
    private long d_nextId = 1;
    private Material d_matl = null;
    private int d_matlId;
    private Color d_color = Color.WHITE;
    private IPrimProps d_props = null;

    public GeomImportSession(ICallback callback, IPropertySet props) {
        d_callback = callback;
        d_scale = props.get(SRC_LENGTH_UNIT) == null ? 1.0 : UnitDouble.convert(1.0, props.get(SRC_LENGTH_UNIT), props.get(DST_LENGTH_UNIT));
        d_combine = props.get(COMBINE_NODES);
        d_replaceMaterials = props.get(REPLACE_IDENTICAL_MATERIALS);
        d_pool = props.get(POINT_OPTIMIZER).get();
        pushBlock(-1L);
    }

    /** Begins a node of geometry in its own coordinates: the root, or a block that references place. */
    private long pushBlock(long id) {
        Matrix4d identity = new Matrix4d();
        identity.setIdentity();
        d_xforms.push(identity);
        d_nodes.push(new NodeBuilder(id, "", new NodeProps()));
        return id;
    }

    /** The point at ix of the flat array through the current transform, in the destination unit. */
    private Point3d point(double[] flatverts, int ix) {
        Point3d p = new Point3d(flatverts[3 * ix], flatverts[3 * ix + 1], flatverts[3 * ix + 2]);
        d_xforms.peek().transform(p);
        p.scale(d_scale);
        return d_pool.getExisting(p);
    }

    /** All points of the flat array, through the current transform, in the destination unit. */
    private Point3d[] points(double[] flatverts) {
        Point3d[] pts = new Point3d[flatverts.length / 3];
        for (int i = 0; i < pts.length; ++i)
            pts[i] = point(flatverts, i);
        return pts;
    }

    private void add(IGeom geom) {
        if (d_props == null)
            d_props = new IPrimProps.GenericProps(d_color, d_matl, 1, IPrimProps.DEF_STIPPLE, 1, 0);
        d_nodes.peek().geom.add(geom, d_props, Elements.NONE);
    }

    private void addFace(int faceOrient, IPolygon face) {
        add(faceOrient == FaceOrient.CW.ordinal() ? face.flipOrient() : face);
    }

    @Override
    public Collection<IMaterial> getMaterials() {
        return new ArrayList<>(new LinkedHashSet<>(d_materials.values()));
    }

    @Override
    public Collection<Node> finalizeGeom() {
        NodeBuilder root = d_nodes.getLast();
        List<Node> result = new ArrayList<>(root.children);
        DisplayGeom dg = root.geom.finish().toDisplay();
        if (dg != DisplayGeom.EMPTY)
            result.add(0, new Node(root.id, root.name, TransformUtil.IDENTITY, root.props, dg, Collections.emptyList()));
        return result;
    }

    @Override
    public void beginMaterial(int id, String name, boolean twoSided) {
        d_matl = new Material(name, twoSided ? new MatAttrs() : new MatAttrs().apply(IMatAttrs.OPTIONS, IMatAttrs.OPT_ONESIDED));
        d_matlId = id;
        d_materials.put(id, d_matl);
    }

    @Override
    public void endMaterial() {
        if (d_replaceMaterials)
            for (Material m : d_materials.values())
                if (m != d_matl && m.attrs.equals(d_matl.attrs)) {
                    d_materials.put(d_matlId, m);
                    break;
                }
        d_matl = null;
        d_props = null;
    }

    @Override
    public void setMatlChnlColor(int chnl, int r, int g, int b) {
        if (s_channels[chnl] != null)
            d_matl.attrs = d_matl.attrs.applyColor(s_channels[chnl], new Color(r, g, b));
    }

    @Override
    public void setMatlChnlMap(int chnl, double blendFactor, int uTiling, int vTiling, String filename, String uvSet) {
        d_callback.warning(String.format("Texture map %s of material %s not imported.", filename, d_matl));
    }

    @Override
    public void setMatlChnlParams(int chnl, double... params) {
    }

    @Override
    public void pushModelTransform(double[] xform) {
        Matrix4d m = new Matrix4d(d_xforms.peek());
        m.mul(new Matrix4d(xform));
        d_xforms.push(m);
    }

    @Override
    public void popModelTransform() {
        d_xforms.pop();
    }

    @Override
    public long beginNode(String name, NodeProps props) {
        d_nodes.push(new NodeBuilder(d_nextId++, name, props));
        return d_nodes.peek().id;
    }

    @Override
    public void endNode() {
        NodeBuilder nb = d_nodes.pop();
        NodeBuilder parent = d_nodes.peek();
        if (d_combine && parent != d_nodes.getLast()) {
            parent.geom.add(nb.geom.finish());
            parent.children.addAll(nb.children);
        } else
            parent.children.add(nb.finish());
    }

    /** Begins a block of geometry, in its own coordinates, that references place. */
    @Override
    public long beginGeom() {
        return pushBlock(d_nextId++);
    }

    @Override
    public void endGeom() {
        Node block = d_nodes.pop().finish();
        d_blocks.put(block.id, block);
        d_xforms.pop();
    }

    @Override
    public void endSession() {
    }

    @Override
    public void setCurrentColor(int r, int g, int b, int a) {
        d_color = new Color(r, g, b, a);
        d_props = null;
    }

    @Override
    public void setCurrentMatl(int id) {
        d_matl = d_materials.get(id);
        d_props = null;
    }

    /** Places the block with the current transform (its points are in the destination unit, so is the offset), on
     *  the current node's layer. */
    @Override
    public void insertReference(long id) {
        Node block = d_blocks.get(id);
        Matrix4d m = new Matrix4d(d_xforms.peek());
        m.m03 *= d_scale;
        m.m13 *= d_scale;
        m.m23 *= d_scale;
        d_nodes.peek().children.add(new Node(id, block.name, new MatrixXform(m), d_nodes.peek().props, block.dg, block.children));
    }

    @Override
    public void polygonOut(double[] flatverts, double[] uvs, double[] normal) {
        Point3d[] pts = points(flatverts);
        if (pts.length >= 3)
            add(new NGon(pts));
    }

    @Override
    public void polylineOut(double[] flatverts) {
        Point3d[] pts = points(flatverts);
        if (pts.length >= 2)
            add(new PolyLine(pts));
    }

    /** Each face of the list is its point count and the indices of its points; a negative count is a hole in the
     *  face before it. */
    @Override
    public void shellProc(int faceOrient, double[] flatverts,
            int[] faceList,
            double[] uvs, String[] uvSetNames, int[] uvSets,
            int normalMapping, double[] flatNormals, int[] normalFaceList,
            int creaseMapping, boolean[] creases, int[] creaseFaceList,
            int[] materials) {
        List<Point3d[]> loops = new ArrayList<>();
        for (int i = 0; i < faceList.length; ) {
            Point3d[] loop = new Point3d[Math.abs(faceList[i++])];
            for (int k = 0; k < loop.length; ++k)
                loop[k] = point(flatverts, faceList[i++]);
            loops.add(loop);
            if (i == faceList.length || faceList[i] > 0) {
                addFace(faceOrient, loops.size() == 1 ? new NGon(loops.get(0)) : new GeneralPoly(loops.toArray(new Point3d[0][])));
                loops.clear();
            }
        }
    }

    @Override
    public void meshProc(int faceOrient, int rows, int cols, double[] flatverts, boolean[] creases) {
        for (int r = 0; r + 1 < rows; ++r)
            for (int c = 0; c + 1 < cols; ++c)
                addFace(faceOrient, new Quad(point(flatverts, r * cols + c), point(flatverts, r * cols + c + 1),
                        point(flatverts, (r + 1) * cols + c + 1), point(flatverts, (r + 1) * cols + c)));
    }

    @Override
    public boolean circleProc(double[] center, double radius, double[] normal, double[] extrusion) {
        return false;
    }

    @Override
    public void metafileProc(double[] origin, double[] u, double[] v) {
    }

    @Override
    public boolean circularArcProc(double[] center, double radius, double[] normal, double[] startVector, double sweepAngle, int arcType, double[] extrusion) {
        return false;
    }

    @Override
    public boolean circularArcProc(double[] firstPoint, double[] secondPoint, double[] thirdpoint, int arcType, double[] extrusion) {
        return false;
    }

    @Override
    public boolean ellipticalArcProc(double[] center, double[] majorAxis, double majorRadius, double[] minorAxis, double minorRadius, double[] normal, double startAngle, double endAngle, double[] endPointOverrides, int arcType, double[] extrusion) {
        return false;
    }

    @Override
    public boolean plineProc(double elevation, double[] verts2d, double[] bulges, double[] widths, int[] segTypes, double thickness, double[] normal, boolean isClosed, double[] planeXform, int segStart, int numSegs) {
        return false;
    }

    @Override
    public boolean textProc(double[] position, double[] direction, double[] upVector, String msg, boolean raw, int style, double[] extrusion) {
        return false;
    }
}
