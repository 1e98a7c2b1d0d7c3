package melvotra.geometry;

import java.util.Random;
import java.util.function.ToDoubleFunction;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import melvotra.delaunay.GeomTests;
import melvotra.util.theTimer;
import melvotra.util.theUtil;

/**
 * This class contains static functions for testing and finding intersection
 * points between lines, polygons, rectangles, and/or line segments in 2D.
 * 
 */
public class Inter2D {
    public static double ISECT_TOL = 1e-7;
    
    private static final ToDoubleFunction<Point2d> 
    s_xidentiy = (p) -> p.x;
    
    private static final ToDoubleFunction<Point2d> 
    s_yidentiy = (p) -> p.y;
    
    /**
     * return the t values of the intersection of 2 line segments, each defined
     * by 2 end points. returns null if don't intersect.
     * 
     * @param l1a point on line 1
     * @param l1b another point on line 1
     * @param l2a point on line 2
     * @param l2b another point on line 2
     * @param tol at what deviation is considered hitting the interval (zero to one). (doesn't check isNan())
     * @return null or array [0] is the parameter on this line, [1] is the parameter on the other line
     */
    public static double[] isectLinesegLineseg(Point2d l1a, Point2d l1b, Point2d l2a, Point2d l2b, double tol) {
        double[] st;
        if((st = isectLineLine(l1a, Util2D.vector(l1a, l1b), l2a, Util2D.vector(l2a, l2b), 1e-12)) == null)
            return null;
        if(!Util.clampTIfValid(st, 0, 1, tol))
            return null;
        return st;
    }

    /**
     * Exact test whether two 2D line segments cross or touch.
     * Returns false if both ends of one segment lie strictly on the same side of
     * the other segment's line, or if both are collinear with it.
     */
    public static boolean copLineSegLineSegCrossExact(
            Point2d l1a, Point2d l1b, Point2d l2a, Point2d l2b) {
        return copLineSegLineSegCrossExact(l1a.x, l1a.y, l1b.x, l1b.y, l2a.x, l2a.y, l2b.x, l2b.y);
    }
    
    /**
     * Exact test whether two 2D line segments cross or touch.
     * Returns false if both ends of one segment lie strictly on the same side of
     * the other segment's line, or if both are collinear with it.
     * 
     */
    public static boolean copLineSegLineSegCrossExact(
            double l1ax, double l1ay, double l1bx, double l1by,
            double l2ax, double l2ay, double l2bx, double l2by) {
        double side1a = GeomTests.orient2d(l2ax, l2ay, l2bx, l2by, l1ax, l1ay);
        double side1b = GeomTests.orient2d(l2ax, l2ay, l2bx, l2by, l1bx, l1by);
        // test if there is an intersection possible (computing it is expensive).
        if((side1a < 0 && side1b < 0) || (side1a > 0 && side1b > 0)
                || (side1a == 0 && side1b == 0))
            return false;
        double side2a = GeomTests.orient2d(l1ax, l1ay, l1bx, l1by, l2ax, l2ay);
        double side2b = GeomTests.orient2d(l1ax, l1ay, l1bx, l1by, l2bx, l2by);
        assert(side2a != 0 || side2b != 0);
        if( (side2a >= 0  && side2b <= 0)
         || (side2a <= 0  && side2b >= 0))
            return true;
        return false;
    }
    
    /**
     * return the t values of the intersection of 2 infinite lines, each defined
     * by a point and a direction vector. returns null if don't intersect.
     * 
     * @param p1x
     * @param p1y
     * @param v1x
     * @param v1y
     * @param p2x
     * @param p2y
     * @param v2x
     * @param v2y
     * @param tol lines whose direction cross product is within tol of zero are treated as parallel
     * @return null or array [0] is the parameter on line 1, [1] is the parameter on line 2
     */
    public static double[] isectLineLine(double p1x, double p1y, double v1x, double v1y
                                        ,double p2x, double p2y, double v2x, double v2y
                                        ,double tol) {
        double[] st = new double[2];
        return isectLineLine(p1x, p1y, v1x, v1y, p2x, p2y, v2x, v2y, tol, st) ? st : null;
    }
    
