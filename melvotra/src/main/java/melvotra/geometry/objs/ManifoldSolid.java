/*
 * Wraps a solid with its bounding box and an optional R-tree of face bounding boxes, then uses
 * them to find faces near a region and to classify points. find goes through the tree when one
 * exists and otherwise returns every face of the solid. Point classification first checks the
 * bounding box, then casts one ray in a fixed random direction. It gathers candidate faces along
 * the part of the ray that lies inside the box and counts face hits along a longer segment. An odd
 * count means inside, and a hit at the ray start means on the boundary. The three fields are
 * final; search may be null.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Inter3D;
import melvotra.geometry.LineSeg3D;
import melvotra.geometry.LineSegRTreeTest;
import melvotra.geometry.RTree;
import melvotra.geometry.Util3D;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.IsectInfo;
import melvotra.util.TaskProgress;

/**
 * Top level object for solids with searching capabilities, used for
 * raycasting a segment against a potentially large solid
 *
 */
public class ManifoldSolid {
    final public IGeom solid;
    final public AABox bounds;
    final public RTree<IFace> search;

    /**
     * The bounds are computed from the solid into a new box, so they match whatever the solid
     * reports at construction time.
     */
    public ManifoldSolid(IGeom solid, boolean calcRTree) {
        this(solid, solid.getBoundingBox(new AABox()), calcRTree);
    }

    public ManifoldSolid(IGeom solid, AABox bounds, boolean calcRTree) {
        // With calcRTree false, search stays null and every find call falls back to exploding the
        // solid into faces.
        this(solid, bounds, calcRTree ? calcRTree(solid) : null);
    }

    public ManifoldSolid(IGeom solid, AABox bounds, RTree<IFace> search) {
        this.solid = solid;
        this.bounds = bounds;
        this.search = search;
    }

    /**
     * Find all faces overlapping with a certain region. Without an index,
     * all faces of the solid are returned.
     * @param test Search test to find faces that overlap this region
     * @return Collection of faces overlapping test
     */
    public Collection<IFace> find(ITest<AABox> test) {
        if (search != null) {
            List<IFace> result = new ArrayList<>();
            // The callback gets each stored face together with its test result; only entries whose
            // result is positive are collected.
            search.find(test, (f, c) -> {
                if (c.positive) {
                    result.add(f);
                }
            });
            return result;
        }
        return GeomUtil.explode(solid, IFace.class);
    }

    private static RTree<IFace> calcRTree(IGeom solid)
    {
        RTree<IFace> tree = new RTree<>();
        // Faces whose bounding box is not valid are left out of the tree, so an indexed find can
        // never return them, while the unindexed path still does.
        for (final IFace face : GeomUtil.explode(solid, IFace.class)) {
            final AABox bounds = face.getBoundingBox(new AABox());
            if (bounds.isValid()) {
                tree.insert(bounds, face);
            }
        }
        return tree;
    }

    /**
     * positive is true for both INSIDE and ON_BOUNDARY, so a caller can treat boundary points as
     * contained with a single check.
     */
    public enum PointClassify {
        INSIDE(true),
        ON_BOUNDARY(true),
        OUTSIDE(false);
        public final boolean positive;
        private PointClassify(boolean positive) {
            this.positive = positive;
        }
    }

    /**
     * Classify point against solid.
     * @param p Point
     * @param tol Tolerance for checks. This is a straightforward heuristic
     *            that casts a single ray for the actual solid intersection,
     *            so it is an approximate best attempt rather than a robust
     *            proof in every edge case.
     * @return PointClassify for p
     */
    public PointClassify classify(Point3d p, double tol) {
        // The fixed seed gives the same direction on every call, so repeated classification of the
        // same point against the same solid gives the same answer.
        Random random = new Random(1);
        Vector3d testVec = Util3D.newRandomVector(random);
        return classify(this, p, testVec, tol);
    }

