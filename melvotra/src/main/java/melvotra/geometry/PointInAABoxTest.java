/*
 * Acts as a search predicate that reports INTERSECTS for any box containing a fixed point within
 * tolerance, and OUTSIDE otherwise.
 */
package melvotra.geometry;

import javax.vecmath.Point3d;

import melvotra.geometry.search.Containment;
import melvotra.geometry.search.ITest;

public class PointInAABoxTest implements ITest<AABox> {
    
    public final Point3d p;
    /**
     * Distance tolerance passed to AABox.contains.
     */
    public final double tol;
    
    public PointInAABoxTest(final Point3d p, final double distTol) {
        this.p = p;
        this.tol = distTol;
    }
    
    @Override
    public Containment test(final AABox bounds) {
        if (bounds.contains(this.p, this.tol)) {
            return Containment.INTERSECTS;
        }
        return Containment.OUTSIDE;
    }
    
}
