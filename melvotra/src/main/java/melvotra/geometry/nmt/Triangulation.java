package melvotra.geometry.nmt;

import javax.vecmath.Point3d;

/** Triangles of a face: three indices into points each */
public class Triangulation {
    public final Point3d[] points;
    public final int[] triangles;

    public Triangulation(Point3d[] points, int[] triangles) {
        this.points = points;
        this.triangles = triangles;
    }
}
