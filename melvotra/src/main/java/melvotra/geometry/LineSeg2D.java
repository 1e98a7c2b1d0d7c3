/*
 * Models a straight segment whose parameter t runs from p1 at 0 to p2 at 1, and answers the shared
 * parametric-curve queries by delegating to Inter2D and Util2D. The constructor keeps the given
 * Point2d objects rather than copying them, so setBegin and setEnd change points that callers, and
 * segments made by reverse, may also hold.
 */
package melvotra.geometry;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

/**
 * A 2D line segment
 * 
 */
public class LineSeg2D extends AParametric2D implements IParametric2D {
    // start vertex
    public final Point2d p1;
    // end vertex
    public final Point2d p2;
    
    public LineSeg2D(Point2d p1, Point2d p2) {
        super();
        this.p1 = p1;
        this.p2 = p2;
    }
    
    @Override
    public double length() {
        return p1.distance(p2);
    }
    
    @Override
    public boolean isValid(double tol) {
        // The segment counts as valid only if its endpoints are not equal to within tol.
        return !p1.epsilonEquals(p2, tol);
    }
    
    @Override
    public void setBegin(Point2d p) {
        p1.set(p);
    }

    @Override
    public void setEnd(Point2d p) {
        p2.set(p);
    }
    
    @Override
    public boolean epsilonEquals(IParametric2D parm2, double tolerance) {
        if(this == parm2)
            return true;
        if(!(parm2 instanceof LineSeg2D))
            return false;
        LineSeg2D seg = (LineSeg2D)parm2;
        return p1.epsilonEquals(seg.p1, tolerance) &&
               p2.epsilonEquals(seg.p2, tolerance);
    }
    
    @Override
    public Point2d get(double t) {
        return Util2D.linePoint(p1, p2, t);
    }
    
    @Override
    public Vector2d getTangent(double t) {
        // Every t gets the same unnormalised p2 - p1, whose length equals the segment's length.
        return Util2D.vector(p1, p2);
    }
    
    @Override
    public double getClosestT(Point2d point) {
        return Inter2D.nearestTOnLineSeg(point, p1, p2);
    }
    
    @Override
    public List<double[]> getLineIsects(Point2d l1, Vector2d dir, double tol) {
        // just get line line isect, but clamp to the ends of the parameters.
        double[] isect = Inter2D.isectLineLine(p1, Util2D.vector(p1, p2), l1, dir, tol);
        if(isect == null)
            return Collections.emptyList();
        // Only this segment's parameter is clamped, because the other line is infinite; a NaN
        // result drops the hit.
        isect[0] = Util.clampTIfValid(isect[0], 0, 1, tol);
        if(Double.isNaN(isect[0]))
            return Collections.emptyList();
        return Arrays.asList(new double[][]{isect});
    }
    
    @Override
    public List<double[]> getIsects(IParametric2D parm2, double tol) {
        // Each returned pair is swapped in place, reversing the order parm2 gave, so that index 0
        // is meant for this segment, as in getLineIsects.
        List<double[]> isects = parm2.getLinesegIsects(p1, p2, tol);
        for(double[] isect : isects) {
            double temp = isect[0];
            isect[0] = isect[1];
            isect[1] = temp;
        }
        return isects;
    }
    
    @Override
    public List<double[][]> getAlignedSegs(IParametric2D parm2, double tol) {
        if(!(parm2 instanceof LineSeg2D))
            return Collections.emptyList();
        LineSeg2D ls = (LineSeg2D)parm2;
        // Gives null unless the segments are collinear and overlap; otherwise [0] holds this
        // segment's clamped range and [1] holds parm2's.
        double[][] aligned = Inter2D.lineSeglineSegOverlap(p1, p2, ls.p1, ls.p2, tol);
        if(aligned == null)
            return Collections.emptyList();
        ArrayList<double[][]> align = new ArrayList<>(1);
        align.add(aligned);
        return align;
    }
    
    @Override
    public IParametric2D subsegment(double t1, double t2) {
        // clamp to 0,1
        t1 = Util.clampT(t1, 0, 1);
        t2 = Util.clampT(t2, 0, 1);
        
        // If t1 > t2 the new segment runs backwards; subsegment(0.8, 0.2) goes from get(0.8) to
        // get(0.2).
        return new LineSeg2D(get(t1), get(t2));
    }
    
    @Override
    public void append(Path2D.Double path) {
        // The path must already end at p1, because only a lineTo to p2 is added.
        path.lineTo(p2.x, p2.y);
    }
    
    @Override
    public IParametric2D reverse() {
        // The reversed segment shares both Point2d objects with this one.
        return new LineSeg2D(p2, p1);
    }
    
    @Override
    public String toString() {
        return super.toString()+": "+p1+" -> "+p2;
    }
}
