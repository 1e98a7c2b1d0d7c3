/*
 * Hands back each 3D or 2D tuple unchanged, so optimize calls that use it keep their original
 * instances.
 */
package melvotra.geometry.objs;

import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple3d;

/**
 * Point optimizer that returns points unchanged
 *
 */
public class NullOptimizer implements IPointOptimizer {
    /**
     * This optimizer holds no state, so one shared instance is enough.
     */
    public static final NullOptimizer INSTANCE = new NullOptimizer();

    @Override
    public <T extends Tuple3d> T getExisting(T p) {
        return p;
    }

    @Override
    public <T extends Tuple2d> T getExisting(T p) {
        return p;
    }
}
