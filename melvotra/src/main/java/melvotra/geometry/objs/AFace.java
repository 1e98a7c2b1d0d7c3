package melvotra.geometry.objs;

/** Base class of face primitives */
public abstract class AFace extends APrimitive implements IFace {
    private static final long serialVersionUID = 1L;
    
    @Override
    protected int getPrimType() {
        return FACE;
    }
}
