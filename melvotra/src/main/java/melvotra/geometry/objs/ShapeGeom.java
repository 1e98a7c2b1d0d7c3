/*
 * Wraps a java.awt Shape drawn in a local 2D plane (z = 0) together with a local-to-world matrix,
 * so that it can act as 3D geometry. Most queries (box picking, search, enumeration, ray picking)
 * first explode the shape into primitives. An Area becomes one AreaFace, and any other shape
 * becomes one ShapeCurve for each moveto-delimited subpath. Each primitive holds both the forward
 * matrix and its inverse. Ray picking maps the ray into local coordinates with the inverse, works
 * in 2D on the path segments, and maps each result back to world with the forward matrix. The
 * shape is transient and final, so serialization writes and restores it by hand.
 */
package melvotra.geometry.objs;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.AreaUtil;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.Inter2D;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.geometry.ShapeUtil;
import melvotra.geometry.Spline2D;
import melvotra.geometry.Util;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;
import melvotra.util.Pair;
import melvotra.util.theUtil;

/**
 * A geometric shape. The shape is kept in local 2D coordinates and placed
 * in the world by an external transform object.
 */
public class ShapeGeom implements IGeom
{
    static final long serialVersionUID = 1;

    /** Shape geometry. */
    transient public final Shape shape;
    /** Transform from local geometry coordinates to world coordinates. */
    public final Matrix4d lwXform;

    /** Transform from world coordinates to geometry coordinates. */
    private transient SoftReference<Matrix4d> d_wlXform;

    public ShapeGeom(Shape shape, Matrix4d lwXform)
    {
        this.shape = shape;
        this.lwXform = lwXform;
    }

