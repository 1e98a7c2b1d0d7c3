package melvotra.delaunay;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point2d;

/** Vertices and constraint edges of a planar region, triangulated by a constrained Delaunay
 *  triangulation whose triangles are kept by the even-odd rule over the edges. */
public class Mesh {
    
    private final Point2d[] d_points;
    private final int[] d_edges;
    private TriangulatorInfo d_output;
    
    // working triangulation: vertex triples (ccw), null where removed
    private final List<int[]> d_tris = new ArrayList<>();
    // directed edge (from, to) -> triangle holding it
    private final Map<Long, Integer> d_edgeTri = new HashMap<>();
    private Point2d[] d_all;
    
    /** @param points vertices
     *  @param edges constraint edges, pairs of indices into points */
    public Mesh(Point2d[] points, int[] edges) {
        d_points = points;
        d_edges = edges;
    }
    
    /** Triangulates the region inside an odd number of edge loops.
     *  @param options 1 to ask for refinement to minAngleDeg (not done: the triangulation
     *                 keeps the input vertices only)
     *  @return false if there is nothing to triangulate */
    public boolean triangulateEvenOdd(int options, double minAngleDeg) {
        d_output = null;
        if (d_points.length < 3 || d_edges.length < 6) return false;
        delaunay();
        final Set<Long> constraints = new HashSet<>();
        for (int m = 0; m + 1 < d_edges.length; m += 2) {
            if (d_edges[m] == d_edges[m + 1]) continue;
            recoverEdge(d_edges[m], d_edges[m + 1]);
            constraints.add(key(d_edges[m], d_edges[m + 1]));
            constraints.add(key(d_edges[m + 1], d_edges[m]));
        }
        final boolean[] keep = classify(constraints);
        d_output = output(keep);
        return d_output.triangles.length > 0;
    }
    
    /** The result of {@link #triangulateEvenOdd(int, double)} */
    public TriangulatorInfo getOutput() {
        return d_output;
    }
    
    private static long key(int from, int to) {
        return ((long) from << 32) | (to & 0xffffffffL);
    }
    
    private double orient(int a, int b, int c) {
        return GeomTests.orient2d(d_all[a], d_all[b], d_all[c]);
    }
    
    private void addTri(int a, int b, int c) {
        final int t = d_tris.size();
        d_tris.add(new int[] {a, b, c});
        d_edgeTri.put(key(a, b), t);
        d_edgeTri.put(key(b, c), t);
        d_edgeTri.put(key(c, a), t);
    }
    
    private void removeTri(int t) {
        final int[] tri = d_tris.get(t);
        for (int k = 0; k < 3; ++k) {
            d_edgeTri.remove(key(tri[k], tri[(k + 1) % 3]), t);
        }
        d_tris.set(t, null);
    }
    
    /** Bowyer-Watson insertion of all points into a super triangle (the last three points) */
    private void delaunay() {
        final int n = d_points.length;
        double minx = Double.MAX_VALUE, miny = Double.MAX_VALUE, maxx = -Double.MAX_VALUE, maxy = -Double.MAX_VALUE;
        for (final Point2d p : d_points) {
            minx = Math.min(minx, p.x); maxx = Math.max(maxx, p.x);
            miny = Math.min(miny, p.y); maxy = Math.max(maxy, p.y);
        }
        final double size = Math.max(Math.max(maxx - minx, maxy - miny), 1e-9) * 100;
        final double cx = (minx + maxx) / 2, cy = (miny + maxy) / 2;
        d_all = Arrays.copyOf(d_points, n + 3);
        d_all[n] = new Point2d(cx - 2 * size, cy - size);
        d_all[n + 1] = new Point2d(cx + 2 * size, cy - size);
        d_all[n + 2] = new Point2d(cx, cy + 2 * size);
        d_tris.clear();
        d_edgeTri.clear();
        addTri(n, n + 1, n + 2);
        for (int p = 0; p < n; ++p) {
            insert(p);
        }
    }
    
    private void insert(int p) {
        // find a triangle holding p
        int start = -1;
        for (int t = 0; t < d_tris.size() && start < 0; ++t) {
            final int[] tri = d_tris.get(t);
            if (tri != null && orient(tri[0], tri[1], p) >= 0 && orient(tri[1], tri[2], p) >= 0 && orient(tri[2], tri[0], p) >= 0) {
                start = t;
            }
        }
        if (start < 0) return;
        // grow the cavity of triangles whose circumcircle holds p
        final Set<Integer> bad = new HashSet<>();
        final ArrayDeque<Integer> todo = new ArrayDeque<>();
        bad.add(start);
        todo.add(start);
        final List<int[]> boundary = new ArrayList<>();
        while (!todo.isEmpty()) {
            final int t = todo.poll();
            final int[] tri = d_tris.get(t);
            for (int k = 0; k < 3; ++k) {
                final int a = tri[k], b = tri[(k + 1) % 3];
                final Integer nb = d_edgeTri.get(key(b, a));
                if (nb != null && bad.contains(nb)) continue;
                if (nb != null) {
                    final int[] ntri = d_tris.get(nb);
                    if (GeomTests.incircle(d_all[ntri[0]], d_all[ntri[1]], d_all[ntri[2]], d_all[p]) > 0) {
                        bad.add(nb);
                        todo.add(nb);
                        continue;
                    }
                }
                boundary.add(new int[] {a, b});
            }
        }
        // the boundary edges of the cavity may have been collected before a neighbour joined it
        final List<int[]> edges = new ArrayList<>();
        for (final int[] e : boundary) {
            final Integer nb = d_edgeTri.get(key(e[1], e[0]));
            if (nb == null || !bad.contains(nb)) edges.add(e);
        }
        for (final int t : bad) removeTri(t);
        for (final int[] e : edges) {
            if (orient(e[0], e[1], p) > 0) addTri(e[0], e[1], p);
        }
    }
    
