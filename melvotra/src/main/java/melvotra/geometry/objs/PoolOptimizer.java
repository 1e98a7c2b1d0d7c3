/*
 * Replaces 2D and 3D points and vectors with equal instances taken from four HashPools, so that
 * equal coordinates can share one object. Each getExisting overload dispatches on the runtime type
 * to the matching pool. The pools can be passed in, so several optimizers can share them, or each
 * optimizer can create its own.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import melvotra.util.HashPool;

public class PoolOptimizer implements IPointOptimizer {

    public final HashPool<Point3d> point3dPool;
    public final HashPool<Vector3d> vector3dPool;
    public final HashPool<Point2d> point2dPool;
    public final HashPool<Vector2d> vector2dPool;
    
    public PoolOptimizer() {
        this(new HashPool<Point3d>(), new HashPool<Vector3d>(), new HashPool<Point2d>(), new HashPool<Vector2d>());
    }
    
    public PoolOptimizer(HashPool<Point3d> point3dPool, HashPool<Vector3d> vector3dPool, HashPool<Point2d> point2dPool, HashPool<Vector2d> vector2dPool) {
        this.point2dPool = point2dPool;
        this.vector3dPool = vector3dPool;
        this.point3dPool = point3dPool;
        this.vector2dPool = vector2dPool;
    }
    
    @SuppressWarnings("unchecked")
    public <T extends Tuple2d> T getExisting(T p) {
        // Any Tuple2d that is not a Point2d is cast to Vector2d, so other subclasses fail with a
        // ClassCastException.
        if(p instanceof Point2d) {
            return (T) point2dPool.getExisting((Point2d)p);
        } else {
            return (T) vector2dPool.getExisting((Vector2d)p);
        }
    }
    
    @SuppressWarnings("unchecked")
    public <T extends Tuple3d> T getExisting(T p) {
        // The 3D version follows the same rule: anything that is not a Point3d must be a Vector3d.
        if(p instanceof Point3d) {
            return (T) point3dPool.getExisting((Point3d)p);
        } else {
            return (T) vector3dPool.getExisting((Vector3d)p);
        }
    }
}