    private static PointClassify classify(ManifoldSolid solid, Point3d rayp,
        Vector3d raydir, double tol) {
        AABox bounds = solid.bounds;
        // A point outside the tolerance-expanded bounds cannot be in the solid, so no ray is cast.
        if (!bounds.contains(rayp, tol)) {
            return PointClassify.OUTSIDE;
        }
        double[] rayIsects = Inter3D
            .rayAABoxIsect(rayp, raydir, bounds.getMin(), bounds.getMax(), tol);
        if (rayIsects != null) {
            // rayIsects[1] is used as the parameter where the ray leaves the box, and p2 is that
            // exit point.
            Point3d p2 = Util3D.linePoint(rayp, raydir, rayIsects[1]);
            Collection<IFace> potFaces;
            ITest<AABox> tester;
            // If the exit point coincides with the start, a segment test would be degenerate, so a
            // box around the single point is used to find candidate faces instead.
            if (rayp.epsilonEquals(p2, tol)) {
                tester = new AABox(rayp);
                potFaces = solid.find(tester);
            } else {
                tester = new LineSegRTreeTest(rayp, p2);
                potFaces = solid.find(tester);
            }
            // The test segment runs to twice the exit parameter, but never less than 1, so it
            // reaches past the box; for example, an exit at t = 0.3 gives 1, and an exit at t = 4
            // gives 8.
            double p2t = Math.max(1, rayIsects[1] * 2);
            return classify(potFaces, new LineSeg3D(rayp,
                Util3D.linePoint(rayp, raydir, p2t)), tester, tol);
        }
        return PointClassify.OUTSIDE;
    }

    /**
     * These statics are shared by every classification call; the filter passes only FACE geometry,
     * so pickPoints reports face hits and not edge or vertex hits.
     */
    private final static TaskProgress s_progress = new TaskProgress();
    private final static Object s_dummySrc = new Object();
    private final static IIsectFilter s_faceIsectFilter =
        new IIsectFilter() {
            @Override
            public boolean acceptPickObject(Object obj) {
                return true;
            }

            @Override
            public boolean acceptPickObjType(Class type) {
                return true;
            }

            @Override
            public boolean acceptIntersection(IsectInfo info) {
                return true;
            }

            @Override
            public boolean acceptGeomType(Object source, GeomType type) {
                return type == GeomType.FACE;
            }
        };

    private static PointClassify classify(Collection<IFace> faces, LineSeg3D testCurve, ITest<AABox> tester,
        double tol) {
        int numIsects = 0;
        final List<Point3d> isectPoints = new ArrayList<>();
        // Both face and non-face hits are appended to isectPoints, and infinite hits are ignored,
        // so they never affect the parity count.
        final IIsectCollector isects = new IIsectCollector() {
            @Override
            public TaskProgress getProgress() {
                return s_progress;
            }
            @Override
            public void addInfinite(Object obj, Point3d p, GeomType type,
                IPrimitive prim) {
            }
            @Override
            public void addFace(Object obj, Point3d p, int primIx,
                Supplier<IFace> getPrim, Supplier<Vector3d> getNormal) {
                isectPoints.add(p);
            }
            @Override
            public void addNonFace(Object obj, Point3d p, GeomType type) {
                isectPoints.add(p);
            }
        };

        // The direction is normalized because pickPoints receives it as the normalized ray
        // direction.
        final Vector3d testDir = testCurve.getDir();
        Util3D.safeNormalize(testDir, tol);
        for (final IFace face : faces) {
            // The list is cleared for each face, so the boundary check looks only at that face's
            // own hits.
            isectPoints.clear();
            face.pickPoints(isects, s_faceIsectFilter, s_dummySrc,
                testCurve.p1, testCurve.p2, testDir, tester);
            if (!isectPoints.isEmpty()) {
                // nearest intersection at the ray start means the point lies on the boundary
                final double mint = isectPoints.stream()
                    .mapToDouble(p -> Util3D.tOnLineSeg(testCurve.p1, testCurve.p2, p))
                    .min().getAsDouble();
                // A hit within tol of the start returns at once, without checking the remaining
                // faces or the count so far.
                if (testCurve.get(mint).epsilonEquals(testCurve.p1, tol)) {
                    return PointClassify.ON_BOUNDARY;
                }
                numIsects += isectPoints.size();
            }
        }
        // The parity decides the result: one crossing gives INSIDE, and two crossings give
        // OUTSIDE.
        return numIsects % 2 != 0 ? PointClassify.INSIDE : PointClassify.OUTSIDE;
    }
}
