package melvotra.geometry;

import java.awt.geom.Path2D;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

/** A 2D curve over t in [0,1] */
public interface IParametric2D {
    public double length();
    /** False if the curve is shorter than tol */
    public boolean isValid(double tol);
    public void setBegin(Point2d p);
    public void setEnd(Point2d p);
    public boolean epsilonEquals(IParametric2D parm2, double tolerance);
    public Point2d get(double t);
    public Vector2d getTangent(double t);
    public double getClosestT(Point2d point);
    /** Crossings with the line l1 + s * dir, each {t, s} */
    public List<double[]> getLineIsects(Point2d l1, Vector2d dir, double tol);
    /** Crossings with the segment l1-l2, each {t, s} with s in [0,1] on the segment */
    public List<double[]> getLinesegIsects(Point2d l1, Point2d l2, double tol);
    /** Crossings with parm2, each {t on this, t on parm2} */
    public List<double[]> getIsects(IParametric2D parm2, double tol);
    /** Overlapping parts, each {{t1, t2} on this, {t1, t2} on parm2} */
    public List<double[][]> getAlignedSegs(IParametric2D parm2, double tol);
    public IParametric2D subsegment(double t1, double t2);
    /** Appends the curve (without its start point) to path */
    public void append(Path2D.Double path);
    public IParametric2D reverse();
}
