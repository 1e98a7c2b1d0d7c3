/*
 * Holds references to the four corners of a quadrilateral and a plane fitted to them,
 * counter-clockwise with zero tolerance. The Plane3d instance is reused and updated in place, so a
 * plane obtained from getPlane follows later refits. After changing corner points in place, call
 * updatePlane or invalidatePoints, which do the same refit.
 */
package melvotra.geometry;

import javax.vecmath.Point3d;

public class Quad3d implements IFace3d {
    
    private final Plane3d d_plane;
    private Point3d d_p0;
    private Point3d d_p1;
    private Point3d d_p2;
    private Point3d d_p3;
    
    public Quad3d() {
        this(new Point3d(), new Point3d(), new Point3d(), new Point3d());
    }
    
    public Quad3d(final Point3d p0, final Point3d p1, final Point3d p2, final Point3d p3) {
        this.d_plane = new Plane3d();
        this.set(p0, p1, p2, p3);
    }
    
    public void set(final Point3d p0, final Point3d p1, final Point3d p2, final Point3d p3) {
        this.d_p0 = p0;
        this.d_p1 = p1;
        this.d_p2 = p2;
        this.d_p3 = p3;
        this.d_plane.set(true, p0, p1, p2, this.d_p3);
    }
    
    public void invalidatePoints() {
        this.d_plane.set(true, this.d_p0, this.d_p1, this.d_p2, this.d_p3);
    }
    
    @Override
    public Plane3d getPlane() {
        return this.d_plane;
    }
    
    @Override
    public int getNumPoints() {
        return 4;
    }
    
    @Override
    public Point3d getPoint(final int index) {
        switch (index) {
            case 0: {
                return this.d_p0;
            }
            case 1: {
                return this.d_p1;
            }
            case 2: {
                return this.d_p2;
            }
            case 3: {
                return this.d_p3;
            }
            default: {
                // Any index outside 0-3 returns the first point instead of failing.
                return this.d_p0;
            }
        }
    }
    
    public void updatePlane() {
        this.d_plane.set(true, this.d_p0, this.d_p1, this.d_p2, this.d_p3);
    }
}
