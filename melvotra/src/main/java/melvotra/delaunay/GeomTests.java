package melvotra.delaunay;

import java.math.BigDecimal;

import javax.vecmath.Point2d;

/** Geometric predicates with exact results: a fast floating point test, redone exactly
 *  when its result is too close to zero to trust. */
public class GeomTests {
    
    private static final double ORIENT_ERR = 3.3306690738754716e-16;
    private static final double INCIRCLE_ERR = 1.1102230246251577e-15;
    
    /** Twice the signed area of triangle a, b, c: positive if c lies left of a->b
     *  (counter-clockwise), negative if right, zero if collinear */
    public static double orient2d(Point2d a, Point2d b, Point2d c) {
        return orient2d(a.x, a.y, b.x, b.y, c.x, c.y);
    }
    
    public static double orient2d(double ax, double ay, double bx, double by, double cx, double cy) {
        final double l = (ax - cx) * (by - cy);
        final double r = (ay - cy) * (bx - cx);
        final double det = l - r;
        if (Math.abs(det) > ORIENT_ERR * (Math.abs(l) + Math.abs(r))) return det;
        final BigDecimal acx = bd(ax).subtract(bd(cx)), bcy = bd(by).subtract(bd(cy));
        final BigDecimal acy = bd(ay).subtract(bd(cy)), bcx = bd(bx).subtract(bd(cx));
        return acx.multiply(bcy).subtract(acy.multiply(bcx)).signum();
    }
    
    /** Positive if d lies inside the circle through the counter-clockwise triangle a, b, c,
     *  negative if outside, zero if on it */
    public static double incircle(Point2d a, Point2d b, Point2d c, Point2d d) {
        final double adx = a.x - d.x, ady = a.y - d.y;
        final double bdx = b.x - d.x, bdy = b.y - d.y;
        final double cdx = c.x - d.x, cdy = c.y - d.y;
        final double alift = adx * adx + ady * ady;
        final double blift = bdx * bdx + bdy * bdy;
        final double clift = cdx * cdx + cdy * cdy;
        final double t1 = bdx * cdy - cdx * bdy, t2 = cdx * ady - adx * cdy, t3 = adx * bdy - bdx * ady;
        final double det = alift * t1 + blift * t2 + clift * t3;
        final double perm = alift * (Math.abs(bdx * cdy) + Math.abs(cdx * bdy))
            + blift * (Math.abs(cdx * ady) + Math.abs(adx * cdy))
            + clift * (Math.abs(adx * bdy) + Math.abs(bdx * ady));
        if (Math.abs(det) > INCIRCLE_ERR * perm) return det;
        final BigDecimal eadx = bd(a.x).subtract(bd(d.x)), eady = bd(a.y).subtract(bd(d.y));
        final BigDecimal ebdx = bd(b.x).subtract(bd(d.x)), ebdy = bd(b.y).subtract(bd(d.y));
        final BigDecimal ecdx = bd(c.x).subtract(bd(d.x)), ecdy = bd(c.y).subtract(bd(d.y));
        final BigDecimal ea = eadx.multiply(eadx).add(eady.multiply(eady));
        final BigDecimal eb = ebdx.multiply(ebdx).add(ebdy.multiply(ebdy));
        final BigDecimal ec = ecdx.multiply(ecdx).add(ecdy.multiply(ecdy));
        return ea.multiply(ebdx.multiply(ecdy).subtract(ecdx.multiply(ebdy)))
            .add(eb.multiply(ecdx.multiply(eady).subtract(eadx.multiply(ecdy))))
            .add(ec.multiply(eadx.multiply(ebdy).subtract(ebdx.multiply(eady)))).signum();
    }
    
    private static BigDecimal bd(double v) {
        return new BigDecimal(v);
    }
}
