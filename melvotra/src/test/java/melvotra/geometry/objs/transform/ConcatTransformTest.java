package melvotra.geometry.objs.transform;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class ConcatTransformTest {

    static Point3d apply(ITransform xform, Point3d p) {
        final Point3d result = new Point3d(p);
        xform.getTransformer().transform(result);
        final Point3d byMatrix = new Point3d(p);
        xform.getInfo().getMatrix().transform(byMatrix);
        assertTrue(result.epsilonEquals(byMatrix, 1e-12), result + " " + byMatrix);
        return result;
    }

    @Test
    void rotateThenTranslate() throws Exception {
        final ITransform rotate = TransformUtil.rotate(0, 0, 1, Math.PI / 2);
        final ITransform translate = TransformUtil.translate(1, 2, 3);
        // the right one acts first
        final ITransform xform = translate.concatenate(rotate);
        assertInstanceOf(ConcatTransform.class, xform);
        final Point3d p = new Point3d(1, 0, 0);
        assertTrue(apply(xform, p).epsilonEquals(new Point3d(1, 3, 3), 1e-12));
        assertTrue(apply(rotate.concatenate(translate), p).epsilonEquals(new Point3d(-2, 2, 3), 1e-12));
        assertTrue(apply(xform.invert(), new Point3d(1, 3, 3)).epsilonEquals(p, 1e-12));
    }
}
