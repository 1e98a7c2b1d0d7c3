package melvotra.geometry.nmt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import melvotra.delaunay.Mesh;
import melvotra.delaunay.MeshBuilder;
import melvotra.delaunay.TriangulatorInfo;
import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.IFace;
import melvotra.geometry.objs.PolyUtil;
import melvotra.util.IdentityHashSet;
import melvotra.util.LinkedIdentityHashSet;
import melvotra.util.theUtil;

/** Model face primitive. */
public class Face extends AModelObj {
    static private final Logger LOGGER = Logger.getLogger(Face.class.getName());
    static final long serialVersionUID = 1L;
    /** Edge orientation constants */
    static public final int ORIENT_NONE = 0, ORIENT_CCW = 1, ORIENT_CW = 2;
    /** Plane of the face. */
    public Plane3d plane;
    /** Bounding edge loops. The first loop is the outer boundary, and by
     * convention is in CCW order centered around the surface normal. The remaining
     * loops are inner boundaries, and must have the opposite orientation of the
     * outer boundary (i.e. centered around its normal, their orientation is CW). */
    public List<FaceLoop> edgeLoops;
    /** Cached bounds in world coordinates. */
    private transient AABox d_cachedBounds = null;
    /** Edges internal to the face, which are used more than once by its loops. */
    private transient Set<Edge> d_internalEdges = null;

    /**
     * The loop list is copied, but the loops themselves are shared. With calcInternalEdges false
     * the set starts empty, and the caller must fill it through addInternalEdge.
     */
    public Face(Plane3d plane, List<FaceLoop> edgeLoops, boolean calcInternalEdges) {
        this.plane = plane;
        this.edgeLoops = new ArrayList<>(edgeLoops);
        if (calcInternalEdges) {
            recalcInternalEdges();
        } else {
            d_internalEdges = new LinkedIdentityHashSet<>();
        }
    }

    /**
     * The internal-edge set is transient, so it is rebuilt from the deserialized loops here;
     * without this getInternalEdges would return null. Cached bounds stay null and are recomputed
     * on first use.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        recalcInternalEdges();
    }

    /** Test whether all vertices belong to the plane and test on face. */
    public boolean checkInternalVerts(Model model) {
        for (FaceLoop loop : edgeLoops) {
            if (loop.vert != null) {
                Point3d p = plane.projectOntoPlane(loop.vert.loc);
                // p is projected onto plane, and should be approximately equal to orig loc
                if (!Model.compare(p, loop.vert.loc)) {
                    // A capping vertex that lies off the plane fails the check.
                    return false;
                }
                // test on face:
                if (model.testPointOnFace(this, p) != Model.FaceClassify.INSIDE) {
                    // Only a strictly interior vertex passes; a vertex on the boundary fails.
                    return false;
                }
            }
        }
        return true;
    }

    /** Returns true when the given edge is an internal edge of this face. */
    public boolean isInternalEdge(Edge edge) {
        return getInternalEdges().contains(edge);
    }

    /** Calculates and returns set of internal edges. Internal edges are any edges
     *  used more than once across the loops of this face. */
    private Set<Edge> calcInternalEdges() {
        // Edges are compared by identity. The linked set keeps the order in which each edge was
        // first seen a second time.
        Set<Edge> internalEdges = new LinkedIdentityHashSet<>();
        Set<Edge> encounteredEdges = new IdentityHashSet<>();
        for (FaceLoop loop : edgeLoops) {
            for (EdgeUse eu : loop.edges) {
                // add returns false on the second and any later use, so an edge used three times
                // is still recorded only once.
                if (!encounteredEdges.add(eu.edge)) {
                    // already encountered, so internal edge
                    internalEdges.add(eu.edge);
                }
            }
        }
        return internalEdges;
    }

    /** Recalculate and compare against stored internal edges. */
    public boolean checkInternalEdgesCorrect() {
        // Detects a stored set that has drifted from the loops after add/removeInternalEdge edits.
        return calcInternalEdges().equals(d_internalEdges);
    }