    /**
     * return the t values of the intersection of 2 infinite lines, each defined
     * by a point and a direction vector. returns false if don't intersect.
     * 
     * @param p1x
     * @param p1y
     * @param v1x
     * @param v1y
     * @param p2x
     * @param p2y
     * @param v2x
     * @param v2y
     * @param tol
     * @param st the line parameters (output, size >= 2)
     * @return true if succeded, otherwise the contents of st are undefined.
     */
    public static boolean isectLineLine(double p1x, double p1y, double v1x, double v1y
                                        ,double p2x, double p2y, double v2x, double v2y
                                        ,double tol, double[] st) {
     assert(st.length >= 2);
        double denom = v2y * v1x - v2x * v1y;
        if(theUtil.eq0(denom, tol))
            return false;
        double idenom = 1.0 / denom;
        double ydiff = p1y-p2y;
        double xdiff = p1x-p2x;
        double t1 = (v2x * ydiff - v2y * xdiff) * idenom;
        double t2 = (v1x * ydiff - v1y * xdiff) * idenom;
        st[0] = t1;
        st[1] = t2;
        return true;
    }
    
    /**
     * return the t values of the intersection of 2 infinite lines, each defined
     * by a point and a direction vector. returns null if don't intersect.
     * 
     * @param p1 point on line 1
     * @param v1 vector direction of line 1
     * @param p2 point on line 2
     * @param v2 vector direction of line 2
     * @param tol lines whose direction cross product is within tol of zero are treated as parallel
     * @return null or array [0] is the parameter on this line, [1] is the parameter on the other line
     */
    public static double[] isectLineLine(Point2d p1, Vector2d v1, Point2d p2, Vector2d v2, double tol) {
        return isectLineLine(p1.x, p1.y, v1.x, v1.y, p2.x, p2.y, v2.x, v2.y, tol);
    }
    
    /**
     * return the t values of the intersection of 2 line segments, defined by
     * 4 end points. returns null if don't intersect.
     *
     * @param p1x
     * @param p1y
     * @param p2x
     * @param p2y
     * @param p3x
     * @param p3y
     * @param p4x
     * @param p4y
     * @param tol
     * @return
     */
    public static double[] isectLineSegLineSeg(double p1x, double p1y, double p2x, double p2y
                                              ,double p3x, double p3y, double p4x, double p4y
                                              ,double tol) {
        double[] st = new double[2];
        return isectLineSegLineSeg(p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y, tol, st) ? st : null;
    }
    
    /**
     * return the t values of the intersection of 2 line segments, defined by
     * 4 end points. returns false if don't intersect.
     * 
     * @param p1x
     * @param p1y
     * @param p2x
     * @param p2y
     * @param p3x
     * @param p3y
     * @param p4x
     * @param p4y
     * @param tol
     * @param st the intersection parameters. only valid if function returns true.

     * @return 
     */
    public static boolean isectLineSegLineSeg(double p1x, double p1y, double p2x, double p2y
                                             ,double p3x, double p3y, double p4x, double p4y
                                             ,double tol, double[] st) {
        return isectLineLine(p1x, p1y, p2x-p1x, p2y-p1y, p3x, p3y,p4x-p3x, p4y-p3y, tol, st) 
                    && Util.clampTIfValid(st, 0, 1, tol);
    }
    
    /**
     * return the t values of the intersection of 2 line segments, defined by
     * 4 end points. returns null if don't intersect.
     * 
     * @param p1
     * @param p2
     * @param p3
     * @param p4
     * @param tol
     * @return null or array [0] is the parameter on this line, [1] is the parameter on the other line
     */
    public static double[] isectLineSegLineSeg(Point2d p1, Point2d p2, Point2d p3, Point2d p4, double tol) {
        return isectLineSegLineSeg(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y, tol);
    }
    
