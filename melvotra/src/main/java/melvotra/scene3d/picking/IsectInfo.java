/*
 * Holds one pick hit in final fields: the object, the geometry type searched for, the hit point, a
 * lazy supplier of the hit primitive, its properties and its proximity to the ray.
 */
package melvotra.scene3d.picking;

import java.util.function.Supplier;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.IPrimitive;
import melvotra.scene3d.geom.IPrimProps;

public class IsectInfo
{
    public final Object obj;
    public final GeomType searchType;
    public final Point3d isectPoint;
    public final Supplier<? extends IPrimitive> getPrim;
    public final RayPointProx prox;
    public final IPrimProps props;

    public IsectInfo(GeomType type, Object obj, Point3d p, Supplier<? extends IPrimitive> getPrim, IPrimProps props, RayPointProx prox)
    {
        this.getPrim = getPrim;
        searchType=type;
        this.obj=obj;
        this.props=props;
        // Copied so that later changes to the caller's point don't move the recorded hit.
        isectPoint = new Point3d(p);
        this.prox=prox;
    }

    @Override
    public String toString()
    {
        return "Intersection: "+obj+" @ "+isectPoint;
    }
}
