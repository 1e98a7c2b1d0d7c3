package melvotra.geometry.objs;

import melvotra.geometry.Plane3d;

/** An IFace that lies in a plane like an IPolygon */
public interface IPlanarFace extends IFace {
    
    /** The plane containing the face. */
    public default Plane3d getPlane(boolean ccw) {
        // If the face has no valid plane, a fixed plane is returned instead of null. Use
        // getPlaneIfValid to detect that case.
        Plane3d plane = getPlaneIfValid(ccw);
        if(plane!=null) return plane;
        return new Plane3d(0,0,1,0);
    }
    public Plane3d getPlaneIfValid(boolean ccw);
    
    /** Convert this to a polygon
     *  @param edgeTol Edge tolerance */
    public IPolygon toPoly(double edgeTol);
}