    /**
     * extends the segment p1-p2 to its intersection with the line l1 + t * ldir
     * when that intersection lies outside the segment. returns the (possibly
     * extended) end points of the segment.
     */
    public static Point2d[] extendSeg(Point2d p1, Point2d p2
                                    ,Point2d l1, Vector2d ldir, double tol) {
        Vector2d dir = Util2D.vector(p1, p2);
        double[] isect = isectLineLine(p1, dir, l1, ldir, tol);
        if(isect != null) {
            if(isect[0] < 0) {
                return new Point2d[]{Util2D.linePoint(p1, dir, isect[0]), p2};
            } else if(isect[0] > 1) {
                return new Point2d[]{p1, Util2D.linePoint(p1, dir, isect[0])};
            }
        }
        return new Point2d[]{p1, p2};
    }
    
    /**
     * test if two line segments are aligned, and if so find their
     * parameters that define the overlap. returns array, [0] holds the
     * lineSeg a params, [1] holds the lineSeg b params.
     * 
     * @param p1a
     * @param p2a
     * @param p1b
     * @param p2b
     * @param tol
     * @return null if not aligned or not overlapping
     */
    public static double[][] lineSeglineSegOverlap(
            Point2d p1a, Point2d p2a, Point2d p1b, Point2d p2b, double tol) {
        Vector2d dira = Util2D.vector(p1a, p2a);
        Vector2d dirb = Util2D.vector(p1b, p2b);
        
        // check if they aligned.
        if(!Util2D.areLinesAligned(p1a, dira, p1b, dirb, tol))
            return null;
        
        // get the parameters for line a
        double t1a = Util2D.tOnLine(p1a, dira, p1b);
        double t2a = Util2D.tOnLine(p1a, dira, p2b);
        
        if(t1a > t2a) {
            double temp = t1a;
            t1a = t2a;
            t2a = temp;
        }
        
        // now test if they intersect
        if(theUtil.gt(t1a, 1, tol) || theUtil.lt0(t2a, tol)) { // no intersection!
            return null;
        } else {
            // clamp to 0 to 1.
            t1a = Util.clampT(t1a, 0, 1);
            t2a = Util.clampT(t2a, 0, 1);
            
            // get the parameters for line b
            double t1b = Util2D.tOnLine(p1b, dirb, Util2D.linePoint(p1a, dira, t1a));
            double t2b = Util2D.tOnLine(p1b, dirb, Util2D.linePoint(p1a, dira, t2a));
            
            t1b = Util.clampT(t1b, 0, 1);
            t2b = Util.clampT(t2b, 0, 1);
            
            return new double[][]{{t1a, t2a}, {t1b, t2b}};
        }
        
    }
    
    /**
     * get the nearest point on line segment.
     * @param tp
     * @param p1
     * @param p2
     * @return 
     */
    public static Point2d nearestToLineSeg(Point2d tp, Point2d p1, Point2d p2) {
        return Util2D.linePoint(p1, p2, nearestTOnLineSeg(tp, p1, p2));
    }
    
    /**
     * get the nearest point on a line given a test point.
     * if t is Nan, will end up with a nan point.
     * @param p1 the start point of the line.
     * @param vec the direction vector of the line
     * @param tp the test point (x0,y0)
     * @return 
     */
    public static Point2d nearestPtOnLine(Point2d p1, Vector2d vec, Point2d tp) {
        return Util2D.linePoint(p1, vec, nearestTOnLine(p1, vec, tp));
    }
    
    /**
     * get the nearest parameter on a line given a test point.
     * if vec.length is 0, will return NaN.
     * @param p1 the start point of the line.
     * @param vec the direction vector of the line
     * @param tp the test point (x0,y0)
     * @return 
     */
    public static double nearestTOnLine(Point2d p1, Vector2d vec, Point2d tp) {
        return nearestTOnLine(p1.x, p1.y, vec.x, vec.y, tp.x, tp.y);
    }

