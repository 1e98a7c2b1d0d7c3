package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** A wall: the strip of the given thickness beside a reference curve (in the XY plane),
 *  extruded up by its height. */
public class WallGeom extends AProxyGeom {
    private static final long serialVersionUID = 1L;
    
    /** Side of the reference curve the wall lies on, looking along the curve */
    public static enum Alignment {LEFT, RIGHT}
    
    public final ICurve refCurve;
    public final Alignment alignment;
    public final double thickness;
    public final double height;
    
    public WallGeom(ICurve refCurve, Alignment alignment, double thickness, double height) {
        super(build(refCurve, alignment, thickness, height));
        this.refCurve = refCurve;
        this.alignment = alignment;
        this.thickness = thickness;
        this.height = height;
    }
    
    private static IGeom build(ICurve refCurve, Alignment alignment, double thickness, double height) {
        final Mesh segs = refCurve.getSegments(0.001);
        final List<Point3d> ref = new ArrayList<>();
        for (int m = 0; m < segs.indices.length; m += 2) {
            if (ref.isEmpty()) ref.add(segs.vertices[segs.indices[m]]);
            ref.add(segs.vertices[segs.indices[m + 1]]);
        }
        final boolean closed = refCurve.isClosed() && ref.size() > 3;
        if (closed) ref.remove(ref.size() - 1);
        if (ref.size() < 2) return EmptyGeom.INSTANCE;
        final double side = (alignment == Alignment.LEFT ? 1 : -1) * Math.abs(thickness);
        final Point3d[] offset = new Point3d[ref.size()];
        for (int m = 0; m < offset.length; ++m) {
            offset[m] = offsetPoint(ref, m, closed, side);
        }
        final Point3d[][] loops;
        if (closed) {
            loops = new Point3d[][] {ref.toArray(new Point3d[ref.size()]), GeomUtil.reverse(offset, Point3d.class)};
        } else {
            final Point3d[] loop = new Point3d[ref.size() * 2];
            for (int m = 0; m < ref.size(); ++m) {
                loop[m] = ref.get(m);
                loop[loop.length - 1 - m] = offset[m];
            }
            loops = new Point3d[][] {loop};
        }
        IPolygon poly = PolyUtil.newPoly(loops);
        if (poly.getNormal(true).z < 0) poly = poly.flipOrient();
        return new SolidGeom(new ExtrudedPoly(poly, new Vector3d(0, 0, height)));
    }
    
    /** The point at distance side to the left of the curve at vertex m (mitred at corners) */
    private static Point3d offsetPoint(List<Point3d> ref, int m, boolean closed, double side) {
        final int n = ref.size();
        final Point3d p = ref.get(m);
        final Vector3d in = m > 0 || closed ? dir(ref.get((m + n - 1) % n), p) : null;
        final Vector3d out = m < n - 1 || closed ? dir(p, ref.get((m + 1) % n)) : null;
        final Vector3d nin = in == null ? null : new Vector3d(-in.y, in.x, 0);
        final Vector3d nout = out == null ? null : new Vector3d(-out.y, out.x, 0);
        Vector3d normal;
        if (nin == null) normal = nout;
        else if (nout == null) normal = nin;
        else {
            normal = new Vector3d(nin);
            normal.add(nout);
            final double len = normal.length();
            if (len < 1e-9) normal = nin;
            else {
                normal.scale(1 / len);
                normal.scale(1 / Math.max(0.1, normal.dot(nin)));
            }
        }
        return new Point3d(p.x + normal.x * side, p.y + normal.y * side, p.z);
    }
    
    private static Vector3d dir(Point3d a, Point3d b) {
        final Vector3d v = new Vector3d(b.x - a.x, b.y - a.y, 0);
        final double len = v.length();
        if (len > 0) v.scale(1 / len);
        return v;
    }
    
    @Override
    protected AProxyGeom replace(IGeom newGeom) {
        return new SolidGeom(newGeom);
    }
}