    /**
     * The plane becomes the local z = 0 plane, so shape coordinates are measured within it.
     */
    public ShapeGeom(Shape shape, Plane3d plane)
    {
        this(shape, Util.getLocalToWorldXform(plane));
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // This writes lwXform, the only non-transient field. The shape follows through ShapeUtil,
        // and readObject must read the two parts in this same order.
        out.defaultWriteObject();

        ShapeUtil.writeShape(out, shape);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        Shape shape = ShapeUtil.readShape(in);
        try
        {
            // Shape is final, so it cannot be assigned after construction; it is set reflectively
            // instead. Any failure is rethrown as IOException, so deserialization fails rather
            // than yielding an object with a null shape.
            theUtil.assignFinalField(this, ShapeGeom.class, "shape", shape);
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    private static Matrix4d invert(Matrix4d xform)
    {
        // The copy keeps the caller's matrix unchanged, because Matrix4d.invert works in place.
        Matrix4d invert = new Matrix4d(xform);
        invert.invert();
        return invert;
    }

    /**
     * Returns the cached inverse while it is still reachable; otherwise it recomputes the inverse
     * and re-caches it. The result is shared with the cache and with primitives built by explode,
     * so callers must not modify it. There is no locking, so concurrent first calls may each
     * compute their own inverse.
     */
    public Matrix4d getWLXform()
    {
        Matrix4d wlxform = d_wlXform != null ? d_wlXform.get() : null;
        if (wlxform == null)
            d_wlXform = new SoftReference<>(wlxform = invert(lwXform));
        return wlxform;
    }

    @Override
    public boolean isAxisAlignedBlock(TransformInfo parentXform)
    {
        return false;
    }

    @Override
    public boolean isShell()
    {
        return true;
    }

    @Override
    public IGeom optimize(IPointOptimizer pool)
    {
        return this;
    }

    @Override
    public AABox getBoundingBox(AABox aabb)
    {
        // The bounds are taken after mapping the shape to world coordinates, then merged into the
        // caller's box, which is also the return value.
        AABox box = ShapeUtil.getBounds(shape, lwXform);
        aabb.add(box);
        return aabb;
    }

    @Override
    public IDOF getDOF()
    {
        return IDOF.INVERTIBLE;
    }

    @Override
    public IDOF getRetainingDOF()
    {
        return IDOF.INVERTIBLE;
    }

    @Override
    public IGeom transform(TransformInfo ti, int options)
    {
        if (ti.isIdentity())
            return this;

        // Composes T * lwXform, so a point goes from local to the old world frame, then through T.
        // The shape is reused unchanged, and the new object computes its own inverse when first
        // needed.
        Matrix4d newXform = new Matrix4d(ti.getMatrix());
        newXform.mul(lwXform);
        return new ShapeGeom(shape, newXform);
    }

    /**
     * types is a bit mask: bit 1 asks for faces and bit 2 for curves, matching getPrimType of
     * AreaFace and ShapeCurve. An Area counts as one face, and its curve bit is never checked. Any
     * other shape counts the subpaths that have at least one segment after their moveto. For
     * example, moveto, lineto, lineto, moveto, moveto, lineto gives 2: the first run is counted at
     * the second moveto, the empty run is skipped at the third, and the last run is counted after
     * the loop.
     */
    @Override
    public int getNumPrims(int types)
    {
        if (shape instanceof Area)
            return (types & 1) != 0 ? 1 : 0;

        if ((types & 2) != 0)
        {
            int numCurves = 0;
            int currNumSegments = 0;

            double[] coords = new double[6];
            PathIterator it = shape.getPathIterator(null);
            while (!it.isDone())
            {
                int command = it.currentSegment(coords); // If affine transform is needed, pass it into here.

                switch (command)
                {
                    case PathIterator.SEG_MOVETO: // Start a new curve.
                        if (currNumSegments > 0)
                            numCurves++;
                        currNumSegments = 0;
                        break;

                    default:
                        currNumSegments++;
                        break;
                }

                it.next();
            }

            // The final subpath has no following moveto to close it off, so it is counted here.
            if (currNumSegments > 0)
                numCurves++;

            return numCurves;
        }

        return 0;
    }

    @Override
    public boolean canExplode()
    {
        return true;
    }

    @Override
    public Collection<IGeom> explode(Collection<IGeom> prims)
    {
        // Produces the same primitives that getNumPrims counts. It appends to the caller's
        // collection and returns it. The face starts unflipped, so its normal is local +z.
        if (shape instanceof Area)
        {
            prims.add(new AreaFace((Area)shape, lwXform, getWLXform(), false));
        }
        else
            getCurves(prims, shape, lwXform, getWLXform());
        return prims;
    }

    /**
     * Copies the path into one new Path2D for each subpath. Every non-moveto command, including
     * close, counts as a segment, so moveto followed by close still yields a curve. A moveto with
     * no segments after it is not emitted, and its Path2D is kept for the next subpath. All curves
     * share the same two matrices.
     */
    private static void getCurves(Collection<? super ICurve> curves, Shape shape, Matrix4d lwXform, Matrix4d wlXform)
    {
        int currNumSegments = 0;

        double[] coords = new double[6];
        Path2D currCurve = new Path2D.Double();
        PathIterator it = shape.getPathIterator(null);
        while (!it.isDone())
        {
            int command = it.currentSegment(coords); // If affine transform is needed, pass it into here.

            // Each moveto closes off the current curve and starts a new one.
            if (command == PathIterator.SEG_MOVETO)
            {
                if (currNumSegments > 0)
                {
                    curves.add(new ShapeCurve(currCurve, lwXform, wlXform));
                    currCurve = new Path2D.Double();
                }
                currNumSegments = 0;
            }
            else
                currNumSegments++;

            switch (command)
            {
                case PathIterator.SEG_MOVETO:
                    currCurve.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    currCurve.lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    currCurve.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    currCurve.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    currCurve.closePath();
                    break;
            }
            it.next();
        }

        // Emits the trailing subpath, which no later moveto has closed off.
        if (currNumSegments > 0)
            curves.add(new ShapeCurve(currCurve, lwXform, wlXform));
    }

    /**
     * Lifts a local 2D point onto the z = 0 plane, then maps it to world.
     */
    private static Point3d xform(Matrix4d lwXform, Point2d p)
    {
        Point3d p3d = new Point3d(p.x, p.y, 0);
        lwXform.transform(p3d);
        return p3d;
    }

    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException
    {
        // The primitives are rebuilt on each call; nothing from explode is cached. The same holds
        // for find, getAll and pickPoints below.
        new GeomGroup(explode(new ArrayList<IGeom>())).pickBox(source, filter, region, isects);
    }

    @Override
    public void find(ITest<AABox> test, IResult<? super IPrimitive> result)
    {
        for (IGeom geom : explode(new ArrayList<IGeom>()))
            geom.find(test, result);
    }

    @Override
    public void getAll(IResult<? super IPrimitive> result)
    {
        for (IGeom geom : explode(new ArrayList<IGeom>()))
            geom.getAll(result);
    }

    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester)
    {
        new GeomGroup(explode(new ArrayList<IGeom>())).pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
    }

    /**
     * Shared ray picking for both primitive kinds. An Area reports face, face-edge and face-vertex
     * hits; any other shape reports only edge and edge-vertex hits. The filter decides which of
     * the three groups is gathered.
     */
    private static void pickPoints(IPrimitive primSrc, IIsectCollector isects, IIsectFilter filter, Object source,
                                   Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester, Shape shape, Matrix4d lwXform, Matrix4d wlXform)
    {
        GeomType vType, eType, fType;
        if (shape instanceof Area)
        {
            vType = GeomType.FACE_VERTEX;
            eType = GeomType.FACE_EDGE;
            fType = GeomType.FACE;
        }
        else
        {
            vType = GeomType.EDGE_VERTEX;
            eType = GeomType.EDGE;
            fType = null;
        }

        boolean verts = filter.acceptGeomType(source, vType);
        boolean edges = filter.acceptGeomType(source, eType);
        boolean faces = fType != null && filter.acceptGeomType(source, fType);

        if (!verts && !edges && !faces)
            return;

        // Transform ray to local coordinates.
        if (edges || faces)
        {
            // Vertices need no ray, so the ray is mapped only when edges or faces are wanted. It
            // is renormalized because a matrix with scale changes the direction's length.
            rayBegin = Util3D.xform(wlXform, rayBegin);
            rayEnd = Util3D.xform(wlXform, rayEnd);
            rayDirN = Util3D.xform(wlXform, rayDirN);
            rayDirN.normalize();
        }

        if (verts)
            getVerts(primSrc, isects, source, vType, shape, lwXform);

        if (edges)
            getClosestToEdges(primSrc, isects, source, rayBegin, rayEnd, rayDirN, eType, shape, lwXform);

        if (faces)
            getFaceIsect((IFace)primSrc, isects, source, rayBegin, rayEnd, rayDirN, shape, lwXform);
    }

    /**
     * Reports every path end point in world coordinates, whatever the ray: moveto and lineto
     * points, and the last point of each curve. Offsets 0, 2 and 4 skip past the control points
     * stored ahead of it. A close adds no vertex.
     */
    private static void getVerts(IPrimitive primSrc, IIsectCollector isects, Object source, GeomType vType, Shape shape, Matrix4d lwXform)
    {
        PathIterator path = shape.getPathIterator(null);
        double[] coords = new double[6];
        while (!path.isDone())
        {
            int type = path.currentSegment(coords);

            switch (type)
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    isects.addNonFace(source, ShapeUtil.extract3d(lwXform, coords, 0), vType);
                    break;
                case PathIterator.SEG_QUADTO:
                    isects.addNonFace(source, ShapeUtil.extract3d(lwXform, coords, 2), vType);
                    break;
                case PathIterator.SEG_CUBICTO:
                    isects.addNonFace(source, ShapeUtil.extract3d(lwXform, coords, 4), vType);
                    break;
            }

            path.next();
        }
    }

