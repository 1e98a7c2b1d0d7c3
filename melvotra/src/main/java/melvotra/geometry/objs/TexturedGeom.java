/*
 * Wraps another geometry through the proxy base and attaches a fixed array of texture uv points.
 * Replacing the base geometry passes the same uv array reference to the new wrapper. Collapsing
 * yields null, and exploding is declined: the given collection comes back untouched.
 */
package melvotra.geometry.objs;

import java.util.Collection;

import javax.vecmath.Point2d;

/**
 * Primitive decorated with texture info
 */
public class TexturedGeom extends AProxyGeom {
    static final long serialVersionUID = 1L;

    public TexturedGeom(IGeom geom, Point2d[] texuv) {
        super(geom);
        this.texuv = texuv;
    }

    /**
     * Texture uv coordinates of the wrapped geometry.
     */

    public final Point2d[] texuv;

    @Override
    protected AProxyGeom replace(IGeom newBaseGeom) {
        return new TexturedGeom(newBaseGeom, texuv);
    }

    @Override
    public IProxyGeom collapse() {
        return null;
    }
    @Override
    public boolean canExplode() {
        return false;
    }
    @Override
    public Collection<IGeom> explode(Collection<IGeom> prims) {
        return prims;
    }


}
