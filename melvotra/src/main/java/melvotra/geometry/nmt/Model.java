package melvotra.geometry.nmt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import melvotra.delaunay.Mesh;
import melvotra.delaunay.MeshBuilder;
import melvotra.delaunay.TriangulatorInfo;
import melvotra.geometry.AABox;
import melvotra.geometry.IParametric3D;
import melvotra.geometry.Inter3D;
import melvotra.geometry.LineSeg3D;
import melvotra.geometry.Plane3d;
import melvotra.geometry.PolyBuilder;
import melvotra.geometry.ShapeUtil;
import melvotra.geometry.Util;
import melvotra.geometry.Util2D;
import melvotra.geometry.Util3D;

/** Non-manifold model of planar faces joined by shared edges and vertices. Merging two models
 *  imprints their faces on each other, so that each face lies wholly inside or outside the other
 *  model, and faces covering the same region become one face of both models' groups. */
public class Model implements Serializable, Cloneable {
    static final long serialVersionUID = 1L;

    /** Distance within which points are the same */
    public static final double TOL = 1e-6;

    /** Where a point lies on a face */
    public static enum FaceClassify {
        INSIDE(true), ON_EDGE(true), OUTSIDE(false);

        public final boolean on;
        private FaceClassify(boolean on) {this.on = on;}
    }

    private List<Vertex> d_verts = new ArrayList<>();
    private List<Edge> d_edges = new ArrayList<>();
    private List<Face> d_faces = new ArrayList<>();

    public List<Face> getFaces() {
        return d_faces;
    }

    public static boolean compare(Point3d p1, Point3d p2) {
        return p1.distanceSquared(p2) <= TOL * TOL;
    }

    // ------------------------------------------------------------------
    // Building

    private Vertex getVertex(Point3d p) {
        for (Vertex v : d_verts) {
            if (compare(v.loc, p)) return v;
        }
        final Vertex v = new Vertex(new Point3d(p));
        d_verts.add(v);
        return v;
    }

    /** The edge from a to b (linear edges are shared), created with curve (or a line) if missing */
    private Edge getEdge(Vertex a, Vertex b, IParametric3D curve) {
        if (curve == null || curve.isLinear()) {
            for (Edge e : a.edges) {
                if ((e.v1 == a && e.v2 == b || e.v1 == b && e.v2 == a) && e.curve.isLinear()) return e;
            }
        }
        final Edge e = new Edge(a, b, curve != null ? curve : new LineSeg3D(a.loc, b.loc));
        e.buildConnections();
        d_edges.add(e);
        return e;
    }

    /** Adds a face of vertex loops: the first counter-clockwise about the plane's normal,
     *  the others clockwise */
    private Face buildFace(Plane3d plane, List<List<Vertex>> loops, int[] groups) {
        final List<FaceLoop> faceLoops = new ArrayList<>(loops.size());
        for (List<Vertex> loop : loops) {
            final ArrayList<EdgeUse> uses = new ArrayList<>(loop.size());
            for (int m = 0; m < loop.size(); ++m) {
                final Vertex a = loop.get(m), b = loop.get((m + 1) % loop.size());
                final Edge e = getEdge(a, b, null);
                uses.add(new EdgeUse(e, e.v1 == a));
            }
            faceLoops.add(new FaceLoop(uses));
        }
        return addFaceOfLoops(plane, faceLoops, groups);
    }

    private Face addFaceOfLoops(Plane3d plane, List<FaceLoop> loops, int[] groups) {
        final Face face = new Face(new Plane3d(plane), loops, true);
        face.groups = groups.clone();
        face.buildConnections();
        d_faces.add(face);
        return face;
    }

    /** The edge uses of a loop of curves; a straight curve of no length is left out */
    private ArrayList<EdgeUse> toEdgeUses(List<? extends IParametric3D> curves) {
        final ArrayList<EdgeUse> uses = new ArrayList<>(curves.size());
        for (IParametric3D c : curves) {
            final Vertex a = getVertex(c.get(0)), b = getVertex(c.get(1));
            if (a == b && c.isLinear()) continue;
            final Edge e = getEdge(a, b, c);
            uses.add(new EdgeUse(e, e.v1 == a));
        }
        return uses;
    }