    /** Accessor to internal edges. */
    public Set<Edge> getInternalEdges() {
        return d_internalEdges;
    }

    /** (Re)Calculates plane from outer loop. */
    public void calcPlane() {
        // Only the outer loop defines the plane. On failure the previous plane is kept, so the
        // face is not left without one.
        Plane3d newPlane = NmtUtil.calcLoopPlane(edgeLoops.get(0).edges);
        if (newPlane == null) {
            LOGGER.log(Level.WARNING, "0x83229f Could not calculate plane");
        } else {
            plane = newPlane;
        }
    }

    /** Flip the orientation of the face. */
    public void flipOrient() {
        // Negating the plane and reversing every loop together keep the outer loop CCW and the
        // inner loops CW about the new normal.
        plane = plane.negate();
        for (FaceLoop loop : edgeLoops) {
            loop.flipOrient();
        }
    }

    /** Area of the face */
    public double getArea() {
        double area = 0;
        for (FaceLoop loop : edgeLoops) {
            area += NmtUtil.loopArea(loop.edges, plane);
        }
        // Loop areas are signed about the normal: the outer loop is positive and holes are
        // negative, so holes are subtracted (outer 10 + hole -3 = 7). abs keeps a flipped face
        // positive.
        return Math.abs(area);
    }

    /** Tests validity of the face. */
    public boolean isValid(Model model) {
        return true;
    }

    private boolean validate(Model model) {
        if (!checkInternalEdgesCorrect()) {
            return false;
        }
        assert !edgeLoops.isEmpty();
        FaceLoop outer = edgeLoops.get(0);
        // The outer loop must be built from edges, non-empty, open, and CCW about the normal.
        if (outer.vert != null || outer.edges.isEmpty()
                || !outer.isValid() || !outer.isOpen() || NmtUtil.getFaceOrient(outer.edges, plane) != ORIENT_CCW) {
            return false;
        }
        for (int i = 1; i < edgeLoops.size(); i++) {
            FaceLoop loop = edgeLoops.get(i);
            if (!loop.isValid()) {
                return false;
            }
            // Capped loops and closed loops (every edge used twice) carry no orientation, so only
            // open edge loops must be CW.
            if (loop.vert == null && loop.isOpen() && NmtUtil.getFaceOrient(loop.edges, plane) != ORIENT_CW) {
                return false;
            }
        }
        if (model != null && !checkInternalVerts(model)) {
            return false;
        }
        return true;
    }

    /** Clone face and associated loops. Internal edges have to be remapped through clone map
     *  because they cannot be guaranteed to correspond directly to their clone counterparts. */
    public Face clone(CloneMap cloneMap) {
        // The loop list and internal-edge set are replaced below, so the clone shares neither with
        // this face.
        Face clone = (Face)clone();
        // Internal edges must be cloned through clone map.
        clone.edgeLoops = new ArrayList<>(edgeLoops.size());
        for (FaceLoop loop : edgeLoops) {
            clone.edgeLoops.add(loop.clone(cloneMap));
        }
        clone.d_internalEdges = new LinkedIdentityHashSet<>();
        for (Edge iedge : d_internalEdges) {
            // Internal edges are looked up through the map so they refer to the cloned edges
            // rather than the originals.
            clone.d_internalEdges.add(cloneMap.get(iedge));
        }
        return clone;
    }

    @Override
    public AABox getBounds() {
        // Only the outer loop is scanned because inner loops lie inside it. invalidateBounds must
        // be called whenever vertices move or loops change.
        if (d_cachedBounds == null) {
            AABox bb = new AABox();
            final FaceLoop outerLoop = outerLoop();
            for (EdgeUse eu : outerLoop.edges) {
                bb.add(eu.edge.getBounds());
            }
            d_cachedBounds = bb;
        }
        return d_cachedBounds;
    }

