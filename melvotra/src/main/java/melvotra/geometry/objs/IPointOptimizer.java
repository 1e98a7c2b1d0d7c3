package melvotra.geometry.objs;

import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple3d;

/** Shares equal points between geometries */
public interface IPointOptimizer {
    public <T extends Tuple3d> T getExisting(T p);
    public <T extends Tuple2d> T getExisting(T p);
}
