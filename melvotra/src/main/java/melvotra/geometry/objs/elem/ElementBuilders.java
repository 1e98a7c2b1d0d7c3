package melvotra.geometry.objs.elem;

import javax.vecmath.Point2d;

/** Builders of element sources */
public class ElementBuilders {
    /** Builder of texture coordinates, padded with {@link Elements#NO_UV} */
    public static ElementBuilder<Point2d> uv() {
        return new ElementBuilder<>(Elements.NO_UV);
    }
}
