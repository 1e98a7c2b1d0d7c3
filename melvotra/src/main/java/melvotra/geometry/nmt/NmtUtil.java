/*
 * Static helpers for the non-manifold model. They merge and compare arrays of group ids, and they
 * work out the signed area, orientation and plane of a face loop from the start vertex of each
 * edge use. They also test whether a face lies in a solid and turn point lists into line segments.
 * Another helper adds a face as a polygon when its boundary is a closed chain of linear curves,
 * and the rest are predicates over face classifications.
 */
package melvotra.geometry.nmt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.vecmath.Point3d;

import melvotra.geometry.IParametric3D;
import melvotra.geometry.LineSeg3D;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.util.Filters;
import melvotra.util.theUtil;

public class NmtUtil {
    /**
     * Each id in groupIds2 is checked only against groupIds1 and then appended in order. For
     * example, [1,2] merged with (2,3) gives [1,2,3].
     */
    public static int[] mergeGroupIds(int[] groupIds1, int... groupIds2) {
        List<Integer> newGroupIds = new ArrayList<>(groupIds2.length);
        for (int newGroupId : groupIds2) {
            if (!findGroup(groupIds1, newGroupId)) {
                newGroupIds.add(newGroupId);
            }
        }
        return theUtil.append(groupIds1, theUtil.toIntArray(newGroupIds));
    }

    /**
     * An empty collection gives a new empty array, and a single element is returned as is. Two
     * arrays go through the pairwise merge, and three or more are flattened with repeated ids
     * dropped.
     */
    public static int[] mergeGroupIds(Collection<int[]> groupIds) {
        if (groupIds.isEmpty()) {
            return new int[0];
        } else if (groupIds.size() == 1) {
            return groupIds.iterator().next();
        } else if (groupIds.size() == 2) {
            Iterator<int[]> it = groupIds.iterator();
            return NmtUtil.mergeGroupIds(it.next(), it.next());
        } else {
            return groupIds.stream()
                    .flatMapToInt(ids -> IntStream.of(ids))
                    .distinct().toArray();
        }
    }

    public static boolean findGroup(int[] groupids, int groupid) {
        for (int existing : groupids) {
            if (existing == groupid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any group id passes the test, and false for an empty array.
     */
    public static boolean testGroups(int[] groupids, IntPredicate test) {
        for (int group : groupids) {
            if (test.test(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order of ids is ignored: [1,2] and [2,1] are equal because the lengths match and each id
     * of ids1 is found in ids2.
     */
    public static boolean equal(int[] ids1, int[] ids2) {
        if (ids1.length != ids2.length) {
            return false;
        }
        for (int id1 : ids1) {
            if (!findGroup(ids2, id1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calculates and returns face orient constant.
     * @param loop List of loop edges
     */
    public static int getFaceOrient(List<EdgeUse> loop, Plane3d plane) {
        // Only the sign of the area decides the result, so a degenerate loop with zero area gives
        // ORIENT_NONE.
        final double area = loopArea(loop, plane);
        if (area > 0) {
            return Face.ORIENT_CCW;
        } else if (area < 0) {
            return Face.ORIENT_CW;
        } else {
            return Face.ORIENT_NONE;
        }
    }

    /** Calculates area of loop using plane of face for normal. */
    public static double loopArea(List<EdgeUse> loop, Plane3d plane) {
        final List<Point3d> verts = new ArrayList<>(loop.size());
        for (int i = 0; i < loop.size(); i++) {
            // Only the start vertex of each use is taken, because the next use's start closes each
            // side.
            verts.add(loop.get(i).v1().loc);
        }
        // The area is measured against the plane normal, and getFaceOrient relies on its sign.
        return Util3D.simplePolygonArea(verts, true, plane.getNormal());
    }

    public static Plane3d calcLoopPlane(List<EdgeUse> loop) {
        final List<Point3d> verts = new ArrayList<>(loop.size());
        for (int i = 0; i < loop.size(); i++) {
            verts.add(loop.get(i).v1().loc);
        }
        return Util3D.simplePolygonPlane(verts, true);
    }

    public static boolean faceInSolid(Model solid, Model faceModel, Face face) {
        final Point3d testPoint = faceModel.findPointInFace(face);
        // No point could be found in the face, so the face is reported as not inside.
        if (testPoint == null) {
            return false;
        }
        return solid.contains(testPoint);
    }

    public static List<LineSeg3D> toCurves(Point3d... poly) {
        List<LineSeg3D> curves = new ArrayList<>(poly.length);
        for (int i = 0; i < poly.length; i++) {
            final Point3d p1 = poly[i];
            // The modulo wraps the last point back to the first, so three points give the segments
            // 0-1, 1-2 and 2-0.
            final Point3d p2 = poly[(i+1) % poly.length];
            curves.add(new LineSeg3D(p1, p2));
        }
        return curves;
    }

    public static boolean addFaceToModel(Model model, int id, Plane3d plane, Collection<? extends IParametric3D> boundary) {
        // A null result means the boundary is not a closed chain of linear curves, so the general
        // curve path is used.
        final Point3d[] polyPoints = getPolygonPoints(boundary);
        if (polyPoints != null) {
            return model.addPolygonFace(id, plane, polyPoints);
        } else {
            return model.addFace(id, plane, boundary);
        }
    }

    public static Point3d[] getPolygonPoints(Collection<? extends IParametric3D> curves) {
        // Fewer than three curves cannot bound a polygon.
        if (curves.size() < 3) {
            return null;
        }
        final Iterator<? extends IParametric3D> it = curves.iterator();
        final IParametric3D firstCurve = it.next();
        if (!firstCurve.isLinear()) {
            return null;
        }
        // A squared tolerance of 1e-12 lets endpoints differ by up to 1e-6 in distance.
        final double tolSq = 1e-12;
        final Point3d[] points = new Point3d[curves.size()];
        points[0] = firstCurve.get(0.0);
        Point3d prevPoint = firstCurve.get(1.0);
        for (int i = 1; i < points.length; i++) {
            final IParametric3D curve = it.next();
            if (!curve.isLinear()) {
                return null;
            }
            Point3d p1 = curve.get(0.0);
            // Each curve's start at parameter 0.0 must meet the end, at parameter 1.0, of the
            // curve before it.
            if (prevPoint.distanceSquared(p1) > tolSq) {
                return null;
            }
            points[i] = p1;
            prevPoint = curve.get(1.0);
        }
        Point3d p1 = prevPoint;
        Point3d p2 = points[0];
        // The last curve's end must return to the first point for the chain to close.
        if (p1.distanceSquared(p2) > tolSq) {
            return null;
        }
        return points;
    }

    /** Accepted points on face.
     *  Includes points on the interior and the boundary. */
    public static Predicate<Model.FaceClassify> acceptPointsOnFace() {
        // Accepts every classification whose on flag is set.
        return o -> o.on;
    }

    public static Predicate<Model.FaceClassify> acceptPointsInFace() {
        return Filters.accept(Model.FaceClassify.INSIDE);
    }

    public static Predicate<Model.FaceClassify> acceptPointsOnBoundary() {
        return Filters.accept(Model.FaceClassify.ON_EDGE);
    }
}
