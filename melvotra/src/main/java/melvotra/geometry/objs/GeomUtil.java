package melvotra.geometry.objs;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;

/** Helpers for geometry objects */
public class GeomUtil {
    
    /** True if flag is set in options */
    public static boolean test(int options, int flag) {
        return (options & flag) != 0;
    }
    
    /** Joins geometry into one object */
    public static IGeom group(List<IGeom> geoms) {
        if (geoms.isEmpty()) return EmptyGeom.INSTANCE;
        if (geoms.size() == 1) return geoms.get(0);
        return new GeomGroup(geoms);
    }
    
    /** Explodes geom recursively and returns the parts of the given type */
    public static <T> Collection<T> explode(IGeom geom, Class<T> type) {
        final List<T> result = new ArrayList<>();
        final List<IGeom> todo = new ArrayList<>();
        todo.add(geom);
        while (!todo.isEmpty()) {
            final IGeom g = todo.remove(todo.size() - 1);
            if (type.isInstance(g)) {
                result.add(type.cast(g));
            } else if (g.canExplode()) {
                final List<IGeom> parts = new ArrayList<>();
                g.explode(parts);
                for (int m = parts.size() - 1; m >= 0; --m) todo.add(parts.get(m));
            }
        }
        return result;
    }
    
    /** Returns a box that adds each point it is given, transformed by ti, to bounds */
    public static AABox getBoundsTransformer(TransformInfo ti, AABox bounds) {
        if (ti.isIdentity()) return bounds;
        return new BoundsTransformer(ti.getMatrix(), bounds);
    }
    
    /** Adds the bounds of geom transformed by ti to bounds */
    public static AABox getTransformedBounds(TransformInfo ti, IGeom geom, AABox bounds) {
        geom.getBoundingBox(getBoundsTransformer(ti, bounds));
        return bounds;
    }
    
    private static class BoundsTransformer extends AABox {
        private static final long serialVersionUID = 1L;
        private final Matrix4d d_xform;
        private final AABox d_target;
        
        BoundsTransformer(Matrix4d xform, AABox target) {
            d_xform = xform;
            d_target = target;
        }
        
        @Override
        public AABox addPoint(double x, double y, double z) {
            final Point3d p = new Point3d(x, y, z);
            d_xform.transform(p);
            d_target.addPoint(p.x, p.y, p.z);
            return this;
        }
        
        @Override
        public AABox add(AABox b) {
            if (b.isValid()) {
                for (final Point3d p : b.getVerts(false)) addPoint(p.x, p.y, p.z);
            }
            return this;
        }
    }
    
    /** True if ti maps the axes onto axes (rotations by multiples of 90 degrees, scaling, mirroring) */
    public static boolean isAxisAligned(TransformInfo ti, double tol) {
        final Matrix4d m = ti.getMatrix();
        for (int r = 0; r < 3; ++r) {
            int nonZero = 0;
            for (int c = 0; c < 3; ++c) {
                if (Math.abs(m.getElement(r, c)) > tol) ++nonZero;
            }
            if (nonZero != 1) return false;
        }
        return true;
    }
    
    /** True if ti only translates and scales by positive factors */
    public static boolean isTranslateScaleOnly(TransformInfo ti, double tol) {
        final Matrix4d m = ti.getMatrix();
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 3; ++c) {
                final double v = m.getElement(r, c);
                if (r == c ? v <= tol : Math.abs(v) > tol) return false;
            }
        }
        return true;
    }
    
    /** Returns a reversed copy of the array */
    @SuppressWarnings("unchecked")
    public static <T> T[] reverse(T[] array, Class<T> type) {
        final T[] result = (T[]) Array.newInstance(type, array.length);
        reverse(array, 0, result, 0, array.length);
        return result;
    }
    
    /** Copies length items from src to dst in reverse order */
    public static <T> void reverse(T[] src, int srcOffset, T[] dst, int dstOffset, int length) {
        for (int m = 0; m < length; ++m) {
            dst[dstOffset + m] = src[srcOffset + length - 1 - m];
        }
    }
    
    /** Returns the points transformed by xform */
    public static Point3d[] xformVerts(Point3d[] verts, Matrix4d xform) {
        final Point3d[] result = new Point3d[verts.length];
        for (int m = 0; m < verts.length; ++m) result[m] = Util3D.xform(xform, verts[m]);
        return result;
    }
}
