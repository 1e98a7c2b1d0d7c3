package melvotra.geometry;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import melvotra.util.theMath;

/** 2D Bezier splines, the counterparts of {@link Spline3D} */
public interface Spline2D extends IParametric2D {
    
    /** Bezier curve of degree 2 or 3 from its control points */
    public static abstract class ABezier extends AParametric2D implements Spline2D {
        protected final Point2d[] d_ctrl;
        
        protected ABezier(Point2d... ctrl) {
            d_ctrl = ctrl;
        }
        
        /** Power basis coefficients {a, b, c, d} per axis: a t^3 + b t^2 + c t + d */
        private double[] coeffs(boolean x) {
            final double[] p = new double[d_ctrl.length];
            for (int m = 0; m < p.length; ++m) p[m] = x ? d_ctrl[m].x : d_ctrl[m].y;
            if (p.length == 3) {
                return new double[] {0, p[0] - 2 * p[1] + p[2], 2 * (p[1] - p[0]), p[0]};
            }
            return new double[] {p[3] - 3 * p[2] + 3 * p[1] - p[0], 3 * p[2] - 6 * p[1] + 3 * p[0], 3 * (p[1] - p[0]), p[0]};
        }
        
        @Override
        public Point2d get(double t) {
            final double[] cx = coeffs(true), cy = coeffs(false);
            return new Point2d(((cx[0] * t + cx[1]) * t + cx[2]) * t + cx[3], ((cy[0] * t + cy[1]) * t + cy[2]) * t + cy[3]);
        }
        
        @Override
        public Vector2d getTangent(double t) {
            final double[] cx = coeffs(true), cy = coeffs(false);
            return new Vector2d((3 * cx[0] * t + 2 * cx[1]) * t + cx[2], (3 * cy[0] * t + 2 * cy[1]) * t + cy[2]);
        }
        
        @Override
        public double length() {
            double len = 0;
            Point2d prev = get(0);
            for (int m = 1; m <= NUM_PIECES; ++m) {
                final Point2d next = get((double) m / NUM_PIECES);
                len += prev.distance(next);
                prev = next;
            }
            return len;
        }
        
        @Override
        public double getClosestT(Point2d point) {
            double best = 0, bestDist = Double.MAX_VALUE;
            for (int m = 0; m <= NUM_PIECES; ++m) {
                final double t = (double) m / NUM_PIECES;
                final double d = get(t).distanceSquared(point);
                if (d < bestDist) {bestDist = d; best = t;}
            }
            // refine by bisection of the neighbourhood
            double lo = Math.max(0, best - 1.0 / NUM_PIECES), hi = Math.min(1, best + 1.0 / NUM_PIECES);
            for (int m = 0; m < 50; ++m) {
                final double t1 = lo + (hi - lo) / 3, t2 = hi - (hi - lo) / 3;
                if (get(t1).distanceSquared(point) < get(t2).distanceSquared(point)) hi = t2;
                else lo = t1;
            }
            return (lo + hi) / 2;
        }
        
        @Override
        public List<double[]> getLineIsects(Point2d l1, Vector2d dir, double tol) {
            // cross(dir, B(t) - l1) = 0
            final double[] cx = coeffs(true), cy = coeffs(false);
            final double a = dir.x * cy[0] - dir.y * cx[0];
            final double b = dir.x * cy[1] - dir.y * cx[1];
            final double c = dir.x * cy[2] - dir.y * cx[2];
            final double d = dir.x * (cy[3] - l1.y) - dir.y * (cx[3] - l1.x);
            final List<double[]> result = new ArrayList<>();
            for (final double root : theMath.solveCubic(a, b, c, d)) {
                final double t = Util.clampTIfValid(root, 0, 1, tol);
                if (!Double.isNaN(t)) result.add(new double[] {t, Util2D.tOnLine(l1, dir, get(t))});
            }
            return result;
        }
        
        @Override
        public void setBegin(Point2d p) {
            d_ctrl[0].set(p);
        }
        
        @Override
        public void setEnd(Point2d p) {
            d_ctrl[d_ctrl.length - 1].set(p);
        }
        
        @Override
        public boolean epsilonEquals(IParametric2D parm2, double tolerance) {
            if (parm2 == this) return true;
            if (parm2 == null || parm2.getClass() != getClass()) return false;
            final Point2d[] ctrl2 = ((ABezier) parm2).d_ctrl;
            for (int m = 0; m < d_ctrl.length; ++m) {
                if (!d_ctrl[m].epsilonEquals(ctrl2[m], tolerance)) return false;
            }
            return true;
        }
        
        @Override
        public String toString() {
            return super.toString() + ": " + java.util.Arrays.toString(d_ctrl);
        }
    }
    
    public static class Cubic extends ABezier {
        public Cubic(Point2d p1, Point2d c1, Point2d c2, Point2d p2) {
            super(p1, c1, c2, p2);
        }
        
        @Override
        public IParametric2D subsegment(double t1, double t2) {
            t1 = Util.clampT(t1, 0, 1);
            t2 = Util.clampT(t2, 0, 1);
            final Point2d a = get(t1), b = get(t2);
            final Vector2d ta = getTangent(t1), tb = getTangent(t2);
            final double s = (t2 - t1) / 3;
            return new Cubic(a, new Point2d(a.x + ta.x * s, a.y + ta.y * s), new Point2d(b.x - tb.x * s, b.y - tb.y * s), b);
        }
        
        @Override
        public void append(Path2D.Double path) {
            path.curveTo(d_ctrl[1].x, d_ctrl[1].y, d_ctrl[2].x, d_ctrl[2].y, d_ctrl[3].x, d_ctrl[3].y);
        }
        
        @Override
        public IParametric2D reverse() {
            return new Cubic(d_ctrl[3], d_ctrl[2], d_ctrl[1], d_ctrl[0]);
        }
    }
    
    public static class Quadratic extends ABezier {
        public Quadratic(Point2d p1, Point2d c, Point2d p2) {
            super(p1, c, p2);
        }
        
        @Override
        public IParametric2D subsegment(double t1, double t2) {
            t1 = Util.clampT(t1, 0, 1);
            t2 = Util.clampT(t2, 0, 1);
            final Point2d a = get(t1);
            final Vector2d ta = getTangent(t1);
            final double s = (t2 - t1) / 2;
            return new Quadratic(a, new Point2d(a.x + ta.x * s, a.y + ta.y * s), get(t2));
        }
        
        @Override
        public void append(Path2D.Double path) {
            path.quadTo(d_ctrl[1].x, d_ctrl[1].y, d_ctrl[2].x, d_ctrl[2].y);
        }
        
        @Override
        public IParametric2D reverse() {
            return new Quadratic(d_ctrl[2], d_ctrl[1], d_ctrl[0]);
        }
    }
}