    /** Sloan's edge flipping until the edge a-b is part of the triangulation */
    private void recoverEdge(int a, int b) {
        if (d_edgeTri.containsKey(key(a, b)) || d_edgeTri.containsKey(key(b, a))) return;
        final ArrayDeque<int[]> crossing = new ArrayDeque<>();
        for (final int[] tri : d_tris) {
            if (tri == null) continue;
            for (int k = 0; k < 3; ++k) {
                final int u = tri[k], v = tri[(k + 1) % 3];
                if (u < v && crosses(u, v, a, b)) crossing.add(new int[] {u, v});
            }
        }
        int guard = crossing.size() * crossing.size() + 100;
        while (!crossing.isEmpty() && guard-- > 0) {
            final int[] e = crossing.poll();
            final Integer t1 = d_edgeTri.get(key(e[0], e[1]));
            final Integer t2 = d_edgeTri.get(key(e[1], e[0]));
            if (t1 == null || t2 == null) continue;
            final int u = e[0], v = e[1];
            final int p = third(d_tris.get(t1), u, v);
            final int q = third(d_tris.get(t2), v, u);
            if (orient(u, q, p) > 0 && orient(q, v, p) > 0) {
                removeTri(t1);
                removeTri(t2);
                addTri(u, q, p);
                addTri(q, v, p);
                if (p != a && p != b && q != a && q != b && crosses(p, q, a, b)) crossing.add(new int[] {p, q});
            } else {
                crossing.add(e);
            }
        }
    }
    
    private static int third(int[] tri, int u, int v) {
        for (final int w : tri) {
            if (w != u && w != v) return w;
        }
        return -1;
    }
    
    /** True if segments u-v and a-b cross in their interiors */
    private boolean crosses(int u, int v, int a, int b) {
        if (u == a || u == b || v == a || v == b) return false;
        final double o1 = orient(a, b, u), o2 = orient(a, b, v);
        final double o3 = orient(u, v, a), o4 = orient(u, v, b);
        return ((o1 > 0 && o2 < 0) || (o1 < 0 && o2 > 0)) && ((o3 > 0 && o4 < 0) || (o3 < 0 && o4 > 0));
    }
    
    /** Flood fill from the outside: crossing a constraint edge toggles inside/outside */
    private boolean[] classify(Set<Long> constraints) {
        final int n = d_points.length;
        final int[] parity = new int[d_tris.size()];
        Arrays.fill(parity, -1);
        final ArrayDeque<Integer> todo = new ArrayDeque<>();
        for (int t = 0; t < d_tris.size(); ++t) {
            final int[] tri = d_tris.get(t);
            if (tri != null && (tri[0] >= n || tri[1] >= n || tri[2] >= n)) {
                parity[t] = 0;
                todo.add(t);
            }
        }
        while (!todo.isEmpty()) {
            final int t = todo.poll();
            final int[] tri = d_tris.get(t);
            for (int k = 0; k < 3; ++k) {
                final int a = tri[k], b = tri[(k + 1) % 3];
                final Integer nb = d_edgeTri.get(key(b, a));
                if (nb == null || parity[nb] >= 0) continue;
                parity[nb] = constraints.contains(key(a, b)) ? 1 - parity[t] : parity[t];
                todo.add(nb);
            }
        }
        final boolean[] keep = new boolean[parity.length];
        for (int t = 0; t < keep.length; ++t) {
            final int[] tri = d_tris.get(t);
            keep[t] = tri != null && parity[t] == 1 && tri[0] < n && tri[1] < n && tri[2] < n;
        }
        return keep;
    }
    
    private TriangulatorInfo output(boolean[] keep) {
        final int[] newIx = new int[d_tris.size()];
        int num = 0;
        for (int t = 0; t < keep.length; ++t) {
            newIx[t] = keep[t] ? num++ : -1;
        }
        final int[] tris = new int[num * 3];
        final int[] adj = new int[num * 3];
        for (int t = 0; t < keep.length; ++t) {
            if (!keep[t]) continue;
            final int[] tri = d_tris.get(t);
            for (int k = 0; k < 3; ++k) {
                tris[newIx[t] * 3 + k] = tri[k];
                final Integer nb = d_edgeTri.get(key(tri[(k + 1) % 3], tri[k]));
                adj[newIx[t] * 3 + k] = nb == null ? -1 : newIx[nb];
            }
        }
        return new TriangulatorInfo(d_points, tris, adj);
    }
}
