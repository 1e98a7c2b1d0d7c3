/*
 * Defines what a scene object must offer to be picked by a ray, picked by a convex region, or
 * enumerated, and supplies static helpers that implementers can delegate to. Each helper first
 * asks the filter whether the source object is accepted at all. Only after that does it fetch the
 * display geometry through the supplier, so rejected objects never build pick geometry. Hits from
 * the geometry node pass through adapter collectors, which look up each face's primitive
 * properties by primitive index before handing the hit to the pick-level collector.
 */
package melvotra.scene3d.picking;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.objs.IFace;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.UniformProps;
import melvotra.util.CancelledException;
import melvotra.util.Pair;
import melvotra.util.TaskProgress;

public interface IPickable
{
    public static final IPropsSrc DEF_PROPS = new UniformProps(IPrimProps.DEF);
    public void pickPoints(IIsectCollector result, IIsectFilter filt, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> earlyOutTest);
    public void pickBox(IBoxCollector result, IIsectFilter filt, ConvexHull hull);

    /**
     * Does nothing by default; implementers that report through the Consumer overload are
     * unaffected.
     */
    @Deprecated
    public default void getAll(IBoxCollector result, IIsectFilter filter){}
    public void getAll(Consumer<Object> result, IIsectFilter filter);

    static void pickPoints(Object source, Supplier<DisplayGeom> getPickGeom, IIsectCollector isects, IIsectFilter filt, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> earlyOutTest)
    {
        if(!filt.acceptPickObject(source))
            return;
        DisplayGeom dg = getPickGeom.get();

        dg.node.pickPoints(convertCollector(isects, dg.props), filt, source, rayBegin, rayEnd, rayDirN, earlyOutTest);
    }

    static void pickBox(Object source, Supplier<DisplayGeom> getPickGeom, IBoxCollector result, IIsectFilter filt, ConvexHull region)

    {
        if(!filt.acceptPickObject(source))
            return;

        DisplayGeom pgeom = getPickGeom.get();
        // A CancelledException raised while collecting is caught here, so a cancelled box pick
        // just stops and returns normally.
        try
        {
            pgeom.node.pickBox(source, filt, region, convertCollector(result, pgeom.props));
        }catch(CancelledException e)
            {}
    }

    /**
     * Reports the source object itself, not its primitives, when the filter accepts it.
     */
    public static void getAll(Object source, Consumer<Object> result, IIsectFilter filter)
    {
        if(filter.acceptPickObject(source))
            result.accept(source);
    }

    /** Adapts a pick collector to the geometry intersection collector, attaching the primitive properties to faces. */
    static melvotra.geometry.objs.IIsectCollector convertCollector(IIsectCollector pickCollector, IPropsSrc props)
    {
        // Only face hits gain properties, through props.get(primIx); non-face and infinite hits
        // pass through unchanged, and progress is read from the wrapped collector.
        return new melvotra.geometry.objs.IIsectCollector(){public void addNonFace(Object obj, Point3d p, GeomType type)
            {pickCollector.addNonFace(obj, p, type);}
        public void addFace(Object obj, Point3d p, int primIx, Supplier<IFace> getPrim, Supplier<Vector3d> getNormal)
            {pickCollector.addFace(obj, p, getPrim, getNormal, props.get(primIx));}
        public void addInfinite(Object obj, Point3d p, GeomType type, IPrimitive prim)
            {pickCollector.addInfinite(obj, p, type, prim);}
        public TaskProgress getProgress()
            {return pickCollector.getProgress();}
        };
    }

    /**
     * Box counterpart of the adapter above; a CancelledException from the wrapped collector
     * propagates out of addNonFace and addFace unchanged.
     */
    static melvotra.geometry.objs.IBoxCollector convertCollector(IBoxCollector pickCollector, IPropsSrc props)
    {
        return new melvotra.geometry.objs.IBoxCollector(){
        public void addNonFace(Object obj) throws CancelledException
            {pickCollector.addNonFace(obj);}

        @Override
        public void addFace(Object obj, int primIx, Supplier<Pair<Point3d, Vector3d>> getPointAndNormal) throws CancelledException
            {pickCollector.addFace(obj, getPointAndNormal, props.get(primIx));}
        };
    }
}
