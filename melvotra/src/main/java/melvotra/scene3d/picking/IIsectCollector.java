package melvotra.scene3d.picking;

import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.objs.IFace;
import melvotra.geometry.objs.IPrimitive;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.util.TaskProgress;

/** Collects the intersections of a pick ray with pickable objects. */
public interface IIsectCollector
{
    public void addNonFace(Object obj, Point3d p, GeomType type);
    public void addFace(Object obj, Point3d p, Supplier<IFace> getPrim, Supplier<Vector3d> getNormal, IPrimProps props);
    public void addInfinite(Object obj, Point3d p, GeomType type, IPrimitive prim);
    public TaskProgress getProgress();
}
