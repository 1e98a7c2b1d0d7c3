package melvotra.geometry.objs;

/**
 * A subclass used to designate that a geometry is an enclosed solid.
 * This class should always wrap another geometry.
 */
public class SolidGeom extends AProxyGeom
{
    static final long serialVersionUID = 1;

    public SolidGeom(IGeom geom)
    {
        super(geom);

        assert (geom.getNumPrims(6) == 0);
    }
    
    @Override
    public IProxyGeom collapse()
    {
        IGeom geom = this.geom;
        // Strip nested SolidGeom wrappers so the result wraps a non-solid geometry directly; when
        // there was no nesting, this instance is returned.
        while (geom instanceof SolidGeom)
            geom = ((SolidGeom)geom).geom;
        if (geom == this.geom)
            return this;
        return new SolidGeom(geom);
    }
    
    @Override
    protected AProxyGeom replace(IGeom newBaseGeom)
    {
        return new SolidGeom(newBaseGeom);
    }

    @Override
    public boolean isShell()
    {
        return false;
    }
}
