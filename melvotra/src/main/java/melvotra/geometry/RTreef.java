/*
 * Single-precision counterpart of RTree that stores AABoxf bounds; getBoundingBox and clone work
 * the same way, and the nested ITest fixes the base query interface to AABoxf.
 */
package melvotra.geometry;

import java.util.Map;

public class RTreef<T> extends ARTree<T, AABoxf> {
    private static final double VOL_EPS;
    
    public RTreef() {}
    
    public RTreef(final int minFill, final int maxFill) {
        super(minFill, maxFill);
    }
    
    public AABoxf getBoundingBox() {
        final AABoxf bb = new AABoxf();
        super.getBoundingBox(bb);
        return bb;
    }
    
    public RTreef<T> clone(final Map<T, T> cloneMap) {
        final RTreef<T> result = new RTreef<>(getMinFill(), getMaxFill());
        super.clone(result, cloneMap);
        return result;
    }
    
    static {
        VOL_EPS = 2.220446049250313e-16;
    }
    public interface ITest extends ARTree.ITest<AABoxf> {
    }
    
}
