package melvotra.geometry;

import javax.vecmath.Point3d;

/** A planar face given by its points */
public interface IFace3d {
    public Plane3d getPlane();
    public int getNumPoints();
    public Point3d getPoint(int index);
}
