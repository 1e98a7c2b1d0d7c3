package melvotra.delaunay;

import javax.vecmath.Point2d;

/** Result of a triangulation */
public class TriangulatorInfo {
    /** The vertices */
    public final Point2d[] points;
    /** Counter-clockwise triangles, three indices into points each */
    public final int[] triangles;
    /** For each triangle edge (vertex k to k+1) the index of the neighbouring triangle, or -1 */
    public final int[] adjTris;
    
    public TriangulatorInfo(Point2d[] points, int[] triangles, int[] adjTris) {
        this.points = points;
        this.triangles = triangles;
        this.adjTris = adjTris;
    }
}
