package melvotra.geometry.objs;

import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.scene3d.picking.GeomType;
import melvotra.util.TaskProgress;

/** Collector for line intersection results, with special support for IFace intersections. */
public interface IIsectCollector {
    /**@deprecated Use addNonFace, addFace or addInfinite instead */
    @Deprecated public default void add(Object obj, Point3d smap, GeomType smapType, IPrimitive prim) {}

    /** Add a non-face intersection
     *  @param smap Intersection point */
    public void addNonFace(Object obj, Point3d smap, GeomType smapType);
    /** Add a face intersection
     *  @param prim Supplies the intersected face */
    public void addFace(Object obj, Point3d smap, int primIx, Supplier<IFace> prim, Supplier<Vector3d> getNormal);
    /** Add an intersection with an infinite primitive */
    public void addInfinite(Object obj, Point3d smap, GeomType smapType, IPrimitive prim);
    /** Returns the progress of this operation, used for cancellation checks */
    public TaskProgress getProgress();
}