    /**
     * get the squared distance from a line segment to point, p
     * @param ax
     * @param ay
     * @param bx
     * @param by
     * @param px
     * @param py
     * @return 
     */
    public static double distSqToNearestPtOnLineSeg(double ax, double ay, double bx, double by, double px, double py)
    {
        double vx = bx - ax;
        double vy = by - ay;
        double norm10 = vx*vx + vy*vy;
        double wx = px - ax;
        double wy = py - ay;
        if (norm10 == 0)
            return wx*wx + wy*wy;
        double dot = vx * wx + vy * wy;
        if (dot <= 0.0)
            return wx*wx + wy*wy;
        else if (dot >= norm10)
        {
            wx = px - bx;
            wy = py - by;
            return wx*wx + wy*wy;
        }
        return Math.max(0.0, wx*wx + wy*wy - (dot * dot) / norm10);
    }

    /**
     * get the squared distance from an infinite line, given as a point and
     * direction vector, to point, p
     * @param ax
     * @param ay
     * @param vx
     * @param vy
     * @param px
     * @param py
     * @return
     */
    public static double distSqToNearestPtOnLine(double ax, double ay, double vx, double vy, double px, double py)
    {
        double lenSq = vx*vx + vy*vy;
        double wx = px - ax;
        double wy = py - ay;
        double dot = wx * vx + wy * vy;
        return wx*wx + wy*wy - (dot * dot) / lenSq;
    }

    /**
     * same as distSqToNearestPtOnLine, but the first two points are part of the line,
     * not the direction vector
     * @param ax
     * @param ay
     * @param bx
     * @param by
     * @param px
     * @param py
     * @return
     */
    public static double distSqToNearestPtOnLine2(double ax, double ay, double bx, double by, double px, double py)
    {
        return distSqToNearestPtOnLine(ax, ay, bx - ax, by - ay, px, py);
    }


    /**
     * get the squared distance from a point, p, projected onto a line, defined by L1+V1.
     * the prarameter isLineSeg determines if the line segment should be considered
     * as a segment (clamping the result)
     * @param px
     * @param py
     * @param l1x
     * @param l1y
     * @param v1x
     * @param v1y
     * @param isLineSeg For 2d lines, should the line be clamped such that, when projecting the point, it does not fall outside out of bounds?
     * @return array of [0]=the parameter on the projection line, [1]=squared distance to nearest point on line to input point. 
     */
    public static double[] projectPointLine(double px, double py, double l1x, double l1y, double v1x, double v1y, boolean isLineSeg) {
        double[] result = new double[2];
        projectPointLine(px, py, l1x, l1y, v1x, v1y, isLineSeg, result);
        return result;
    }

    
    /**
     * project a point onto a line, defined by L1 + L.
     *
     * @param px
     * @param py
     * @param l1x
     * @param l1y
     * @param lx
     * @param ly
     * @param isLineSeg For 2d lines, should the line be clamped such that, when projecting the point, it does not fall outside out of bounds?
     * @param result [0]=the point parameter on the projection line, [1]=the squared distance to nearest point on line to input point (p).
     * @return false if the line has zero length
     */
    public static boolean projectPointLine(double px, double py, double l1x, double l1y, double lx, double ly, boolean isLineSeg, double[] result) {
        double lensq = lx * lx + ly * ly;

        double v2x = px - l1x;
        double v2y = py - l1y;
        if (lensq == 0)
        {
            result[0] = 0.0;
            result[1] = v2x * v2x + v2y * v2y;
            return false;
        }
        double dot = lx * v2x + ly * v2y;
        if (isLineSeg) {
            if (dot <= 0.0)
            {
                result[0] = 0.0;
                result[1] = v2x * v2x + v2y * v2y;

                return true;
            }
            else if (dot >= lensq)
            {
                v2x = px - (l1x + lx);
                v2y = py - (l1y + ly);

                result[1] = v2x * v2x + v2y * v2y;
                result[0] = 1.0;

                return true;
            }
        }

        double t = dot / lensq;
        result[0] = t;
        result[1] = Math.max(0.0, v2x * v2x + v2y * v2y - (t * dot));

        return true;
    }


