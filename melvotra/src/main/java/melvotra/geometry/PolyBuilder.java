/*
 * Builds a planar line graph from 2D segments: endpoints within the weld distance merge into one
 * vertex, and each new segment is split where it crosses or overlaps segments already added.
 * addEdge welds the endpoints, queries an R-tree of earlier edges, and records shared split
 * vertices on both edges as divisions ordered by parameter. build then numbers the distinct vertex
 * positions in insertion order and emits each edge's consecutive divisions as index pairs,
 * dropping repeats in either direction.
 */
package melvotra.geometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import melvotra.util.theUtil;

public class PolyBuilder {
    
    private final double d_distTol;
    private final double d_vertWeldDist;
    /**
     * Keyed by a rounded position; the LinkedHashMap keeps creation order, which fixes vertex
     * numbering in build. Keys from welding round to d_vertWeldDist, while keys from intersections
     * round to d_distTol.
     */
    private final HashMap<Point2d, Vert> d_vertMap;
    private final List<Edge> d_edges;
    /**
     * Holds the edges already added, bounded in the z=0 plane, to find candidates for splitting.
     */
    private final RTree<Edge> d_edgeSearch;
    
    public PolyBuilder(final double disttol) {
        this(disttol, disttol);
    }
    
    public PolyBuilder(final double disttol, final double vertWeldDist) {
        this.d_edges = new ArrayList<>();
        this.d_vertMap = new LinkedHashMap<>();
        this.d_distTol = disttol;
        this.d_vertWeldDist = vertWeldDist;
        this.d_edgeSearch = new RTree<>();
    }
    
    public boolean addEdge(final double p1x, final double p1y, final double p2x, final double p2y) {
        return addEdge(new Point2d(p1x, p1y), new Point2d(p2x, p2y));
    }
    
    public boolean addEdge(final Point2d p1, final Point2d p2) {
        final Vert v1 = getVert(p1);
        final Vert v2 = getVert(p2);
        // When both ends weld to one vertex the edge has zero length, so it is rejected and not
        // stored.
        if (v1 == v2) {
            return false;
        }
        final Edge edge = new Edge(v1, v2, this.d_distTol);
        final AABox lsBounds = new AABox(new Point3d(p1.x, p1.y, 0.0D), new Point3d(p2.x, p2.y, 0.0D));
        // The query box is padded by twice the tolerance so edges that nearly touch are still
        // tested.
        final AABoxTest lineSegTest = new AABoxTest(lsBounds, this.d_distTol * 2.0D);
        this.d_edgeSearch.find(lineSegTest, (otherEdge, containment) ->
        {
            final List<double[]> isects = isect(edge, otherEdge);
            for (double[] isect : isects) {
                final Point2d p1a = getVert(edge, isect[0]);
                final Point2d p2a = getVert(otherEdge, isect[1]);
                // A split is recorded only when the rounded points on both edges coincide, so a
                // hit that rounds to different grid cells is ignored.
                if (p1a.equals(p2a)) {
                    Vert v = this.d_vertMap.get(p1a);
                    if (v == null) {
                        v = new Vert(p1a);
                        this.d_vertMap.put(p1a, v);
                    }
                    // Skips an edge already divided at this vertex; otherwise t is recomputed by
                    // projecting the vertex, so the stored parameter matches the rounded position.
                    // A second vertex at an identical t would replace the first in the TreeMap.
                    if (!edge.divs.containsValue(v)) {
                        isect[0] = Inter2D.nearestTOnLineSeg(v.p, edge.v1.p, edge.v2.p);
                        edge.divs.put(isect[0], v);
                    }
                    if (!otherEdge.divs.containsValue(v)) {
                        isect[1] = Inter2D.nearestTOnLineSeg(v.p, otherEdge.v1.p, otherEdge.v2.p);
                        otherEdge.divs.put(isect[1], v);
                    }
                }
            }
        });
        // Inserted only after its own query, so an edge is never intersected with itself.
        this.d_edges.add(edge);
        this.d_edgeSearch.insert(lsBounds, edge);
        return true;
    }
    
    private Point2d getVert(final Edge edge, final double t) {
        // Rounds to the intersection tolerance, not to the weld distance.
        return Util2D.round(Util2D.linePoint(edge.v1.p, edge.v2.p, t), this.d_distTol);
    }
    
    private Vert getVert(final Point2d p) {
        final Point2d rp = Util2D.round(p, this.d_vertWeldDist);
        Vert vert = this.d_vertMap.get(rp);
        if (vert == null) {
            // Stores the unrounded input point but keys it by the rounded one, so the first point
            // to land in a cell sets the vertex position.
            vert = new Vert(p);
            this.d_vertMap.put(rp, vert);
        }
        return vert;
    }
    
    private static class Vert {
        public final Point2d p;
        
        public Vert(final Point2d p) {
            this.p = p;
        }
    }
    
    private static class Edge {
        private final Vert v1;
        private final Vert v2;
        /**
         * Maps parameter t along v1->v2 to split vertices, seeded with 0 and 1; the sorted order
         * lets build walk the sub-edges from v1 to v2.
         */
        private final TreeMap<Double, Vert> divs;
        private double d_minx;
        private double d_miny;
        private double d_maxx;
        private double d_maxy;
        
