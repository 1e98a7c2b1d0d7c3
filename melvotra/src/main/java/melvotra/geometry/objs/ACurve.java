package melvotra.geometry.objs;

/** Base class of curve primitives */
public abstract class ACurve extends APrimitive implements ICurve {
    private static final long serialVersionUID = 1L;
    
    @Override
    protected int getPrimType() {
        return CURVE;
    }
}
