package melvotra.geometry;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.PolyUtil;

/** Conversions of java.awt.geom areas */
public class AreaUtil {
    
    /** Flattens the shape's boundary loops into a polygon placed in the world by lwXform.
     *  @param edgeTol Max deviation of the flattened curves (0 for a default) */
    public static IPolygon toPoly(Shape shape, Matrix4d lwXform, double edgeTol) {
        final PathIterator it = shape.getPathIterator(null, edgeTol > 0 ? edgeTol : 0.001);
        final List<Point3d[]> loops = new ArrayList<>();
        List<Point3d> loop = new ArrayList<>();
        final double[] c = new double[6];
        for (; !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO:
                    addLoop(loops, loop);
                    loop = new ArrayList<>();
                    // fall through
                case PathIterator.SEG_LINETO:
                    final Point3d p = ShapeUtil.extract3d(lwXform, c, 0);
                    if (loop.isEmpty() || !loop.get(loop.size() - 1).equals(p)) loop.add(p);
                    break;
                default:
                    addLoop(loops, loop);
                    loop = new ArrayList<>();
            }
        }
        addLoop(loops, loop);
        return PolyUtil.newPoly(loops.toArray(new Point3d[loops.size()][]));
    }
    
    private static void addLoop(List<Point3d[]> loops, List<Point3d> loop) {
        if (loop.size() > 1 && loop.get(0).equals(loop.get(loop.size() - 1))) loop.remove(loop.size() - 1);
        if (loop.size() >= 3) loops.add(loop.toArray(new Point3d[loop.size()]));
    }
}
