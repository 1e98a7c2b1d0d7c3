/*
 * Acts as an R-tree query predicate that selects boxes a fixed 3D segment touches. It first
 * rejects boxes with a cheap box-against-box check, then runs the exact segment-box intersection,
 * both with a 1e-06 tolerance. set caches the direction and bounds, so it must be called again if
 * the endpoints change.
 */
package melvotra.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.search.Containment;
import melvotra.geometry.search.ITest;

public class LineSegRTreeTest implements ITest<AABox> {
    
    private Point3d d_p1;
    private Point3d d_p2;
    private Vector3d d_lineDir;
    private AABox d_lineBB;
    
    public LineSegRTreeTest(final Point3d p1, final Point3d p2) {
        set(p1, p2);
    }
    
    public void set(final Point3d p1, final Point3d p2) {
        this.d_p1 = p1;
        this.d_p2 = p2;
        this.d_lineDir = new Vector3d();
        this.d_lineDir.sub(this.d_p2, this.d_p1);
        this.d_lineBB = new AABox();
        this.d_lineBB.add(this.d_p1, this.d_p2);
    }
    
    @Override
    public Containment test(final AABox bb) {
        if (!this.d_lineBB.intersects(bb, 1e-06)) {
            return Containment.OUTSIDE;
        }
        // A box can pass the bounds check and still miss the segment, so this exact test decides;
        // full containment is never reported.
        if (Inter3D.linesegAABoxIsect(this.d_p1, this.d_p2, this.d_lineDir, bb.getMin(), bb.getMax(), 1e-06) != null) {
            return Containment.INTERSECTS;
        }
        return Containment.OUTSIDE;
    }
    
}
