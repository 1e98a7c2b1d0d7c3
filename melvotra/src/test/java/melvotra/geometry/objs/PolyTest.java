package melvotra.geometry.objs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

import melvotra.geometry.AABox;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.IHandle;

class PolyTest {

    static Point3d p(double x, double y) {
        return new Point3d(x, y, 0);
    }

    /** Sum of the areas of the mesh's triangles or quads */
    static double area(Mesh mesh) {
        double area = 0;
        for (IPrimitive prim : mesh.getPrimitives()) area += Util3D.simplePolygonArea(Arrays.asList(PolyUtil.getLoop((IPolygon) prim, 0, false)));
        return area;
    }

    @Test
    void concavePolygonArea() {
        // a dart: reflex at (2, 1)
        final IPolygon dart = PolyUtil.newPoly(p(0, 0), p(2, 1), p(4, 0), p(2, 4));
        assertInstanceOf(NGon.class, dart);
        assertFalse(PolyUtil.isConvex(dart));
        assertEquals(6, area(dart.triangulate(0)), 1e-9);
        assertEquals(IFace.PointClassify.OUTSIDE, dart.classify(p(2, 0.5), 1e-6));
        assertEquals(IFace.PointClassify.INSIDE, dart.classify(p(2, 2), 1e-6));
        assertEquals(IFace.PointClassify.ON_BOUNDARY, dart.classify(p(1, 0.5), 1e-6));
    }

    @Test
    void extrudedLShape() throws Exception {
        final IPolygon l = PolyUtil.newPoly(p(0, 0), p(2, 0), p(2, 1), p(1, 1), p(1, 2), p(0, 2));
        final ExtrudedPoly solid = new ExtrudedPoly(l, new Vector3d(0, 0, 1));
        assertEquals(new AABox(new Point3d(0, 0, 0), new Point3d(2, 2, 1)), solid.getBoundingBox(new AABox()));
        // bottom, top and a side per edge
        assertEquals(8, solid.getNumPrims(IPrimitive.FACE));
        final List<IGeom> parts = new ArrayList<>(solid.explode(new ArrayList<>()));
        assertEquals(3, parts.size());
        assertEquals(3, area(((IPolygon) parts.get(1)).triangulate(0)), 1e-9);
        assertEquals(new Point3d(1, 2, 1), ((IPolygon) parts.get(1)).getPoint(0, 4));
        assertEquals(8, area((Mesh) parts.get(2)), 1e-9); // perimeter times height

        // dragging the top's handle up by 2
        final List<IHandle> handles = new ArrayList<>(solid.generateManipHandles());
        assertEquals(2 * 6 + 2, handles.size());
        final IHandle top = handles.get(12);
        final Point3d at = new Point3d(0, 0, 1);
        top.begin(at, top.getConstraint(at));
        final ExtrudedPoly taller = (ExtrudedPoly) top.modify(new Point3d(0.3, 0, 3));
        assertEquals(new Vector3d(0, 0, 3), taller.extrusion);
        assertEquals(l, taller.poly);
    }
}
