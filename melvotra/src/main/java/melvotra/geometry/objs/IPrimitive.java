package melvotra.geometry.objs;

/** A leaf geometry: a point, curve or face. */
public interface IPrimitive extends IGeom {
    /** Primitive type bits, used as the mask of {@link IGeom#getNumPrims(int)} */
    public static final int FACE = 1, CURVE = 2, POINT = 4;
}