        public Edge(final Vert v1, final Vert v2, final double bbtol) {
            this.v1 = v1;
            this.v2 = v2;
            this.divs = new TreeMap<>();
            this.divs.put(0.0D, v1);
            this.divs.put(1.0D, v2);
            if (v1.p.x <= v2.p.x) {
                this.d_minx = v1.p.x;
                this.d_maxx = v2.p.x;
            } else {
                this.d_minx = v2.p.x;
                this.d_maxx = v1.p.x;
            }
            if (v1.p.y <= v2.p.y) {
                this.d_miny = v1.p.y;
                this.d_maxy = v2.p.y;
            } else {
                this.d_miny = v2.p.y;
                this.d_maxy = v1.p.y;
            }
            this.d_minx -= bbtol;
            this.d_miny -= bbtol;
            this.d_maxx += bbtol;
            // Pads the box by bbtol on every side for the overlap pre-check in isect.
            this.d_maxy += bbtol;
        }
        
        public boolean equals(final Edge edge) {
            // Compares vertex identity in either direction.
            return ((this.v1 == edge.v1 && this.v2 == edge.v2) || (this.v1 == edge.v2 && this.v2 == edge.v1));
        }
    }
    
    /**
     * Returns pairs {t on edge1, t on edge2}: both endpoint pairs for an identical edge, one pair
     * for a crossing, two pairs for the ends of a collinear overlap, or none.
     */
    private List<double[]> isect(final Edge edge1, final Edge edge2) {
        if (edge1.equals(edge2)) {
            final List<double[]> isects = new ArrayList<>(1);
            isects.add(new double[]{0.0D, 0.0D});
            isects.add(new double[]{1.0D, 1.0D});
            return isects;
        }
        if (!Inter2D.aabbAABBIntersect(edge1.d_minx, edge1.d_miny, edge1.d_maxx, edge1.d_maxy, edge2.d_minx, edge2.d_miny, edge2.d_maxx, edge2.d_maxy)) {
            return Collections.EMPTY_LIST;
        }
        final double[] isect = Inter2D.isectLinesegLineseg(edge1.v1.p, edge1.v2.p, edge2.v1.p, edge2.v2.p, this.d_distTol);
        if (isect != null) {
            return Arrays.asList(new double[][]{isect});
        }
        final double[][] overlap = Inter2D.lineSeglineSegOverlap(edge1.v1.p, edge1.v2.p, edge2.v1.p, edge2.v2.p, this.d_distTol);
        if (overlap != null) {
            final List<double[]> isects = new ArrayList<>(2);
            isects.add(new double[]{overlap[0][0], overlap[1][0]});
            isects.add(new double[]{overlap[0][1], overlap[1][1]});
            return isects;
        }
        return Collections.EMPTY_LIST;
    }
    
    public static class Result {
        public final Point2d[] verts;
        /**
         * Flat index pairs into verts: edges[2k] and edges[2k+1] form one segment.
         */
        public final int[] edges;
        
        public Result(final Point2d[] verts, final int[] edges) {
            this.verts = verts;
            this.edges = edges;
        }
    }
    
    public Result build() {
        final List<Point2d> verts = new ArrayList<>(this.d_vertMap.size());
        final HashMap<Point2d, Integer> vmap = new HashMap<>();
        // Several map entries can hold equal positions, and those share one index.
        for (final Vert v : this.d_vertMap.values()) {
            if (!vmap.containsKey(v.p)) {
                vmap.put(v.p, vmap.size());
                verts.add(v.p);
            }
        }
        final List<Integer> iedges = new ArrayList<>(this.d_edges.size() * 2);
        final HashSet<IEdge> edges = new HashSet<>();
        for (final Edge e : this.d_edges) {
            final Iterator<Vert> vertit = e.divs.values().iterator();
            // Starts at the t=0 vertex and pairs each division with the next; e.g. divisions {0:A,
            // 0.5:M, 1:B} emit A-M and M-B.
            int i1 = vmap.get(vertit.next().p);
            while (vertit.hasNext()) {
                final Vert curr = vertit.next();
                final int i2 = vmap.get(curr.p);
                IEdge ie;
                ie = new IEdge(i1, i2);
                // Removes duplicates without regard to direction: a sub-edge already emitted
                // either way round is skipped.
                if (edges.add(ie)) {
                    iedges.add(i1);
                    iedges.add(i2);
                }
                i1 = i2;
            }
        }
        return new Result(verts.toArray(new Point2d[verts.size()]), theUtil.toIntArray(iedges));
    }
    
    private static class IEdge {
        private final int i1;
        private final int i2;
        
        public IEdge(final int i1, final int i2) {
            this.i1 = i1;
            this.i2 = i2;
        }
        
        @Override
        public int hashCode() {
            // The symmetric sum makes (3,5) and (5,3) hash alike, as equals requires.
            return this.i1 + this.i2;
        }
        
        @Override
        public boolean equals(final Object obj) {
            final IEdge e = (IEdge) obj;
            return ((this.i1 == e.i1 && this.i2 == e.i2) || (this.i1 == e.i2 && this.i2 == e.i1));
        }
    }
    
}
