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

    /** The box min..max (x, y, z each), six faces of the group id */
    static Model box(int id, double[] min, double[] max) {
        final Model model = new Model();
        final int[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int a = 0; a < 3; ++a) {
            for (int s = 0; s < 2; ++s) {
                final Point3d[] pts = new Point3d[4];
                for (int k = 0; k < 4; ++k) {
                    final double[] c = new double[3];
                    c[a] = s == 0 ? min[a] : max[a];
                    final int b = (a + 1) % 3, d = (a + 2) % 3;
                    c[b] = uv[k][0] == 0 ? min[b] : max[b];
                    c[d] = uv[k][1] == 0 ? min[d] : max[d];
                    pts[k] = new Point3d(c);
                }
                final double[] n = new double[3];
                n[a] = s == 0 ? -1 : 1;
                assertTrue(model.addPolygonFace(id, new Plane3d(new Vector3d(n), pts[0]), pts));
            }
        }
        return model;
    }

    static Model cube(int id, double lo, double hi) {
        return box(id, new double[] {lo, lo, lo}, new double[] {hi, hi, hi});
    }

    static double area(Model model) {
        return model.getFaces().stream().mapToDouble(Face::getArea).sum();
    }

    @Test
    void differenceAndIntersectionOfOverlappingBoxes() {
        final Model a = cube(1, 0, 2), b = cube(2, 1, 3);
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
    void boxesSharingSidePlanes() {
        // B is A moved by 1 along x: four sides lie in A's planes
        final Model a = cube(1, 0, 2), b = box(2, new double[] {1, 0, 0}, new double[] {3, 2, 2});
        final Pair<Model, Model> result = BooleanOp.subtractAndIntersect(a, true, b, true);
        assertEquals(6, result.v1.getFaces().size());
        assertEquals(16, area(result.v1), 1e-9);
        assertEquals(6, result.v2.getFaces().size());
        assertEquals(16, area(result.v2), 1e-9);
    }

    @Test
    void untouchedWhenApartOrNotSolid() {
        final Model a = cube(1, 0, 2);
        assertSame(a, BooleanOp.subtract(a, true, cube(2, 5, 6), true));
        assertSame(a, BooleanOp.subtract(a, true, cube(2, 1, 3), false));
    }
}