    /**
     * get the nearest parameter on a line given a test point.
     * if vec.length is 0, will return NaN.
     * @param p1x x of the start point of the line.
     * @param p1y y of the start point of the line.
     * @param vecx x of the direction vector of the line
     * @param vecy y of the direction vector of the line
     * @param tpx x of the test point
     * @param tpy y of the test point
     * @return
     */
    public static double nearestTOnLine(double p1x, double p1y, double vecx, double vecy, double tpx, double tpy) {

        double lensq = vecx*vecx + vecy*vecy;
        
        if(lensq == 0)
            return Double.NaN;
        
        double d1 = tpx-p1x;
        double d2 = tpy-p1y;

        return (vecx * (d1)  +  vecy * (d2))/lensq;
    }
        
    /**
     * get the nearest parameter on a line segment given a test point.
     * returns 0 if the segment has zero length.
     * @param tpx x of the test point
     * @param tpy y of the test point
     * @param p1x x of the first point of the segment
     * @param p1y y of the first point of the segment
     * @param p2x x of the second point of the segment
     * @param p2y y of the second point of the segment
     * @return 
     */
    public static double nearestTOnLineSeg(double tpx, double tpy, double p1x, double p1y, double p2x, double p2y) {
        double nearestT = nearestTOnLine(p1x, p1y, p2x-p1x, p2y-p1y, tpx, tpy);
        return Double.isNaN(nearestT) ? 0 : Util.clampT(nearestT, 0, 1);
    }
    
    /**
     * Get the nearest parameter on a line segment given a test point
     * @param tp test point
     * @param p1 first point in line segment
     * @param p2 second point in line segment
     * @return 
     */
    public static double nearestTOnLineSeg(Point2d tp, Point2d p1, Point2d p2) {
        return nearestTOnLineSeg(tp.x, tp.y, p1.x, p1.y, p2.x, p2.y);
    }
    
    
    /**
     * test if a point lies on a line, given line as a point and direction vector,
     * and within tolerance (tolSq a sqaured distance).
     * @param l1 start of the line
     * @param vec line direction vector
     * @param p point to test, must be within tolerance
     * @return the line parameter of the point, or NaN if not on the line
     */
    public static double pointOnLine(Point2d l1, Vector2d vec, Point2d p, double tolSq) {
        if(!Util2D.areLinesParallel(vec, Util2D.vector(l1, p), tolSq))
            return Double.NaN;
        return nearestTOnLine(l1, vec, p);
    }
    
    /**
     * test if a point lies on a line segment define by two points,
     * and within tolerance (tolSq a sqaured distance).
     * @param l1 start of the line segment
     * @param l2 end of the line segment
     * @param p point to test, must be within tolerance
     * @return the parameter such that ( l2 - l1 ) * t = p - l1, or NaN if not on the segment
     */
    public static double pointOnLineSeg(Point2d l1, Point2d l2, Point2d p, double tolSq) {
        double t = pointOnLine(l1, Util2D.vector(l1, l2), p, tolSq);
        if(Double.isNaN(t))
            return t;
        double[] ts = new double[]{t};
        return Util.clampTIfValid(ts, 0, 1, tolSq) ? ts[0] : Double.NaN;
    }

    /**
     * test if two axis aligned boxes intersect, with a tolerance.
     * @param minx1 min for box 1 x
     * @param miny1 min for box 1 y
     * @param maxx1 max for box 1 x
     * @param maxy1 max for box 1 y
     * @param minx2
     * @param miny2
     * @param maxx2
     * @param maxy2
     * @param tol a positive tolerance for the test.
     * @return 
     */
    public static boolean aabbAABBIntersect(double minx1, double miny1, double maxx1, double maxy1
                                          ,double minx2, double miny2, double maxx2, double maxy2
                                          ,double tol) {
        // possible intersection!
        return minx2 - tol <= maxx1 + tol && maxx2 + tol >= minx1 - tol
                && miny2 - tol <= maxy1 + tol && maxy2 + tol >= miny1 - tol;
    }
    
