/*
 * Offers snap lines through a fixed origin for ray picking, by default along the three positive
 * coordinate axes. Each axis is wrapped in a LineConstraint, which the filter must accept both as
 * an object and for EDGE hits. The point on the axis line closest to the ray is reported as an
 * infinite hit. Box picking and enumeration contribute nothing.
 */
package melvotra.scene3d.picking;

import java.util.function.Consumer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.search.ITest;

public class OrthoSnap implements IPickable
{
    public final Point3d origin;
    public final Vector3d[] axes;

    public OrthoSnap(Point3d origin)
    {
        this(origin, GeomConstants.VEC3D_XPOS, GeomConstants.VEC3D_YPOS, GeomConstants.VEC3D_ZPOS);
    }

    public OrthoSnap(Point3d origin, Vector3d... axes)
    {
        this.origin=origin;
        // The array is stored as passed, so later changes to it change the snap axes.
        this.axes=axes;
    }

    @Override
    public void pickPoints(IIsectCollector result, IIsectFilter filt, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester)
    {
        for(Vector3d dir:axes)
        {
            LineConstraint constraint = new LineConstraint(origin, dir);
            if(!filt.acceptPickObject(constraint))
                continue;
            if(!filt.acceptGeomType(constraint, GeomType.EDGE))
                continue;
            double t[] = Inter3D.lineLineProximityT(rayBegin, rayDirN, origin, dir, 1e-9);
            if(t==null)
                continue;
            // t[1] is not sign-checked, so both sides of the origin along each axis can be hit,
            // unlike in PolarSnap.
            Point3d isect = Util3D.linePoint(origin, dir, t[1]);
            result.addInfinite(constraint, isect, GeomType.EDGE, new LineSeg(origin, Util3D.add(origin, dir)));
        }
    }

    @Override
    public void pickBox(IBoxCollector result, IIsectFilter filt, ConvexHull hull)
    {

    }

    @Override
    public void getAll(Consumer<Object> result, IIsectFilter filter)
    {

    }

}