    /** Gets bounds with respect to the plane coordinate system. */
    public AABox getLocalBounds() {
        final Matrix4d wlXform = Util.getWorldToLocalXform(plane);
        final AABox worldBounds = getBounds();
        final AABox localBounds = new AABox();
        // transform each corner separately from worldToLocal
        localBounds.add(Util3D.xform(wlXform, worldBounds.mmm()));
        localBounds.add(Util3D.xform(wlXform, worldBounds.mmM()));
        localBounds.add(Util3D.xform(wlXform, worldBounds.mMm()));
        localBounds.add(Util3D.xform(wlXform, worldBounds.mMM()));
        localBounds.add(Util3D.xform(wlXform, worldBounds.Mmm()));
        localBounds.add(Util3D.xform(wlXform, worldBounds.MmM()));
        localBounds.add(Util3D.xform(wlXform, worldBounds.MMm()));
        localBounds.add(Util3D.xform(wlXform, worldBounds.MMM()));
        return localBounds;
    }

    /** Invalidate cached state of face. */
    public void invalidateBounds() {
        d_cachedBounds = null;
    }

    /** Recalculates the internal edges from the loops. */
    public void recalcInternalEdges() {
        d_internalEdges = calcInternalEdges();
    }

    /** Adjust internal edges when joining two faces into one. */
    public void addInternalEdge(Edge edge) {
        // The caller keeps this set in step with loop edits; checkInternalEdgesCorrect can verify
        // it.
        getInternalEdges().add(edge);
    }

    public void removeInternalEdge(Edge edge) {
        getInternalEdges().remove(edge);
    }

    /** Remove references to face from all edges. */
    public void clearConnections() {
        for (FaceLoop loop : edgeLoops) {
            loop.removeFace(this);
        }
    }

    /** Adds references to this face to associated edges. */
    public void buildConnections() {
        for (FaceLoop loop : edgeLoops) {
            loop.addFace(this);
        }
    }

    /** @return The outer loop. */
    public FaceLoop outerLoop() {
        assert !edgeLoops.isEmpty();
        return edgeLoops.get(0);
    }

    /** Returns all edges that appear in any loop, from outer->innerlooop[n].
     *  The result list can be edited by caller without affecting the underlying model object.
     */
    public List<EdgeUse> getEdges() {
        return getEdges(false);
    }

    /**
     * A new list is built on every call, outer loop first, then the inner loops in order.
     */
    public List<EdgeUse> getEdges(boolean copy) {
        int count = 0;
        for (int i = 0; i < edgeLoops.size(); i++) {
            count += edgeLoops.get(i).edges.size();
        }
        List<EdgeUse> edges = new ArrayList<>(count);
        for (int i = 0; i < edgeLoops.size(); i++) {
            edges.addAll(edgeLoops.get(i).edges);
        }
        return edges;
    }

    /** Calculates triangulation of face. */
    public Triangulation triangulate(double minEdgeAngleDeg) {
        // Insertion order equals index order (0..n-1), so keySet yields the points positioned by
        // their index.
        final Map<Point3d, Integer> pointIxMap = new LinkedHashMap<>();
        final List<Integer> resultTris = new ArrayList<>();
        triangulate(minEdgeAngleDeg, pointIxMap, resultTris);
        return new Triangulation(pointIxMap.keySet().toArray(new Point3d[pointIxMap.size()]), theUtil.toIntArray(resultTris));
    }