    /**
     * test if two axis aligned boxes intersect, without a tolerance.
     * @param minx1 min for box 1 x
     * @param miny1 min for box 1 y
     * @param maxx1 max for box 1 x
     * @param maxy1 max for box 1 y
     * @param minx2 
     * @param miny2
     * @param maxx2
     * @param maxy2
     * @return 
     */
    public static boolean aabbAABBIntersect(double minx1, double miny1, double maxx1, double maxy1
                                          ,double minx2, double miny2, double maxx2, double maxy2) {
        // possible intersection!
        return minx2 <= maxx1 && maxx2 >= minx1
                && miny2 <= maxy1 && maxy2 >= miny1;
    }

    /**
     * find the T intersection points between a line and a circle. returns null if
     * the line doesn't intersect the cicrlce, or a double array with the two T points.
     * when the line just "kisses" the edge of the circle, then the returned points are 
     * the same.
     * @param p1x the X point on line 1
     * @param p1y the Y point on line 1
     * @param v1x the X direction of line 1
     * @param v1y the Y direction of line 1
     * @param cx the X location of the center of the circle
     * @param cy the Y location of the center of the circle
     * @param r the radius of the circle
     * @param tol
     * @return null or double array of the two line parameters for each intersection point, the first index is always the smaller T value
     */
    public static double[] lineCircleIsect(double p1x, double p1y, double v1x, double v1y
                                          ,double cx, double cy, double r, double tol) {

        p1x -= cx;
        p1y -= cy;

        //compute the quadratic equation coefficients
        double a = (v1x*v1x + v1y*v1y);
        double b = 2 * (v1x*p1x + v1y*p1y);
        double c = (p1x*p1x + p1y*p1y) - r*r;

        double delta = (b*b - 4.0*a*c);

        //check if the line doesn't intersect
        if(theUtil.lt0(delta, tol))
            return null;

        //check if the line just touches the edge
        if(theUtil.le0(delta, tol)) {
            double t = -b/(2*a);
            return new double[]{t, t};
        }

        double i2a = 0.5/a;
        double deltasqrt = Math.sqrt(delta);

        double t1 = (-b + deltasqrt) * i2a;
        double t2 = (-b - deltasqrt) * i2a;

        
        //return the solutions
        if(t1 <= t2)
            return new double[]{t1, t2};
        else
            return new double[]{t2, t1};
    }
    
    
    /**
     * test if a point lies within or on the boundary of a SIMPLE 2D polygon
     * (no holes, concavity okay), by counting crossings of rays cast in
     * pseudo-random directions.
     */
    public static boolean pointInSimplePoly(double tol, Point2d tp, Point2d ... points) {
        Random rand = new Random(0);
        final int MAX_TRIES = 15;
        boolean[] result = new boolean[2];
        // try at most MAX_TRIES attempts, if never succeeds then give up
        for(int m=0; m < MAX_TRIES; m++) {
            Vector2d v = Util2D.newRandomVec2D(rand);
            if(testPointInSimplePoly(points, tp, v, tol, result)) {
                return result[0] || result[1];
            }
        }
        
        System.err.println("Could not complete Inter2D.pointInSimplePoly using test point = "+tp.toString());
        return false;
    }
    
