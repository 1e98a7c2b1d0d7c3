package melvotra.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import melvotra.geometry.search.Containment;

class RTreeTest {

    /** 100 unit boxes on a 10 x 10 grid with gaps, object i at (i % 10 * 2, i / 10 * 2) */
    static RTree<Integer> grid() {
        final RTree<Integer> tree = new RTree<>(2, 4);
        for (int i = 0; i < 100; ++i) {
            final double x = i % 10 * 2, y = i / 10 * 2;
            tree.insert(new AABox(new Point3d(x, y, 0), new Point3d(x + 1, y + 1, 1)), i);
        }
        return tree;
    }

    static Set<Integer> find(RTree<Integer> tree, melvotra.geometry.search.ITest<AABox> test) {
        final Set<Integer> found = new TreeSet<>();
        tree.find(test, (obj, c) -> assertTrue(found.add(obj)));
        return found;
    }

    @Test
    void queryOverBoxes() {
        final RTree<Integer> tree = grid();
        assertEquals(new AABox(new Point3d(0, 0, 0), new Point3d(19, 19, 1)), tree.getBoundingBox());
        // region over x 1.5..4.5, y 0..2.5: boxes at x 2 and 4 in rows 0 and 1
        assertEquals(Set.of(1, 2, 11, 12), find(tree, new AABox(new Point3d(1.5, 0, 0), new Point3d(4.5, 2.5, 1))));
        // a box inside the gap finds nothing, a point on a box finds it
        assertEquals(Set.of(), find(tree, new AABox(new Point3d(1.2, 1.2, 0), new Point3d(1.8, 1.8, 1))));
        assertEquals(Set.of(55), find(tree, new PointInAABoxTest(new Point3d(10.5, 10.5, 0.5), 0)));
        // a segment along the diagonal of the grid meets the boxes on it
        assertEquals(Set.of(0, 11, 22), find(tree, new LineSegRTreeTest(new Point3d(0.5, 0.5, 0.5), new Point3d(4.5, 4.5, 0.5))));
        // everything inside a query region is reported as INSIDE
        final List<Containment> all = new ArrayList<>();
        tree.find(new AABox(new Point3d(-1, -1, -1), new Point3d(30, 30, 2)), (obj, c) -> all.add(c));
        assertEquals(100, all.size());
        assertTrue(all.stream().allMatch(c -> c == Containment.INSIDE));
    }

    @Test
    void cloneMapsObjects() {
        final HashMap<Integer, Integer> map = new HashMap<>();
        map.put(55, 555);
        assertEquals(Set.of(555), find(grid().clone(map), new PointInAABoxTest(new Point3d(10.5, 10.5, 0.5), 0)));
    }

    @Test
    void segmentMissingABox() {
        final AABox box = new AABox(new Point3d(0, 0, 0), new Point3d(1, 1, 1));
        final Ray3d ray = new Ray3d(new Point3d(-1, 2, 0.5), new Point3d(3, 2, 0.5));
        assertEquals(Containment.OUTSIDE, new LineSegRTreeTest(ray.p1(), ray.p2()).test(box));
        // within the segment's bounds but passing beside the box's corner
        assertEquals(Containment.OUTSIDE, new LineSegRTreeTest(new Point3d(-0.6, 0.5, 0.5), new Point3d(0.5, -0.6, 0.5)).test(box));
        assertEquals(Containment.INTERSECTS, new LineSegRTreeTest(new Point3d(-0.4, 0.5, 0.5), new Point3d(0.5, -0.4, 0.5)).test(box));
        // the ray continued away from the box
        assertEquals(null, Inter3D.rayAABoxIsect(new Point3d(2, 0.5, 0.5), new javax.vecmath.Vector3d(1, 0, 0), box.getMin(), box.getMax(), 1e-9));
    }
}
