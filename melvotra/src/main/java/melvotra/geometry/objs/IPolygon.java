package melvotra.geometry.objs;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.TriSurface;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;

/** A planar polygon in 3D space, made of one or more boundary loops. */
public interface IPolygon extends IPlanarFace, IManipulatable {
    
    // ------------------------------------------------
    // General accessors
    /** Returns num boundary loops of this polygon */
    public int getNumLoops();
    /** Returns num points of this polygon
     *  @param loop Boundary loop index */
    public int getNumPoints(int loop);
    
    /** Retrieve point by boundary loop and index. */
    public Point3d getPoint(int loop, int ix);
    
    
    /** Returns the normal of this polygon, or a zero vector if it is not valid. */
    public default Vector3d getNormal(boolean ccw) {
        // An invalid polygon yields the shared constant on every call, so a caller that modifies
        // it affects every other caller.
        Vector3d normal = getNormalIfValid(ccw);
        if(normal!=null) return normal;
        return GeomConstants.VEC3D_ZERO;
    }
    /** Returns the normal of this polygon.
     *  Returns NULL if validation fails. */
    public Vector3d getNormalIfValid(boolean ccw);
    
    
    // ------------------------------------------------
    // Geometric operations
    public IPolygon transform(TransformInfo ti, int options);
    
    public IPolygon optimize(IPointOptimizer pool);
    
    public IPolygon flipOrient();
    
    
    // ------------------------------------------------
    // IGeom implementations
    @Override public default void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
        PolyUtil.pickBox(source, 0, this, filter, region, isects);
    }
    @Override public default void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d pickPoint, Point3d rayBase, Vector3d rayDirN, ITest<AABox> tester) {
        PolyUtil.pickPoints(this, isects, filter, source, pickPoint, rayBase, rayDirN, tester);
    }
    
    
    // ------------------------------------------------
    // IFace interface
    @Override public default Point3d project(Point3d p) {return getPlane(true).projectOntoPlane(p);}
    @Override public default PointClassify classify(Point3d p, double tol) {return PolyUtil.classify(this, p, tol);}
    
    /**
     * edgeTol is ignored; a polygon is already a polygon.
     */
    @Override public default IPolygon toPoly(double edgeTol) {return this;}
    @Override public default void getBoundary(List<ICurve> boundary) {PolyUtil.getBoundary(boundary, this);}
    
    
    // ------------------------------------------------
    // IManipulatable
    @Override public default Collection<? extends IHandle> generateManipHandles() {return PolyUtil.generateManipHandles(this);}
    
    
    // ------------------------------------------------
    // Utility methods
    /** Returns total number of verts in polygon */
    public default int getNumVerts() {return PolyUtil.getNumVerts(this);}
    
    
    /**
     * Transforms are baked into polygon geometry instead of being kept separately.
     */
    @Override default boolean getBakeTransform() {return true;}
    
    
    public default Supplier<Point3d> getPointGenerator(Random r) {
        // Uses nominal-quality, counter-clockwise triangles.
        Mesh tris = triangulate(0);
        TriSurface gen = new TriSurface();
        gen.addTris(tris.vertices, tris.indices);
        return gen.getPointGenerator(r);
    }
    public default Supplier<Point3d> getPointGenerator(Random r, boolean allowEdges, final double tol) {
        final Supplier<Point3d> gen = getPointGenerator(r);
        // With edges allowed, generated points are returned without classification.
        if(allowEdges) return gen;
        // Retries a few times to find a point strictly inside the polygon
        return () -> {
            // Gives up after 10 tries and returns null. A null from the generator also uses up a
            // try.
            for(int m=0;m<10;++m) {
                Point3d p = gen.get();
                if(p==null) continue;
                PointClassify pc = classify(p, tol);
                // Points ON_BOUNDARY are rejected here, even though PointClassify counts them as
                // positive.
                if(pc==PointClassify.INSIDE) return p;
            }
            return null;
        };
    }
}