    /**
     * utility function, not part of public API.
     * @param points
     * @param tp
     * @param dir
     * @param tol
     * @param result if on edge, [0]=true. otherwise [0]=false and [1]=inside flag. length must be >=2.
     * @return true = result is valid, false = try again with another direction
     */
    private static boolean testPointInSimplePoly(Point2d[] points, Point2d tp, Vector2d dir,
                                                 double tol, boolean[] result) {
        assert(result.length >= 2);
        int numIsects = 0;
        for(int m=0; m < points.length; m++) {
            Point2d e1 = points[m];
            Point2d e2 = points[(m+1)%points.length];
            Vector2d edir = Util2D.vector(e1, e2);
            double[] isect = isectLineLine(tp, dir, e1, edir, tol);
            // check if the ray line hits this edge
            if(isect != null && 
                    Util.checkRange(0, 1, isect[1], tol)) {
                double tr = isect[0];
                double tcurve = isect[1];
                // the test point lies on the edge
                if(theUtil.eq0(tr, tol)) {
                    result[0] = true;
                    result[1] = false;
                    return true;
                } else if(tr < 0) {
                    // isect point is behind the test point, ignore it
                } else {
                    // count possible intersection
                    // if the ray passes through a vertex, 
                    // want to try again with different vector
                    if(theUtil.eq0(tcurve, tol)
                        || theUtil.eq(tcurve, 1, tol))
                        return false;
                    numIsects++;
                }
            }
        }
        
        result[0] = false;
        result[1] = (numIsects%2) != 0;
        return true;
    }
    
    /**
     * test if a point lies within a CONVEX 2D polygon, tolerance specified.
     * the polygon must be "planar".
     */
    public static boolean pointInConvexPoly(double tol, Point2d pt, Point2d ... polyPoints) {
        return pointInConvexPoly(tol, s_xidentiy, s_yidentiy, pt.x, pt.y, polyPoints);
    }
    
    /**
     * test if a point lies within a CONVEX 2D polygon, tolerance specified.
     * the polygon must be "planar"
     */
    public static <T> boolean pointInConvexPoly(double tol, ToDoubleFunction<T> getX, 
            ToDoubleFunction<T> getY, double ptx, double pty, T... polyPoints) {
        assert(polyPoints.length >= 3);
        final Vector2d vp = new Vector2d();
        final Vector2d vt = new Vector2d();
        
        double lastCross = Double.NaN;
        int inCount = 0;
        double tolSq = tol*tol;
        
        T p1 = polyPoints[polyPoints.length-1];
        double p1x = getX.applyAsDouble(p1);
        double p1y = getY.applyAsDouble(p1);
        
        for(int m=0; m < polyPoints.length; m++) {
            T p2 = polyPoints[m];
            
            double p2x = getX.applyAsDouble(p2);
            double p2y = getY.applyAsDouble(p2);
            
            vt.set(p2x - p1x, p2y - p1y);
            if(theUtil.eq0(vt.lengthSquared(), tolSq)) {
                // skip duplicate points (dist < tol is same as dist = 0)
                p1x = p2x;
                p1y = p2y;
                p1 = p2;
                continue;
            }
            vp.set(ptx - p1x, pty - p1y);
            
            double currentCross = Util2D.cross(vt, vp);
            
            // if crossprod == 0 then they are on the line. test if they are within 
            // the segment with tolerance for the edges
            if(theUtil.eq0(currentCross, tol)) {
                double dot = vp.dot(vt);
                return Util.checkRange(0, vt.dot(vt), dot, tol);
            }
            
            // check it it's the first iteration of the loop
            if(Double.isNaN(lastCross)) {
                lastCross = currentCross;
            } else {
                if((lastCross < 0 && currentCross > 0) || (lastCross > 0 && currentCross < 0))
                    return false; // not in polygon, no need to go further
                inCount++;
            }
            p1x = p2x;
            p1y = p2y;
            p1 = p2;
        }
        
        return inCount > 0;
    }
    

    
    
    /**
     * test if a point lies within a 2D polygon, tolerance specified.
     * the polygon must be "planar"
     * 
     * @param tol
     * @param pt test point
     * @param polyConvex true if the polygon is convex.
     * @param polyPoints vertices of polygon e.g. {{0,0}, {1,1}, {0,1}}
     * @return 
     */
    public static boolean pointInPoly(double tol, Point2d pt, boolean polyConvex, Point2d ... polyPoints) {
        return (polyConvex && pointInConvexPoly(tol, pt, polyPoints))
                || (!polyConvex && pointInSimplePoly(tol, pt, polyPoints));
    }
    
