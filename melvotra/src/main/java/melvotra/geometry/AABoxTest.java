package melvotra.geometry;

import melvotra.geometry.search.Containment;
import melvotra.geometry.search.ITest;

/** Search test for boxes overlapping a box grown by a tolerance */
public class AABoxTest implements ITest<AABox> {
    
    private final AABox d_box;
    private final double d_tol;
    
    public AABoxTest(final AABox box, final double tol) {
        d_box = box;
        d_tol = tol;
    }
    
    @Override
    public Containment test(final AABox bounds) {
        if (!d_box.intersects(bounds, d_tol)) return Containment.OUTSIDE;
        return Containment.INTERSECTS;
    }
}
