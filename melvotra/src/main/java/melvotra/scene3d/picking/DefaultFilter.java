package melvotra.scene3d.picking;

/** Accepts every intersection with objects of the given types (all objects if no type is given). */
public class DefaultFilter implements IIsectFilter
{
    private final Class<?>[] d_types;

    public DefaultFilter(Class<?>... types)
    {
        d_types = types;
    }

    @Override
    public boolean acceptPickObject(Object obj)
    {
        return obj != null && acceptPickObjType(obj.getClass());
    }

    @Override
    public boolean acceptPickObjType(Class type)
    {
        if(d_types.length == 0)
            return true;
        for(Class<?> t : d_types)
            if(t.isAssignableFrom(type))
                return true;
        return false;
    }

    @Override
    public boolean acceptIntersection(IsectInfo info)
    {
        return acceptPickObject(info.obj);
    }

    @Override
    public boolean acceptGeomType(Object source, GeomType type)
    {
        return true;
    }
}