    /** Welds the points to vertices, dropping repeated ones; null if fewer than three are left */
    private List<Vertex> toVerts(List<Point3d> points) {
        final List<Vertex> loop = new ArrayList<>(points.size());
        for (Point3d p : points) {
            final Vertex v = getVertex(p);
            if (loop.isEmpty() || loop.get(loop.size() - 1) != v) loop.add(v);
        }
        while (loop.size() > 1 && loop.get(0) == loop.get(loop.size() - 1)) loop.remove(loop.size() - 1);
        return loop.size() < 3 ? null : loop;
    }

    private static double area(List<Vertex> loop, Plane3d plane) {
        final List<Point3d> pts = new ArrayList<>(loop.size());
        for (Vertex v : loop) pts.add(v.loc);
        return Util3D.simplePolygonArea(pts, true, plane.getNormal());
    }

    /** Adds a polygon face of the group id; its points are turned counter-clockwise about the plane's normal.
     *  @return false if the polygon is degenerate */
    public boolean addPolygonFace(int id, Plane3d plane, Point3d[] points) {
        final List<Vertex> loop = toVerts(Arrays.asList(points));
        if (loop == null) return false;
        final double area = area(loop, plane);
        if (Math.abs(area) <= TOL * TOL) return false;
        if (area < 0) Collections.reverse(loop);
        buildFace(plane, Collections.singletonList(loop), new int[] {id});
        return true;
    }

    /** Adds a face of the group id bounded by a loop of curves.
     *  @return false if the boundary is degenerate */
    public boolean addFace(int id, Plane3d plane, Collection<? extends IParametric3D> boundary) {
        final List<IParametric3D> curves = new ArrayList<>(boundary);
        final List<Point3d> samples = new ArrayList<>();
        for (IParametric3D c : curves) {
            for (int k = 0; k < 8; ++k) samples.add(c.get(k / 8.0));
        }
        final double area = Util3D.simplePolygonArea(samples, true, plane.getNormal());
        if (curves.isEmpty() || Math.abs(area) <= TOL * TOL) return false;
        if (area < 0) {
            Collections.reverse(curves);
            for (int m = 0; m < curves.size(); ++m) curves.set(m, curves.get(m).reverse());
        }
        addFaceOfLoops(plane, Collections.singletonList(new FaceLoop(toEdgeUses(curves))), new int[] {id});
        return true;
    }

    /** Adds a copy of a face of another model, of the given groups */
    public Face addFace(Face face, int[] groups) {
        final List<FaceLoop> faceLoops = new ArrayList<>();
        for (FaceLoop loop : face.edgeLoops) {
            final List<IParametric3D> curves = new ArrayList<>(loop.edges.size());
            for (EdgeUse eu : loop.edges) curves.add(eu.curve());
            final ArrayList<EdgeUse> uses = toEdgeUses(curves);
            if (!uses.isEmpty()) faceLoops.add(new FaceLoop(uses));
        }
        return faceLoops.isEmpty() ? null : addFaceOfLoops(face.plane, faceLoops, groups);
    }

    public void addGroupId(int id) {
        for (Vertex v : d_verts) v.addGroup(id);
        for (Edge e : d_edges) e.addGroup(id);
        for (Face f : d_faces) f.addGroup(id);
    }

    public void removeGroupIds(int... ids) {
        for (Vertex v : d_verts) v.removeGroups(ids);
        for (Edge e : d_edges) e.removeGroups(ids);
        for (Face f : d_faces) f.removeGroups(ids);
    }

    /** Removes a face and, if asked, its edges and vertices that are left unused */
    public void deleteFace(Face face, boolean deleteEdges, boolean deleteVerts) {
        if (!d_faces.remove(face)) return;
        face.clearConnections();
        if (!deleteEdges) return;
        for (EdgeUse eu : face.getEdges()) {
            final Edge e = eu.edge;
            if (!e.isConnected() && d_edges.remove(e)) {
                e.clearConnections();
                if (deleteVerts) {
                    if (!e.v1.isConnected()) d_verts.remove(e.v1);
                    if (!e.v2.isConnected()) d_verts.remove(e.v2);
                }
            }
        }
    }

