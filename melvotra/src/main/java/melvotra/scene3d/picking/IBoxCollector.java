package melvotra.scene3d.picking;

import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.scene3d.geom.IPrimProps;
import melvotra.util.CancelledException;
import melvotra.util.Pair;

/** Collects the objects found inside a pick region. */
public interface IBoxCollector
{
    public void addNonFace(Object obj) throws CancelledException;
    public void addFace(Object obj, Supplier<Pair<Point3d, Vector3d>> getPointAndNormal, IPrimProps props) throws CancelledException;
}