    private static void getClosestToEdges(IPrimitive primSrc, IIsectCollector isects, Object source,
                                          Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, GeomType eType, Shape shape, Matrix4d lwXform)
    {
        // Intersect the ray with the local z = 0 plane and work in 2D from there.
        Point3d zIsect = new Point3d();
        // A ray parallel to the plane (within 1e-09) has no hit, so no edge candidates are
        // reported.
        if (!Inter3D.lineZPlaneIntersection(zIsect, rayBegin, rayDirN, 0, 1e-09))
            return;
        Point2d point = new Point2d(zIsect.x, zIsect.y);

        double[] coords = new double[6];
        // firstPoint is the start of the current subpath and lastPoint the start of the next
        // segment. Both start as null, so each segment must follow a moveto.
        Point2d firstPoint = null;
        Point2d lastPoint = null;
        PathIterator path = shape.getPathIterator(null);
        while (!path.isDone())
        {
            int type = path.currentSegment(coords);

            switch (type)
            {
                case PathIterator.SEG_MOVETO:
                    lastPoint = firstPoint = ShapeUtil.extract2d(coords, 0);
                    break;
                case PathIterator.SEG_LINETO:
                    Point2d currPoint = ShapeUtil.extract2d(coords, 0);
                    // Each segment contributes its nearest point to the 2D hit, mapped back to
                    // world. The collector receives one candidate per segment.
                    Point2d closest = Inter2D.nearestToLineSeg(point, lastPoint, currPoint);
                    isects.addNonFace(source, ShapeUtil.xform(lwXform, closest.x, closest.y), eType);
                    lastPoint = currPoint;
                    break;
                case PathIterator.SEG_QUADTO:
                    Point2d p1 = ShapeUtil.extract2d(coords, 0);
                    Point2d p2 = ShapeUtil.extract2d(coords, 2);
                    closest = nearestToQuadraticSpline(point, lastPoint, p1, p2);
                    isects.addNonFace(source, ShapeUtil.xform(lwXform, closest.x, closest.y), eType);
                    lastPoint = p2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    p1 = ShapeUtil.extract2d(coords, 0);
                    p2 = ShapeUtil.extract2d(coords, 2);
                    Point2d p3 = ShapeUtil.extract2d(coords, 4);
                    closest = nearestToCubicSpline(point, lastPoint, p1, p2, p3);
                    isects.addNonFace(source, ShapeUtil.xform(lwXform, closest.x, closest.y), eType);
                    lastPoint = p3;
                    break;
                case PathIterator.SEG_CLOSE:
                    // A closing edge is added only when it has length; a subpath that already ends
                    // at its start would otherwise give a zero-length segment.
                    if (!lastPoint.equals(firstPoint))
                    {
                        closest = Inter2D.nearestToLineSeg(point, lastPoint, firstPoint);
                        isects.addNonFace(source, ShapeUtil.xform(lwXform, closest.x, closest.y), eType);
                    }
                    break;
            }

            path.next();
        }
    }

