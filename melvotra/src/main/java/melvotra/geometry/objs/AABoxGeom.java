package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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

/** Axis-aligned solid box.
 *  The swizzle is an orientation code of the box's faces, kept through transforms. */
public class AABoxGeom implements IGeom {
    private static final long serialVersionUID = 1L;
    
    public final Point3d min;
    public final Point3d max;
    public final short swizzle;
    
    public AABoxGeom(Point3d min, Point3d max, short swizzle) {
        this.min = min;
        this.max = max;
        this.swizzle = swizzle;
    }
    
    public AABoxGeom(AABox box) {
        this(box.getMin(), box.getMax(), (short) 0);
    }
    
    /** The six faces, counter-clockwise seen from outside */
    public List<IPolygon> getFaces() {
        final Point3d[] c = new AABox(min, max).getVerts(false); // mmm Mmm MMm mMm mmM MmM MMM mMM
        final List<IPolygon> faces = new ArrayList<>(6);
        faces.add(new Quad(c[0], c[3], c[2], c[1])); // bottom
        faces.add(new Quad(c[4], c[5], c[6], c[7])); // top
        faces.add(new Quad(c[0], c[1], c[5], c[4])); // front (y min)
        faces.add(new Quad(c[1], c[2], c[6], c[5])); // right (x max)
        faces.add(new Quad(c[2], c[3], c[7], c[6])); // back (y max)
        faces.add(new Quad(c[3], c[0], c[4], c[7])); // left (x min)
        return faces;
    }
    
    @Override
    public AABoxGeom optimize(IPointOptimizer pool) {
        final Point3d nmin = pool.getExisting(min), nmax = pool.getExisting(max);
        return nmin == min && nmax == max ? this : new AABoxGeom(nmin, nmax, swizzle);
    }
    
    @Override
    public AABox getBoundingBox(AABox aabb) {
        return aabb.add(min, max);
    }
    
    @Override
    public IDOF getDOF() {
        return IDOF.FREE;
    }
    
    @Override
    public IDOF getRetainingDOF() {
        return IDOF.ALIGNED;
    }
    
    /** Stays a box under axis-aligned transforms, else becomes a solid of its faces */
    @Override
    public IGeom transform(TransformInfo ti, int options) {
        if (ti.isIdentity()) return this;
        if (ti.isAccepted(IDOF.ALIGNED)) {
            final AABox box = new AABox(Util3D.xform(ti.getMatrix(), min), Util3D.xform(ti.getMatrix(), max));
            return new AABoxGeom(box.getMin(), box.getMax(), swizzle);
        }
        final List<IGeom> faces = new ArrayList<>(6);
        for (final IPolygon face : getFaces()) faces.add(face.transform(ti, options));
        return new SolidGeom(new GeomGroup(faces));
    }
    
    @Override
    public boolean isAxisAlignedBlock(TransformInfo parentXform) {
        return parentXform.isAccepted(IDOF.ALIGNED);
    }
    
    @Override
    public boolean isShell() {
        return false;
    }
    
    @Override
    public int getNumPrims(int types) {
        return (types & IPrimitive.FACE) != 0 ? 6 : 0;
    }
    
    @Override
    public boolean canExplode() {
        return true;
    }
    
    @Override
    public Collection<IGeom> explode(Collection<IGeom> prims) {
        prims.addAll(getFaces());
        return prims;
    }
    
    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
        if (!tester.test(getBoundingBox(new AABox())).positive) return;
        for (final IPolygon face : getFaces()) face.pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
    }
    
    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
        for (final IPolygon face : getFaces()) face.pickBox(source, filter, region, isects);
    }
    
    @Override
    public void find(ITest<AABox> tester, IResult<? super IPrimitive> result) {
        for (final IPolygon face : getFaces()) {
            final Containment c = tester.test(face.getBoundingBox(new AABox()));
            if (c.positive) result.mark(face, c);
        }
    }
    
    @Override
    public void getAll(IResult<? super IPrimitive> result) {
        for (final IPolygon face : getFaces()) result.mark(face, Containment.INSIDE);
    }
}
