package melvotra.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point2d;

/** Common implementations of 2D curves */
public abstract class AParametric2D implements IParametric2D {
    /** Number of pieces a curve is cut into where it is treated as a polyline */
    protected static final int NUM_PIECES = 32;
    
    @Override
    public boolean isValid(double tol) {
        return length() > tol;
    }
    
    @Override
    public List<double[]> getLinesegIsects(Point2d l1, Point2d l2, double tol) {
        final List<double[]> result = new ArrayList<>();
        for (final double[] isect : getLineIsects(l1, Util2D.vector(l1, l2), tol)) {
            final double s = Util.clampTIfValid(isect[1], 0, 1, tol);
            if (!Double.isNaN(s)) {
                isect[1] = s;
                result.add(isect);
            }
        }
        return result;
    }
    
    /** Cuts this curve into pieces and intersects each with parm2 */
    @Override
    public List<double[]> getIsects(IParametric2D parm2, double tol) {
        final List<double[]> result = new ArrayList<>();
        Point2d prev = get(0);
        for (int m = 1; m <= NUM_PIECES; ++m) {
            final Point2d next = get((double) m / NUM_PIECES);
            for (final double[] isect : parm2.getLinesegIsects(prev, next, tol)) {
                final double t = (m - 1 + isect[1]) / NUM_PIECES;
                if (!result.isEmpty() && Math.abs(result.get(result.size() - 1)[0] - t) <= tol) continue;
                result.add(new double[] {t, isect[0]});
            }
            prev = next;
        }
        return result;
    }
    
    @Override
    public List<double[][]> getAlignedSegs(IParametric2D parm2, double tol) {
        return Collections.emptyList();
    }
}
