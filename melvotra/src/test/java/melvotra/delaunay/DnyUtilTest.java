package melvotra.delaunay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Point2d;

import org.junit.jupiter.api.Test;

class DnyUtilTest {

    static void loop(MeshBuilder mb, double... xy) {
        for (int m = 0; m < xy.length; m += 2) {
            final int n = (m + 2) % xy.length;
            mb.addEdge(new Point2d(xy[m], xy[m + 1]), new Point2d(xy[n], xy[n + 1]));
        }
    }

    @Test
    void squareWithHole() {
        final MeshBuilder mb = new MeshBuilder(1e-6);
        loop(mb, 0, 0, 4, 0, 4, 4, 0, 4);
        loop(mb, 1, 1, 3, 1, 3, 3, 1, 3);
        final Mesh mesh = mb.build();
        assertTrue(mesh.triangulateEvenOdd(0, 0));
        final TriangulatorInfo info = mesh.getOutput();
        assertEquals(8, info.points.length);

        double area = 0;
        for (int t = 0; t < info.triangles.length / 3; ++t) {
            final double a = GeomTests.orient2d(info.points[info.triangles[3 * t]], info.points[info.triangles[3 * t + 1]],
                info.points[info.triangles[3 * t + 2]]);
            assertTrue(a > 0, "counter-clockwise");
            area += a / 2;
            // neighbours point back
            for (int k = 0; k < 3; ++k) {
                final int nb = info.adjTris[3 * t + k];
                if (nb >= 0) assertTrue(info.adjTris[3 * nb] == t || info.adjTris[3 * nb + 1] == t || info.adjTris[3 * nb + 2] == t);
            }
        }
        assertEquals(12, area, 1e-12);

        final DnyUtil.FindResult in = DnyUtil.findTriangle(info, new Point2d(0.5, 2));
        assertNotNull(in);
        assertEquals(DnyUtil.FindClass.INSIDE, in.where);
        assertTrue(DnyUtil.contains(info.points, info.triangles, in.tri, new Point2d(0.5, 2)));
        assertEquals(DnyUtil.FindClass.ONVERT, DnyUtil.findTriangle(info, new Point2d(3, 3)).where);
        // the hole is no triangle's
        for (int t = 0; t < info.triangles.length / 3; ++t) {
            assertFalse(DnyUtil.contains(info.points, info.triangles, t, new Point2d(2, 2)));
        }
        assertNull(DnyUtil.findTriangle(info, new Point2d(2, 2), 0));
    }

    @Test
    void crossingEdgesAreSplit() {
        // a bow tie: the crossing becomes a vertex, both wings are triangulated
        final MeshBuilder mb = new MeshBuilder(1e-6);
        loop(mb, 0, 0, 2, 2, 2, 0, 0, 2);
        final Mesh mesh = mb.build();
        assertTrue(mesh.triangulateEvenOdd(0, 0));
        assertEquals(5, mesh.getOutput().points.length);
        assertEquals(2, mesh.getOutput().triangles.length / 3);
    }

    @Test
    void nothingToTriangulate() {
        final MeshBuilder mb = new MeshBuilder(1e-6);
        mb.addEdge(new Point2d(0, 0), new Point2d(1, 0));
        assertFalse(mb.build().triangulateEvenOdd(0, 0));
    }
}