    /**
     * test if two convex polygons intersect. does not compute actual intersection.
     * @param a convex polygon a
     * @param b convex polygon b
     * @param tol
     * @return true if they intersect
     */
    public static boolean testCPolyCPoly(Point2d[] a, Point2d[] b, double tol) {
        return testCPolyCPoly(a, b, s_xidentiy, s_yidentiy, tol);
    }
    
    
    
    /**
     * test if two convex polygons intersect. does not compute actual intersection.
     * @param a convex polygon a
     * @param b convex polygon b
     * @param tol
     * @return true if they intersect
     */
    public static <T> boolean testCPolyCPoly(T[] a, T[] b, 
            ToDoubleFunction<T> getX, ToDoubleFunction<T> getY, 
            double tol) {
        if(a.length == 0 || b.length == 0)
            return false;

        for(int x=0; x < 2; x++) {
            T[] polygon = (x == 0 ? a : b);
            T p1 = polygon[polygon.length-1];
            double p1x = getX.applyAsDouble(p1);
            double p1y = getY.applyAsDouble(p1);
            for(T p2 : polygon) {
                double p2x = getX.applyAsDouble(p2);
                double p2y = getY.applyAsDouble(p2);

                double normalx = p2y - p1y;
                double normaly = p1x - p2x;
                
                // 1. project points of both a and b onto the normal.
                // 2. get min max of projection
                double minA = Double.MAX_VALUE;
                double maxA = -Double.MAX_VALUE;
                for(T p : a) {
                    double projected = normalx * getX.applyAsDouble(p) + normaly * getY.applyAsDouble(p);
                    if(projected < minA) minA = projected;
                    if(projected > maxA) maxA = projected;
                }
                
                double minB = Double.MAX_VALUE;
                double maxB = -Double.MAX_VALUE;
                for(T p : b) {
                    double projected = normalx * getX.applyAsDouble(p) + normaly * getY.applyAsDouble(p);
                    if(projected < minB) minB = projected;
                    if(projected > maxB) maxB = projected;
                }
                // now check if they overlap
                // if there is no intersection, then return false!
                if(maxA < minB || maxB < minA) {
                    return false;
                } 

                // now, create next edge to test by having p1 = p2
                p1 = p2;
                p1x = p2x;
                p1y = p2y;
            }
        }
        // no separating axis found, so they intersect
        return true;
    }
    
    /**
     * test driver
     * @param args 
     */
    public static void main(String[] args) {
        Point2d[] poly1 = {new Point2d(0,0), new Point2d(3,0), new Point2d(3,2),
                           new Point2d(1.5,3), new Point2d(0,2)};
        Point2d[] poly2 = {new Point2d(2,2), new Point2d(3,4), new Point2d(1,4), new Point2d(1,3)};
        
        Point2d[] poly3 = {new Point2d(-4,2), new Point2d(-2,2), new Point2d(-2,3.5), new Point2d(-4,3.5)};
        Point2d[] poly4 = {new Point2d(1,1), new Point2d(1.5,1), new Point2d(1.5,2.5), new Point2d(1,2.5)};
        
        theTimer timer = new theTimer();
        
        final int SIZE = 7000000;
        
        for(int m=0; m < SIZE; m++) {
            testCPolyCPoly(poly1, poly2, 1e-6);
        }
        
        for(int m=0; m < SIZE; m++) {
            testCPolyCPoly(poly1, poly3, 1e-6);
        }
        
        for(int m=0; m < SIZE; m++) {
            testCPolyCPoly(poly1, poly4, 1e-6);
        }
        
        double t = timer.curr();
        
        System.out.println(t);

        
    }
}
