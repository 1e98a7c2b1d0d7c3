package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.Containment;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;

/** Indexed vertices forming primitives of one type:
 *  0 points, 1 line segments, 2 triangles, 3 polygons of a fixed vertex count. */
public class Mesh implements IGeom {
    static final long serialVersionUID = 1l;
    
    private static final int[] s_vertsPerType = {1, 2, 3, 4};
    
    public final Point3d[] vertices;
    public final int[] indices;
    public final byte primtype;
    private final int d_vertsPerPrim;
    
    public Mesh(Point3d[] vertices, int[] indices, byte primtype) {
        this(vertices, indices, primtype, s_vertsPerType[primtype]);
    }
    
    public Mesh(Point3d[] vertices, int[] indices, byte primtype, int vertsPerPrim) {
        this.vertices = vertices;
        this.indices = indices;
        this.primtype = primtype;
        this.d_vertsPerPrim = vertsPerPrim;
    }
    
    @Override
    public Mesh optimize(IPointOptimizer pool) {
        final Point3d[] verts = new Point3d[vertices.length];
        boolean changed = false;
        for (int m = 0; m < verts.length; ++m) {
            verts[m] = pool.getExisting(vertices[m]);
            changed |= verts[m] != vertices[m];
        }
        return changed ? new Mesh(verts, indices, primtype, d_vertsPerPrim) : this;
    }
    
    @Override
    public IDOF getDOF() {
        return IDOF.FREE;
    }
    
    @Override
    public IDOF getRetainingDOF() {
        return IDOF.FREE;
    }
    
    @Override
    public Mesh transform(TransformInfo ti, int options) {
        if (ti.isIdentity()) return this;
        final Matrix4d xform = ti.getMatrix();
        final Point3d[] verts = new Point3d[vertices.length];
        for (int m = 0; m < verts.length; ++m) verts[m] = Util3D.xform(xform, vertices[m]);
        return new Mesh(verts, indices, primtype, d_vertsPerPrim);
    }
    
    @Override
    public boolean isAxisAlignedBlock(TransformInfo parentXform) {
        return false;
    }
    
    @Override
    public boolean isShell() {
        return true;
    }
    
    @Override
    public boolean canExplode() {
        return true;
    }
    
    @Override
    public Collection<IGeom> explode(Collection<IGeom> prims) {
        prims.addAll(getPrimitives());
        return prims;
    }
    
    @Override
    public void find(ITest<AABox> tester, IResult<? super IPrimitive> result) {
        for (final IPrimitive prim : getPrimitives()) {
            final Containment c = tester.test(prim.getBoundingBox(new AABox()));
            if (c.positive) result.mark(prim, c);
        }
    }
    
    @Override
    public void getAll(IResult<? super IPrimitive> result) {
        for (final IPrimitive prim : getPrimitives()) result.mark(prim, Containment.INSIDE);
    }
    
    public int getNumVertsPerPrim() {
        return d_vertsPerPrim;
    }
    
    /** Returns the number of primitives whose type is in the IPrimitive type mask */
    @Override
    public int getNumPrims(int types) {
        final int type = primtype == 0 ? IPrimitive.POINT : primtype == 1 ? IPrimitive.CURVE : IPrimitive.FACE;
        if ((types & type) == 0 || d_vertsPerPrim == 0) return 0;
        return indices.length / d_vertsPerPrim;
    }
    
    /** Returns the primitives as geometry objects */
    public List<IPrimitive> getPrimitives() {
        final int num = d_vertsPerPrim == 0 ? 0 : indices.length / d_vertsPerPrim;
        final List<IPrimitive> prims = new ArrayList<>(num);
        for (int m = 0, ix = 0; m < num; ++m, ix += d_vertsPerPrim) {
            switch (primtype) {
                case 0: prims.add(new Point(vertices[indices[ix]])); break;
                case 1: prims.add(new LineSeg(vertices[indices[ix]], vertices[indices[ix + 1]])); break;
                case 2: prims.add(new Triangle(vertices[indices[ix]], vertices[indices[ix + 1]], vertices[indices[ix + 2]])); break;
                default:
                    final Point3d[] pts = new Point3d[d_vertsPerPrim];
                    for (int n = 0; n < pts.length; ++n) pts[n] = vertices[indices[ix + n]];
                    prims.add(new NGon(pts));
            }
        }
        return prims;
    }
    
    @Override
    public AABox getBoundingBox(AABox aabb) {
        for (final int ix : indices) aabb.add(vertices[ix]);
        return aabb;
    }
    
    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
        for (final IPrimitive prim : getPrimitives()) {
            prim.pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
        }
    }
    
    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
        for (final IPrimitive prim : getPrimitives()) {
            prim.pickBox(source, filter, region, isects);
        }
    }
    
    /** Joins meshes of one primitive type into one */
    public static Mesh merge(Mesh... meshes) {
        if (meshes.length == 1) return meshes[0];
        int numVerts = 0, numIxes = 0;
        for (final Mesh m : meshes) {
            numVerts += m.vertices.length;
            numIxes += m.indices.length;
        }
        final Point3d[] verts = new Point3d[numVerts];
        final int[] ixes = new int[numIxes];
        int voff = 0, ioff = 0;
        for (final Mesh m : meshes) {
            System.arraycopy(m.vertices, 0, verts, voff, m.vertices.length);
            for (final int ix : m.indices) ixes[ioff++] = ix + voff;
            voff += m.vertices.length;
        }
        return meshes.length == 0 ? new Mesh(verts, ixes, (byte) 1)
            : new Mesh(verts, ixes, meshes[0].primtype, meshes[0].d_vertsPerPrim);
    }
}
