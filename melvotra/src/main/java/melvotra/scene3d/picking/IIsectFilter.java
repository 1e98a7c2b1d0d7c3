package melvotra.scene3d.picking;

/** Filters what a pick may hit */
public interface IIsectFilter {
    public boolean acceptPickObject(Object obj);
    public boolean acceptPickObjType(Class type);
    public boolean acceptIntersection(IsectInfo info);
    public boolean acceptGeomType(Object source, GeomType type);
}
