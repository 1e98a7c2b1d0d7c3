package melvotra.geometry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Point2d;

import org.junit.jupiter.api.Test;

class Inter2DTest {

    static Point2d p(double x, double y) {
        return new Point2d(x, y);
    }

    @Test
    void segmentCrossings() {
        assertArrayEquals(new double[] {0.25, 0.5}, Inter2D.isectLinesegLineseg(p(0, 0), p(4, 0), p(1, -1), p(1, 1), 1e-9), 1e-12);
        // touching at an end within the tolerance
        assertNotNull(Inter2D.isectLinesegLineseg(p(0, 0), p(4, 0), p(4, 0), p(5, 1), 1e-9));
        // lines cross, but beyond the segments
        assertNull(Inter2D.isectLinesegLineseg(p(0, 0), p(1, 0), p(2, -1), p(2, 1), 1e-9));
        assertTrue(Inter2D.copLineSegLineSegCrossExact(p(0, 0), p(2, 2), p(0, 2), p(2, 0)));
        assertFalse(Inter2D.copLineSegLineSegCrossExact(p(0, 0), p(1, 1), p(0, 2), p(2, 2)));
    }

    @Test
    void parallelSegments() {
        assertNull(Inter2D.isectLinesegLineseg(p(0, 0), p(2, 0), p(0, 1), p(2, 1), 1e-9));
        assertNull(Inter2D.lineSeglineSegOverlap(p(0, 0), p(2, 0), p(0, 1), p(2, 1), 1e-9));
        // collinear and overlapping: the shared part on each
        final double[][] overlap = Inter2D.lineSeglineSegOverlap(p(0, 0), p(2, 0), p(1, 0), p(3, 0), 1e-9);
        assertArrayEquals(new double[] {0.5, 1}, overlap[0], 1e-12);
        assertArrayEquals(new double[] {0, 0.5}, overlap[1], 1e-12);
        // collinear but apart
        assertNull(Inter2D.lineSeglineSegOverlap(p(0, 0), p(1, 0), p(2, 0), p(3, 0), 1e-9));
    }
}