    /** Deep copy */
    @Override
    public Object clone() {
        final Model clone;
        try {
            clone = (Model) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        final CloneMap map = new CloneMap();
        clone.d_verts = new ArrayList<>(d_verts.size());
        for (Vertex v : d_verts) {
            final Vertex c = (Vertex) v.clone();
            map.put(v, c);
            clone.d_verts.add(c);
        }
        clone.d_edges = new ArrayList<>(d_edges.size());
        for (Edge e : d_edges) {
            final Edge c = e.clone(map);
            c.buildConnections();
            map.put(e, c);
            clone.d_edges.add(c);
        }
        clone.d_faces = new ArrayList<>(d_faces.size());
        for (Face f : d_faces) {
            final Face c = f.clone(map);
            c.buildConnections();
            clone.d_faces.add(c);
        }
        return clone;
    }

    // ------------------------------------------------------------------
    // Queries

    /** Boundary loops of a face in the face's plane coordinates */
    private static List<Point2d[]> loops2d(Face face, Matrix4d wl) {
        final List<Point2d[]> loops = new ArrayList<>(face.edgeLoops.size());
        for (FaceLoop loop : face.edgeLoops) {
            final Point2d[] pts = new Point2d[loop.edges.size()];
            for (int m = 0; m < pts.length; ++m) pts[m] = Util3D.xform2d(wl, loop.edges.get(m).v1().loc);
            if (pts.length > 0) loops.add(pts);
        }
        return loops;
    }

    /** Classifies p (taken in the face's plane) against the face's loops by the even-odd rule */
    private static FaceClassify classify(List<Point2d[]> loops, Point2d p) {
        switch (Inter3D.classifySimplePolyPoint(TOL, p, loops)) {
            case INSIDE: return FaceClassify.INSIDE;
            case ON_BOUNDARY: return FaceClassify.ON_EDGE;
            default: return FaceClassify.OUTSIDE;
        }
    }

    public FaceClassify testPointOnFace(Face face, Point3d p) {
        final Matrix4d wl = Util.getWorldToLocalXform(face.plane);
        return classify(loops2d(face, wl), Util3D.xform2d(wl, p));
    }

    /** True if p lies inside the closed shell of the faces (by the parity of ray crossings) */
    public boolean contains(Point3d p) {
        final Random random = new Random(1);
        for (int attempt = 0; attempt < 16; ++attempt) {
            final Vector3d dir = Util3D.newRandomVector(random);
            int crossings = 0;
            boolean clean = true;
            for (Face face : d_faces) {
                final Plane3d plane = face.plane.normalize();
                final double denom = plane.getNormal().dot(dir);
                if (Math.abs(denom) < 1e-9) continue;
                final double t = -plane.dot(p) / denom;
                if (t <= 0) continue;
                final FaceClassify c = testPointOnFace(face, Util3D.linePoint(p, dir, t));
                if (c == FaceClassify.ON_EDGE) {
                    clean = false;
                    break;
                }
                if (c == FaceClassify.INSIDE) ++crossings;
            }
            if (clean) return crossings % 2 == 1;
        }
        return false;
    }

    /** A point strictly inside the face (the centroid of its largest triangle), or null */
    public Point3d findPointInFace(Face face) {
        final Triangulation tris = face.triangulate(0);
        Point3d best = null;
        double bestArea = 0;
        for (int m = 0; m + 2 < tris.triangles.length; m += 3) {
            final Point3d a = tris.points[tris.triangles[m]], b = tris.points[tris.triangles[m + 1]], c = tris.points[tris.triangles[m + 2]];
            final double area = Util3D.simplePolygonArea(Arrays.asList(a, b, c));
            if (area > bestArea) {
                bestArea = area;
                best = new Point3d((a.x + b.x + c.x) / 3, (a.y + b.y + c.y) / 3, (a.z + b.z + c.z) / 3);
            }
        }
        return best;
    }

    // ------------------------------------------------------------------
    // Merging

    /** A face being imprinted, in its plane's coordinates */
    private static class FaceRec {
        final Face face;
        final Plane3d plane;
        final Matrix4d wl, lw;
        final List<Point3d[]> loops3d = new ArrayList<>();
        final List<Point2d[]> loops2d = new ArrayList<>();
        final Map<Point2d, Point3d> orig = new HashMap<>();
        final List<Point2d[]> cuts = new ArrayList<>();
        final AABox bounds = new AABox();

        FaceRec(Face face) {
            this.face = face;
            plane = face.plane.normalize();
            wl = Util.getWorldToLocalXform(plane);
            lw = Util.getLocalToWorldXform(plane);
            for (FaceLoop loop : face.edgeLoops) {
                final List<Point3d> pts = new ArrayList<>();
                for (EdgeUse eu : loop.edges) {
                    pts.add(eu.v1().loc);
                    final IParametric3D curve = eu.curve();
                    if (!curve.isLinear()) {
                        for (int k = 1; k < 8; ++k) pts.add(curve.get(k / 8.0));
                    }
                }
                if (pts.size() < 3) continue;
                final Point2d[] pts2 = new Point2d[pts.size()];
                for (int m = 0; m < pts2.length; ++m) {
                    pts2[m] = Util3D.xform2d(wl, pts.get(m));
                    orig.put(pts2[m], pts.get(m));
                    bounds.add(pts.get(m));
                }
                loops3d.add(pts.toArray(new Point3d[pts.size()]));
                loops2d.add(pts2);
            }
        }

        /** The 2D point of p, snapped to a boundary vertex within TOL */
        Point2d to2d(Point3d p) {
            final Point2d q = Util3D.xform2d(wl, p);
            for (Point2d[] loop : loops2d) {
                for (Point2d v : loop) {
                    if (v.distance(q) <= TOL) return v;
                }
            }
            return q;
        }

        void addCut(Point3d p1, Point3d p2) {
            final Point2d a = to2d(p1), b = to2d(p2);
            if (a.distance(b) > TOL) cuts.add(new Point2d[] {a, b});
        }

        /** Parameter ranges of the line p + t*dir that lie on the face (boundary included) */
        List<double[]> clipLine(Point3d p, Vector3d dir) {
            final Point2d p0 = Util3D.xform2d(wl, p);
            final Point2d p1 = Util3D.xform2d(wl, Util3D.add(p, dir));
            final Vector2d d = Util2D.vector(p0, p1);
            final double dlen = d.length();
            final List<double[]> result = new ArrayList<>();
            if (dlen == 0) return result;
            final List<Double> ts = new ArrayList<>();
            for (Point2d[] loop : loops2d) {
                for (int m = 0; m < loop.length; ++m) {
                    final Point2d a = loop[m], b = loop[(m + 1) % loop.length];
                    final Vector2d e = Util2D.vector(a, b);
                    final Vector2d ap = Util2D.vector(p0, a);
                    final double denom = Util2D.cross(d, e);
                    if (Math.abs(denom) <= 1e-12 * dlen * e.length()) {
                        if (Math.abs(Util2D.cross(ap, d)) / dlen <= TOL) {
                            ts.add(Util2D.tOnLine(p0, d, a));
                            ts.add(Util2D.tOnLine(p0, d, b));
                        }
                        continue;
                    }
                    final double s = Util2D.cross(ap, d) / denom;
                    if (s >= -1e-9 && s <= 1 + 1e-9) ts.add(Util2D.cross(ap, e) / denom);
                }
            }
            Collections.sort(ts);
            for (int m = 0; m + 1 < ts.size(); ++m) {
                final double t1 = ts.get(m), t2 = ts.get(m + 1);
                if ((t2 - t1) * dlen <= TOL) continue;
                if (classify(loops2d, Util2D.linePoint(p0, d, (t1 + t2) / 2)).on) {
                    if (!result.isEmpty() && (t1 - result.get(result.size() - 1)[1]) * dlen <= TOL) result.get(result.size() - 1)[1] = t2;
                    else result.add(new double[] {t1, t2});
                }
            }
            return result;
        }
    }

    private static List<double[]> overlap(List<double[]> r1, List<double[]> r2) {
        final List<double[]> result = new ArrayList<>();
        for (double[] a : r1) {
            for (double[] b : r2) {
                final double t1 = Math.max(a[0], b[0]), t2 = Math.min(a[1], b[1]);
                if (t2 > t1) result.add(new double[] {t1, t2});
            }
        }
        return result;
    }

    /** Adds the curves where faces a and b meet to both */
    private static void imprint(FaceRec a, FaceRec b) {
        final Vector3d na = a.plane.getNormal(), nb = b.plane.getNormal();
        final Vector3d u = Util3D.cross(na, nb);
        if (u.length() < 1e-9) {
            if (Math.abs(a.plane.dot(b.loops3d.get(0)[0])) > TOL) return;
            imprintCoplanar(a, b);
            imprintCoplanar(b, a);
            return;
        }
        // a point on both planes: (da (nb x u) + db (u x na)) / |u|^2 with d = -w
        final Vector3d p = Util3D.scale(Util3D.cross(nb, u), -a.plane.w);
        p.add(Util3D.scale(Util3D.cross(u, na), -b.plane.w));
        p.scale(1 / u.lengthSquared());
        final Point3d p0 = new Point3d(p);
        for (double[] r : overlap(a.clipLine(p0, u), b.clipLine(p0, u))) {
            final Point3d p1 = Util3D.linePoint(p0, u, r[0]), p2 = Util3D.linePoint(p0, u, r[1]);
            if (p1.distance(p2) <= TOL) continue;
            a.addCut(p1, p2);
            b.addCut(p1, p2);
        }
    }

    /** Adds the parts of b's boundary lying on a to a */
    private static void imprintCoplanar(FaceRec a, FaceRec b) {
        for (Point3d[] loop : b.loops3d) {
            for (int m = 0; m < loop.length; ++m) {
                final Point3d p = loop[m], q = loop[(m + 1) % loop.length];
                final Vector3d dir = Util3D.vector(p, q);
                for (double[] r : overlap(a.clipLine(p, dir), Collections.singletonList(new double[] {0, 1}))) {
                    a.addCut(Util3D.linePoint(p, dir, r[0]), Util3D.linePoint(p, dir, r[1]));
                }
            }
        }
    }

    /** Splits the face along its cuts; returns each resulting region as point loops (outer first) */
    private static List<List<List<Point3d>>> split(FaceRec rec) {
        final List<List<List<Point3d>>> regions = new ArrayList<>();
        if (rec.cuts.isEmpty()) {
            final List<List<Point3d>> loops = new ArrayList<>();
            for (Point3d[] loop : rec.loops3d) loops.add(Arrays.asList(loop));
            if (!loops.isEmpty()) regions.add(loops);
            return regions;
        }
        final PolyBuilder pb = new PolyBuilder(TOL);
        for (Point2d[] loop : rec.loops2d) {
            for (int m = 0; m < loop.length; ++m) pb.addEdge(loop[m], loop[(m + 1) % loop.length]);
        }
        for (Point2d[] cut : rec.cuts) pb.addEdge(cut[0], cut[1]);
        final PolyBuilder.Result graph = pb.build();
        final Point2d[] verts = graph.verts;
        // adjacency without dangling edges
        final List<Set<Integer>> adj = new ArrayList<>(verts.length);
        for (int m = 0; m < verts.length; ++m) adj.add(new HashSet<>());
        for (int m = 0; m + 1 < graph.edges.length; m += 2) {
            adj.get(graph.edges[m]).add(graph.edges[m + 1]);
            adj.get(graph.edges[m + 1]).add(graph.edges[m]);
        }
        boolean pruned = true;
        while (pruned) {
            pruned = false;
            for (int m = 0; m < verts.length; ++m) {
                if (adj.get(m).size() == 1) {
                    final int other = adj.get(m).iterator().next();
                    adj.get(m).clear();
                    adj.get(other).remove(m);
                    pruned = true;
                }
            }
        }
        // neighbours in counter-clockwise order
        final int[][] around = new int[verts.length][];
        for (int m = 0; m < verts.length; ++m) {
            final Point2d c = verts[m];
            around[m] = adj.get(m).stream().sorted((i, j) -> Double.compare(
                Math.atan2(verts[i].y - c.y, verts[i].x - c.x), Math.atan2(verts[j].y - c.y, verts[j].x - c.x)))
                .mapToInt(Integer::intValue).toArray();
        }
        // trace the cycles keeping the region on the left
        final Set<Long> visited = new HashSet<>();
        final List<List<Point2d>> ccw = new ArrayList<>(), cw = new ArrayList<>();
        for (int u0 = 0; u0 < verts.length; ++u0) {
            for (int v0 : around[u0]) {
                if (visited.contains(((long) u0 << 32) | v0)) continue;
                final List<Point2d> cycle = new ArrayList<>();
                int u = u0, v = v0;
                while (visited.add(((long) u << 32) | v)) {
                    cycle.add(verts[u]);
                    final int[] nb = around[v];
                    int ix = 0;
                    while (nb[ix] != u) ++ix;
                    final int w = nb[(ix - 1 + nb.length) % nb.length];
                    u = v;
                    v = w;
                }
                (signedArea(cycle) > 0 ? ccw : cw).add(cycle);
            }
        }
        // holes go to the smallest region around them
        final List<List<List<Point2d>>> regions2d = new ArrayList<>();
        for (List<Point2d> outer : ccw) {
            final List<List<Point2d>> loops = new ArrayList<>();
            loops.add(outer);
            regions2d.add(loops);
        }
        for (List<Point2d> hole : cw) {
            List<List<Point2d>> best = null;
            double bestArea = Double.MAX_VALUE;
            for (List<List<Point2d>> region : regions2d) {
                final List<Point2d> outer = region.get(0);
                final double area = signedArea(outer);
                if (area < bestArea && classify(Collections.singletonList(outer.toArray(new Point2d[outer.size()])), hole.get(0)) == FaceClassify.INSIDE) {
                    best = region;
                    bestArea = area;
                }
            }
            if (best != null) best.add(hole);
        }
        for (List<List<Point2d>> region : regions2d) {
            final Point2d inner = pointInRegion(region);
            if (inner == null || classify(rec.loops2d, inner) != FaceClassify.INSIDE) continue;
            final List<List<Point3d>> loops = new ArrayList<>();
            for (List<Point2d> loop : region) {
                final List<Point3d> pts = new ArrayList<>(loop.size());
                for (Point2d p : loop) {
                    final Point3d o = rec.orig.get(p);
                    pts.add(o != null ? o : ShapeUtil.xform(rec.lw, p));
                }
                loops.add(pts);
            }
            regions.add(loops);
        }
        return regions;
    }

    private static double signedArea(List<Point2d> loop) {
        double area = 0;
        for (int m = 0; m < loop.size(); ++m) {
            final Point2d a = loop.get(m), b = loop.get((m + 1) % loop.size());
            area += a.x * b.y - b.x * a.y;
        }
        return area / 2;
    }

    /** The centroid of the largest triangle of the region's triangulation */
    private static Point2d pointInRegion(List<List<Point2d>> region) {
        final MeshBuilder mb = new MeshBuilder(TOL);
        for (List<Point2d> loop : region) {
            for (int m = 0; m < loop.size(); ++m) mb.addEdge(loop.get(m), loop.get((m + 1) % loop.size()));
        }
        final Mesh mesh = mb.build();
        if (!mesh.triangulateEvenOdd(0, 0)) return null;
        final TriangulatorInfo tris = mesh.getOutput();
        Point2d best = null;
        double bestArea = 0;
        for (int m = 0; m + 2 < tris.triangles.length; m += 3) {
            final Point2d a = tris.points[tris.triangles[m]], b = tris.points[tris.triangles[m + 1]], c = tris.points[tris.triangles[m + 2]];
            final double area = Math.abs((b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y));
            if (area > bestArea) {
                bestArea = area;
                best = new Point2d((a.x + b.x + c.x) / 3, (a.y + b.y + c.y) / 3);
            }
        }
        return best;
    }

    /** Adds the other model's faces and imprints the faces of both models on each other.
     *  Faces of both models covering the same region become one face of both groups. */
    public void merge(Model other) {
        final List<FaceRec> recs = new ArrayList<>();
        final List<FaceRec> recsA = new ArrayList<>();
        for (Face f : d_faces) recsA.add(new FaceRec(f));
        final List<FaceRec> recsB = new ArrayList<>();
        for (Face f : other.d_faces) recsB.add(new FaceRec(f));
        for (FaceRec a : recsA) {
            for (FaceRec b : recsB) {
                if (!a.loops3d.isEmpty() && !b.loops3d.isEmpty() && a.bounds.intersects(b.bounds, TOL)) imprint(a, b);
            }
        }
        recs.addAll(recsA);
        recs.addAll(recsB);
        d_verts = new ArrayList<>();
        d_edges = new ArrayList<>();
        d_faces = new ArrayList<>();
        final Map<Set<Vertex>, Face> byVerts = new HashMap<>();
        for (FaceRec rec : recs) {
            for (List<List<Point3d>> region : split(rec)) {
                final List<List<Vertex>> loops = new ArrayList<>();
                final Set<Vertex> key = new HashSet<>();
                for (List<Point3d> loop : region) {
                    final List<Vertex> verts = toVerts(loop);
                    if (verts == null) continue;
                    loops.add(verts);
                    key.addAll(verts);
                }
                if (loops.isEmpty()) continue;
                final Face same = byVerts.get(key);
                if (same != null) {
                    same.addGroups(rec.face.groups);
                    continue;
                }
                byVerts.put(key, buildFace(rec.face.plane, loops, rec.face.groups));
            }
        }
    }
}