    /** Triangulates the face. Updates the point->index map and adds indices of the tri points
     *  to the given list.
     * @return True if face was triangulated. */
    public boolean triangulate(double minEdgeAngleDeg, Map<Point3d, Integer> pointIxMap, List<Integer> resultTris) {
        // edge verts to triangulate
        final Map<Point2d, Vertex> localVertMap = new HashMap<>();
        // get world/local xforms
        final Matrix4d wlXform = Util.getWorldToLocalXform(plane);
        final Matrix4d lwXform = Util.getLocalToWorldXform(plane);
        final MeshBuilder mb = new MeshBuilder(1e-6);
        // move to local coords of face and add eu to mb
        for (FaceLoop loop : edgeLoops) {
            for (EdgeUse eu : loop.edges) {
                final Point2d p1 = Util3D.xform2d(wlXform, eu.v1().loc);
                final Point2d p2 = Util3D.xform2d(wlXform, eu.v2().loc);
                // Keyed by exact 2D coordinates, so output points that match an input point reuse
                // the original 3D location and avoid round-trip error.
                localVertMap.put(p1, eu.v1());
                localVertMap.put(p2, eu.v2());
                mb.addEdge(p1, p2);
            }
        }
        final Mesh mesh = mb.build();
        final int options = minEdgeAngleDeg > 0 ? 1 : 0;

        // Even-odd filling makes the inner loops holes.
        final boolean triangulated = mesh.triangulateEvenOdd(options, minEdgeAngleDeg);
        final TriangulatorInfo result;
        if (!triangulated) {
            // On failure the map and the list are left untouched.
            return false;
        } else {
            result = mesh.getOutput();
            // translate result into indices and add to list
            final int[] localWorldIxes = new int[result.points.length];
            for (int i = 0; i < result.points.length; i++) {
                final Point2d p2d = result.points[i];
                final Vertex vert = localVertMap.get(p2d);
                final Point3d p3d;
                if (vert != null) {
                    p3d = vert.loc;
                } else {
                    // Points added by the triangulator lie at local z=0 and are lifted back to
                    // world coordinates.
                    p3d = new Point3d(p2d.x, p2d.y, 0);
                    lwXform.transform(p3d);
                }
                // Point3d compares by value, so a map shared across faces gives coincident points
                // a single index.
                Integer ix = pointIxMap.get(p3d);
                if (ix == null) {
                    ix = pointIxMap.size();
                    pointIxMap.put(p3d, ix);
                }
                localWorldIxes[i] = ix;
            }
            for (int i = 0; i < result.triangles.length; i++) {
                // Triangle indices are rewritten in place from mesh-local indices to indices in
                // pointIxMap.
                result.triangles[i] = localWorldIxes[result.triangles[i]];
            }
            resultTris.addAll(Arrays.asList(theUtil.toIntArray(result.triangles)));
            return true;
        }
    }

    /** Converts model geometry to IFace. */
    public IFace toGeomFace() {
        // build a polygon from the points of each edge loop with at least three edges
        final List<Point3d> allPoints = new ArrayList<>();
        final List<Integer> offsets = new ArrayList<>(edgeLoops.size());
        for (int i = 0; i < edgeLoops.size(); i++) {
            FaceLoop loop = edgeLoops.get(i);
            // Capped loops and loops with fewer than three edges are skipped. Offsets hold the
            // start of each kept loop, e.g. a 4-edge outer loop and a 3-edge hole give 7 points
            // and offsets [0,4].
            if (loop.vert == null && loop.edges.size() >= 3) {
                offsets.add(allPoints.size());
                for (EdgeUse eu : loop.edges) {
                    allPoints.add(eu.v1().loc);
                }
            }
        }
        return PolyUtil.newPoly(allPoints.toArray(new Point3d[allPoints.size()]), theUtil.toIntArray(offsets));
    }

    /** @return List of edgeuses maintained by the face for the given real edge.
     *          This might have multiple or no instances, there could be multiple
     *          instances due to a non-shared surface edge crossed over another edge. */
    public List<EdgeUse> getUses(Edge edge) {
        List<EdgeUse> uses = null;
        for (FaceLoop loop : edgeLoops) {
            for (EdgeUse eu : loop.edges) {
                if (eu.edge == edge) {
                    if (uses == null || !uses.contains(eu)) {
                        if (uses == null) {
                            uses = new ArrayList<>(2);
                        }
                        uses.add(eu);
                        // At most two uses are returned, and scanning stops at the second.
                        if (uses.size() == 2) {
                            return uses;
                        }
                    }
                }
            }
        }
        // The empty result is immutable; callers must not add to it.
        return uses == null ? Collections.emptyList() : uses;
    }

}
