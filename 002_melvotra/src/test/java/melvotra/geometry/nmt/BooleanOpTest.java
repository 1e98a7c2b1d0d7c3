package melvotra.geometry.nmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

import melvotra.geometry.Plane3d;
import melvotra.util.Pair;

class BooleanOpTest {

    /** The cube lo..hi on every axis, six faces of the group id */
    static Model box(int id, double lo, double hi) {
        final Model model = new Model();
        final int[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int a = 0; a < 3; ++a) {
            for (int s = 0; s < 2; ++s) {
                final Point3d[] pts = new Point3d[4];
                for (int k = 0; k < 4; ++k) {
                    final double[] c = new double[3];
                    c[a] = s == 0 ? lo : hi;
                    c[(a + 1) % 3] = uv[k][0] == 0 ? lo : hi;
                    c[(a + 2) % 3] = uv[k][1] == 0 ? lo : hi;
                    pts[k] = new Point3d(c);
                }
                final double[] n = new double[3];
                n[a] = s == 0 ? -1 : 1;
                assertTrue(model.addPolygonFace(id, new Plane3d(new Vector3d(n), pts[0]), pts));
            }
        }
        return model;
    }

    static double area(Model model) {
        return model.getFaces().stream().mapToDouble(Face::getArea).sum();
    }

    @Test
    void differenceAndIntersectionOfOverlappingBoxes() {
        final Model a = box(1, 0, 2), b = box(2, 1, 3);
        final Pair<Model, Model> result = BooleanOp.subtractAndIntersect(a, true, b, true);
        // A - B: three untouched sides, three L-shaped sides, three walls of the notch
        final Model diff = result.v1;
        assertEquals(9, diff.getFaces().size());
        assertEquals(3 * 4 + 3 * 3 + 3 * 1, area(diff), 1e-9);
        assertTrue(diff.contains(new Point3d(0.5, 0.5, 0.5)));
        assertFalse(diff.contains(new Point3d(1.5, 1.5, 1.5)));
        // A and B: the unit cube 1..2
        final Model both = result.v2;
        assertEquals(6, both.getFaces().size());
        assertEquals(6, area(both), 1e-9);
        assertTrue(both.contains(new Point3d(1.5, 1.5, 1.5)));
        // the inputs stay as they were
        assertEquals(6, a.getFaces().size());
        assertEquals(24, area(a), 1e-9);
    }

    @Test
    void coplanarTmp() {
        final Model a = box(1, 0, 2);
        final Model b = (Model) box(2, 0, 2).clone();
        for (Face f : b.getFaces()) {}
        final Model shifted = new Model();
        for (Face f : b.getFaces()) {
            final java.util.List<Point3d> pts = new java.util.ArrayList<>();
            for (EdgeUse eu : f.edgeLoops.get(0).edges) { Point3d q = new Point3d(eu.v1().loc); q.x += 1; pts.add(q); }
            shifted.addPolygonFace(2, new Plane3d(f.plane.getNormal(), pts.get(0)), pts.toArray(new Point3d[0]));
        }
        final Pair<Model, Model> r = BooleanOp.subtractAndIntersect(a, true, shifted, true);
        System.out.println("COPLANAR diff " + r.v1.getFaces().size() + " " + area(r.v1) + " neg " + r.v2.getFaces().size() + " " + area(r.v2));
    }

    @Test
    void untouchedWhenApartOrNotSolid() {
        final Model a = box(1, 0, 2);
        assertSame(a, BooleanOp.subtract(a, true, box(2, 5, 6), true));
        assertSame(a, BooleanOp.subtract(a, true, box(2, 1, 3), false));
    }
}
