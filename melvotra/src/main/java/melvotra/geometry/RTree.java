/*
 * Specializes the generic R-tree for double-precision AABox bounds. getBoundingBox returns a new
 * box filled with the tree's overall extent. clone creates a tree with the same fill limits and
 * lets the base class copy the contents using cloneMap.
 */
package melvotra.geometry;

import java.io.Serializable;
import java.util.Map;

public class RTree<T> extends ARTree<T, AABox> implements Serializable {
    private static final long serialVersionUID = -1731202112810510243L;
    private static final double VOL_EPS;
    
    public RTree() {}
    
    public RTree(final int minFill, final int maxFill) {
        super(minFill, maxFill);
    }
    
    public AABox getBoundingBox() {
        final AABox bb = new AABox();
        super.getBoundingBox(bb);
        return bb;
    }
    
    public RTree<T> clone(final Map<T, T> cloneMap) {
        final RTree<T> result = new RTree<>(getMinFill(), getMaxFill());
        super.clone(result, cloneMap);
        return result;
    }
    
    static {
        VOL_EPS = 2.220446049250313e-16;
    }
    public interface IRTreeTest extends ITest<AABox> {
    }
    
}