    /**
     * Builds the curve from the current point and the two quad coordinates, then evaluates it at
     * the parameter of the closest point. The cubic helper below works the same way with one more
     * control point.
     */
    private static Point2d nearestToQuadraticSpline(Point2d tp, Point2d cp, Point2d p1, Point2d p2)
    {
        Spline2D.Quadratic spline = new Spline2D.Quadratic(cp, p1, p2);
        double t = spline.getClosestT(tp);
        return spline.get(t);
    }

    private static Point2d nearestToCubicSpline(Point2d tp, Point2d cp, Point2d p1, Point2d p2, Point2d p3)
    {
        Spline2D.Cubic spline = new Spline2D.Cubic(cp, p1, p2, p3);
        double t = spline.getClosestT(tp);
        return spline.get(t);
    }

    private static void getFaceIsect(IFace primSrc, IIsectCollector isects, Object source,
                                     Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, Shape shape, Matrix4d lwXform)
    {
        // Ray is in local coordinates.
        Point3d zIsect = new Point3d();
        if (Inter3D.lineZPlaneIntersection(zIsect, rayBegin, rayDirN, 0, 1e-09))
        {
            // The inside test is done in local 2D on the ray's hit with the z = 0 plane, using the
            // shape's own contains rules.
            if (shape.contains(new Point2D.Double(zIsect.x, zIsect.y)))
                isects.addFace(source, ShapeUtil.xform(lwXform, zIsect.x, zIsect.y), 0,
                        () -> primSrc,
                        () ->
                        {
                            // The normal is local +z, or -z for a flipped AreaFace, mapped to
                            // world by lwXform. Both suppliers run only if the collector asks for
                            // them.
                            Vector3d norm = primSrc instanceof AreaFace && ((AreaFace)primSrc).flipped ? GeomConstants.VEC3D_ZNEG : GeomConstants.VEC3D_ZPOS;
                            return Util3D.xform(lwXform, norm);
                        });
        }
    }

    /**
     * Base for the exploded primitives. wlXform must be the inverse of lwXform, because picking
     * and classify use it to bring world points into the shape's plane. Both matrices are stored
     * as given and shared with the creator.
     */
    public static abstract class ShapePrimitive<T extends Shape> extends APrimitive
    {
        private static final long serialVersionUID = 7214927285832809884L;

