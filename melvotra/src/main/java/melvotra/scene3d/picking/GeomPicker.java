package melvotra.scene3d.picking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.objs.IFace;
import melvotra.geometry.objs.IPrimitive;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.nativebuffered.View;
import melvotra.util.Pair;
import melvotra.util.TaskProgress;

/**
 * Finds the pickable objects of a view under a screen point or inside a screen rectangle. Screen points are in view
 * screen coordinates (origin at the lower-left corner).
 */
public class GeomPicker
{
    /** PICK orders the hits by closeness to the pick point; SNAP puts vertices before edges before faces. */
    public enum Mode
    {
        PICK, SNAP
    }

    private final View d_view;
    private final Supplier<? extends Collection<? extends IPickable>> d_pickables;

    public GeomPicker(View view, Supplier<? extends Collection<? extends IPickable>> pickables)
    {
        d_view = view;
        d_pickables = pickables;
    }

    public View getView()
    {
        return d_view;
    }

    /** The hits within {@code tolPx} pixels of the screen point, best first. */
    public List<IsectInfo> pick(TaskProgress progress, Mode mode, Point2d p, double tolPx, IIsectFilter filter)
    {
        IIsectFilter filt = filter == null ? new DefaultFilter() : filter;
        Point3d begin = d_view.screenToWorld(p, 0);
        Point3d end = d_view.screenToWorld(p, 1);
        Vector3d dirN = new Vector3d();
        dirN.sub(end, begin);
        dirN.normalize();

        List<IsectInfo> result = new ArrayList<>();
        IIsectCollector collector = new IIsectCollector()
        {
            private void add(GeomType type, Object obj, Point3d pt, Supplier<? extends IPrimitive> getPrim, IPrimProps props)
            {
                Vector3d toPt = new Vector3d();
                toPt.sub(pt, begin);
                double zDist = toPt.dot(dirN);
                Point3d s = d_view.worldToScreen(pt);
                double rDist = Math.hypot(s.x - p.x, s.y - p.y);
                if(zDist < 0 || rDist > tolPx)
                    return;
                IsectInfo info = new IsectInfo(type, obj, pt, getPrim, props, new RayPointProx(zDist, rDist));
                if(filt.acceptIntersection(info))
                    result.add(info);
            }

            public void addNonFace(Object obj, Point3d pt, GeomType type)
            {
                add(type, obj, pt, null, null);
            }

            public void addFace(Object obj, Point3d pt, Supplier<IFace> getPrim, Supplier<Vector3d> getNormal, IPrimProps props)
            {
                add(GeomType.FACE, obj, pt, getPrim, props);
            }

            public void addInfinite(Object obj, Point3d pt, GeomType type, IPrimitive prim)
            {
                add(type, obj, pt, () -> prim, null);
            }

            public TaskProgress getProgress()
            {
                return progress;
            }
        };
        for(IPickable pickable : d_pickables.get())
            pickable.pickPoints(collector, filt, begin, end, dirN, d_view.toInfiniteFrustum(p, tolPx));

        Comparator<IsectInfo> byProx = (i1, i2) -> i1.prox.compareTo(i2.prox);
        result.sort(mode == Mode.SNAP ? Comparator.comparingInt((IsectInfo i) -> rank(i.searchType)).thenComparing(byProx) : byProx);
        return result;
    }

    private static int rank(GeomType type)
    {
        switch(type)
        {
        case VERTEX:
        case EDGE_VERTEX:
        case FACE_VERTEX:
            return 0;
        case EDGE:
        case FACE_EDGE:
            return 1;
        default:
            return 2;
        }
    }

    /** The objects inside the screen rectangle. */
    public Collection<Object> pickBox(Point2d p1, Point2d p2, IIsectFilter filter)
    {
        IIsectFilter filt = filter == null ? new DefaultFilter() : filter;
        Set<Object> result = new LinkedHashSet<>();
        IBoxCollector collector = new IBoxCollector()
        {
            public void addNonFace(Object obj)
            {
                result.add(obj);
            }

            public void addFace(Object obj, Supplier<Pair<Point3d, Vector3d>> getPointAndNormal, IPrimProps props)
            {
                result.add(obj);
            }
        };
        for(IPickable pickable : d_pickables.get())
            pickable.pickBox(collector, filt, d_view.toInfiniteFrustum(p1, p2));
        return result;
    }
}
