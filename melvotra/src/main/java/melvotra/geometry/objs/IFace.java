package melvotra.geometry.objs;

import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.util.Pair;

/** A IPrimitive (typically a 3D face) capable of performing
 *  intersection queries, advanced hit detection, etc. */
public interface IFace extends IPrimitive {
    
    /**
     * Narrows the return type so a transformed face is still an IFace.
     */
    @Override public IFace transform(TransformInfo ti, int options);
    
    /**
     * Narrows the return type so an optimized face is still an IFace.
     */
    @Override public IFace optimize(IPointOptimizer pool);
    
    
    /** Triangulates face.
     *  @param errorTol Max deviation from surface, or 0 to receive "nominal" quality.
     *  @param ccw If true, triangles are counter-clockwise */
    public Pair<Mesh,Boolean> triangulate(double errorTol, boolean ccw);
    /** Triangulates face in counter-clockwise order
     *  @param errorTol Max deviation from surface, or 0 to receive "nominal" quality. */
    public default Mesh triangulate(double errorTol) {return triangulate(errorTol, true).v1;}
    
    
    /** Extracts all edge boundaries into the provided list */
    public void getBoundary(List<ICurve> boundary);
    
    
    /** Projects point to face's plane, does not consider edges of face */
    public Point3d project(Point3d p);
    
    /** Classifies point against the face as INSIDE, ON_BOUNDARY or OUTSIDE.
     *  @param tol Distance within which a point is considered to lie on the boundary */
    public PointClassify classify(Point3d p, double tol);
    
    
    /** Returns a version of this face with a flipped normal */
    public IFace flipOrient();
    
    
    
    
    
    
    /**
     * ON_BOUNDARY counts as positive, so a point on an edge is treated as a hit.
     */
    public static enum PointClassify {
        INSIDE(true), ON_BOUNDARY(true), OUTSIDE(false);
        
        public final boolean positive;
        private PointClassify(boolean positive) {this.positive = positive;}
    }
}