        public final T shape;
        public final Matrix4d lwXform;
        public final Matrix4d wlXform;

        public ShapePrimitive(T shape, Matrix4d lwXform, Matrix4d wlXform)
        {
            this.shape = shape;
            this.lwXform = lwXform;
            this.wlXform = wlXform;
        }

        @Override
        public AABox getBoundingBox(AABox aabb)
        {
            AABox box = ShapeUtil.getBounds(shape, lwXform);
            aabb.add(box);
            return aabb;
        }

        @Override
        public IDOF getDOF()
        {
            return IDOF.FREE;
        }

        @Override
        public IDOF getRetainingDOF()
        {
            return IDOF.FREE;
        }

        @Override
        public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester)
        {
            // Passes itself as the source primitive, so face hits can report this face.
            ShapeGeom.pickPoints(this, isects, filter, source, rayBegin, rayEnd, rayDirN, tester, shape, lwXform, wlXform);
        }
    }

    /**
     * A planar face given by an Area in local coordinates. flipped records whether its orientation
     * is reversed from local +z, and toPoly, getPlaneIfValid and the picking normal all honor it.
     */
    public static class AreaFace extends ShapePrimitive<Area> implements IPlanarFace
    {
        private static final long serialVersionUID = 1;

        public final boolean flipped;

        @SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
        public AreaFace(Area area, Matrix4d lwXform, Matrix4d wlXform, boolean flipped)
        {
            super(area, lwXform, wlXform);
            this.flipped = flipped;
        }

        @Override
        public IFace optimize(IPointOptimizer pool)
        {
            return this;
        }

        @Override
        public IFace flipOrient()
        {
            // Fix the areas by reversing all boundaries.
            Area newArea = ShapeUtil.reverseBoundary(shape);
            // The flag is toggled, so flipping twice restores the original flag.
            return new AreaFace(newArea, lwXform, wlXform, !flipped);
        }

        @Override
        public IPolygon toPoly(double edgeTol)
        {
            // The polygon follows the area's own boundaries at edgeTol, and is then flipped if
            // this face is flipped.
            IPolygon poly = AreaUtil.toPoly(shape, lwXform, edgeTol);
            if (flipped)
                poly = poly.flipOrient();
            return poly;
        }

        @Override
        public Plane3d getPlaneIfValid(boolean ccw)
        {
            Plane3d plane = Util.getPlane(lwXform);
            // The plane is negated when flipped equals ccw. For example, an unflipped face asked
            // with ccw = false gets the negated plane, while one asked with ccw = true gets it
            // unchanged.
            if (flipped == ccw)
                plane = plane.negate();
            return plane;
        }

        @Override
        protected int getPrimType()
        {
            return 1;
        }

        @Override
        public Point3d project(Point3d p)
        {
            // Projects onto the infinite plane without regard to the area's boundary, so the
            // result may lie outside the face.
            return Util.getPlane(lwXform).projectOntoPlane(p);
        }

        @Override
        public PointClassify classify(Point3d p, double tol)
        {
            Matrix4d wl = wlXform;
            // Only x and y of the local point are tested, and tol is ignored. A point off the
            // plane is therefore classified by its projection, and only INSIDE or OUTSIDE is ever
            // returned.
            p = Util3D.xform(wl, p);
            return shape.contains(p.x, p.y) ? IFace.PointClassify.INSIDE : IFace.PointClassify.OUTSIDE;
        }

        @Override
        public void getBoundary(List<ICurve> boundary)
        {
            // One ShapeCurve for each subpath, sharing this face's two matrices.
            ShapeGeom.getCurves(boundary, shape, lwXform, wlXform);
        }

        @Override
        public IFace transform(TransformInfo ti, int options)
        {
            if (ti.isIdentity())
                return this;

            Matrix4d newXform = new Matrix4d(ti.getMatrix());
            newXform.mul(lwXform);
            // Here the inverse is computed eagerly, because primitives hold it as a final field.
            return new AreaFace(shape, newXform, ShapeGeom.invert(newXform), flipped);
        }

        @Override
        public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException
        {
            // Returns early unless the filter accepts at least one of the face kinds. Otherwise
            // the area is converted to a polygon with a fixed 0.001 tolerance on every call.
            if (!filter.acceptGeomType(source, GeomType.FACE) && !filter.acceptGeomType(source, GeomType.FACE_EDGE) && !filter.acceptGeomType(source, GeomType.FACE_VERTEX))
                return;

            IPolygon poly = AreaUtil.toPoly(shape, lwXform, 0.001);
            poly.pickBox(source, filter, region, isects);
        }

        @Override
        public Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw)
        {
            // The area is converted at the same errorTol used for triangulation, and ccw is passed
            // through.
            IPolygon poly = AreaUtil.toPoly(shape, lwXform, errorTol);
            return poly.triangulate(errorTol, ccw);
        }
    }

    /**
     * A 3D shape.
     */
    public static class ShapeCurve extends ShapePrimitive<Shape> implements ICurve
    {
        private static final long serialVersionUID = -7694351870829991193L;

        @SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
        public ShapeCurve(Shape shape, Matrix4d lwXform, Matrix4d wlXform)
        {
            super(shape, lwXform, wlXform);
        }

        @Override
        protected int getPrimType()
        {
            // Matches bit 2 in ShapeGeom.getNumPrims.
            return 2;
        }

        @Override
        public ICurve optimize(IPointOptimizer pool)
        {
            return this;
        }

        @Override
        public ShapeCurve reverse()
        {
            // Reverses the path's direction while keeping both matrices.
            return new ShapeCurve(ShapeUtil.reverseBoundary(shape), lwXform, wlXform);
        }

        @Override
        public Point3d project(Point3d p, double tol)
        {
            // Throws for every input, so callers must not rely on projection for this curve type.
            throw new UnsupportedOperationException();
        }

        @Override
        public ICurve transform(TransformInfo ti, int options)
        {
            if (ti.isIdentity())
                return this;

            Matrix4d newXform = new Matrix4d(ti.getMatrix());
            newXform.mul(lwXform);
            return new ShapeCurve(shape, newXform, ShapeGeom.invert(newXform));
        }

        @Override
        public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException
        {
            // Returns early unless the filter accepts edges or edge vertices. The curve is then
            // flattened with a fixed 0.001 tolerance.
            if (!filter.acceptGeomType(source, GeomType.EDGE) && !filter.acceptGeomType(source, GeomType.EDGE_VERTEX))
                return;

            getSegments(0.001).pickBox(source, filter, region, isects);
        }

        @Override
        public Mesh getSegments(double errorTol)
        {
            double[] coords = new double[6];

            Point3d firstPoint = null;
            List<Point3d> points = new ArrayList<>();
            // The iterator is asked for errorTol-level output. The switch handles only moveto,
            // lineto and close, so any other segment type adds no point.
            PathIterator path = ShapeUtil.getPathIterator(shape, null, errorTol);
            while (!path.isDone())
            {
                int type = path.currentSegment(coords);

                switch (type)
                {
                    case PathIterator.SEG_MOVETO:
                    {
                        // There should be only one moveto.
                        assert (points.isEmpty());
                        firstPoint = ShapeUtil.extract3d(lwXform, coords, 0);
                        points.add(firstPoint);
                        break;
                    }

                    case PathIterator.SEG_LINETO:
                        points.add(ShapeUtil.extract3d(lwXform, coords, 0));
                        break;

                    case PathIterator.SEG_CLOSE:
                        // Close repeats the same first-point object, so the last segment returns
                        // to the start.
                        points.add(firstPoint);
                        break;
                }

                path.next();
            }

            // Consecutive points become line segments. For example, a square written as moveto,
            // three linetos and close gives 5 points, 4 segments and indices 0-1, 1-2, 2-3, 3-4.
            // An empty path gives numSegs of -1, and the negative array size throws.
            Point3d[] verts = points.toArray(new Point3d[points.size()]);
            int numSegs = verts.length - 1;
            int[] ixes = new int[numSegs * 2];
            int ixix = 0;
            for (int m = 0; m < numSegs; m++)
            {
                ixes[ixix++] = m;
                ixes[ixix++] = m + 1;
            }

            return new Mesh(verts, ixes, (byte) 1);
        }
    }
}
