package melvotra.geometry.objs;

import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.util.CancelledException;
import melvotra.util.Pair;

/**
 * Receives results of IGeom.pickBox. The deprecated add does nothing, so an implementation that
 * only overrides add receives no results.
 */
public interface IBoxCollector {
    /**@deprecated Use addNonFace or addFace instead */
    @Deprecated public default void add(Object obj) {}
    
    /** Add a non-face intersection */
    public void addNonFace(Object obj) throws CancelledException;
    /** Add a face intersection
     *  @param primIx Index of the intersected primitive; 0-based
     *  @param getPointAndNormal Supplies point & normal for the on-face intersection */
    public void addFace(Object obj, int primIx,  Supplier<Pair<Point3d,Vector3d>> getPointAndNormal) throws CancelledException;
}
