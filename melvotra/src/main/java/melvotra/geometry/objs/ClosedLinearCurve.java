/*
 * Marks a linear curve whose last vertex repeats its first as closed, forwarding vertex access,
 * segments, projection, bounds, picking and degrees of freedom to the wrapped base. Transform and
 * optimize keep this instance when the base returns itself. Otherwise they, like reverse and
 * newCurve, wrap the new base in a fresh ClosedLinearCurve. Manipulation handles come from a
 * manipulatable base, minus the one for the repeated last vertex. The handle for the first vertex
 * rewrites the closing vertex after each move, so the loop stays shut.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.CancelledException;
import melvotra.util.Pair;

public class ClosedLinearCurve extends ACurve implements ILinearCurve, IManipulatable
{
   public static final long serialVersionUID = 4032153402700153011L;
   public static final long serialVersionUID_old = 8783959934722819851L;

   public final ILinearCurve base;

   public ClosedLinearCurve(ILinearCurve base)
   {
      // Both checks run only with assertions enabled: at least three vertices, and first and last
      // vertices within 1e-9 of each other in every coordinate.
      assert base.getNumVerts() >= 3;
      assert base.getVert(0).epsilonEquals(base.getVert(base.getNumVerts()-1), 1e-9);
      this.base = base;
   }

   @Override
   public ILinearCurve transform(TransformInfo ti, int options)
   {
      ILinearCurve newBase = base.transform(ti, options);
      if (newBase == base)
         return this;
      else
         return new ClosedLinearCurve(newBase);
   }

   @Override
   public ClosedLinearCurve reverse()
   {
      return new ClosedLinearCurve(base.reverse());
   }

   @Override
   public ILinearCurve optimize(IPointOptimizer pool)
   {
      ILinearCurve newBase = base.optimize(pool);
      if (newBase == base)
         return this;
      else
         return new ClosedLinearCurve(newBase);
   }

   @Override
   public Mesh getSegments(double errorTol)
   {
      return base.getSegments(errorTol);
   }

   @Override
   public Point3d project(Point3d p, double tol) {
      return base.project(p, tol);
   }

   @Override
   public AABox getBoundingBox(AABox aabb)
   {
      return base.getBoundingBox(aabb);
   }

   @Override
   public boolean isClosed()
   {
      // Reported as closed without consulting the base.
      return true;
   }

   @Override
   public IDOF getDOF()
   {
      return base.getDOF();
   }

   @Override
   public IDOF getRetainingDOF()
   {
      return base.getRetainingDOF();
   }

   @Override
   public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source,
                          Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester)
   {
      base.pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
   }

   @Override
   public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
      base.pickBox(source, filter, region, isects);
   }

   @Override
   public int getNumVerts()
   {
      return base.getNumVerts();
   }

   @Override
   public Point3d getVert(int ix)
   {
      return base.getVert(ix);
   }

   @Override
   protected int getPrimType()
   {
      return super.getPrimType();
   }

   @Override
   public ILinearCurve newCurve(Point3d... points)
   {
      return new ClosedLinearCurve(base.newCurve(points));
   }

   @Override
   public Collection<? extends IHandle> generateManipHandles() {
      if (!(base instanceof IManipulatable))
         return Collections.emptyList();

      // The base handles are copied into a list so they can be read by index.
      List<? extends IHandle> baseHandles = new ArrayList<>(base.generateManipHandles());

      // the last vertex repeats the first, so its handle is left out
      List<IHandle> handles = new ArrayList<IHandle>(baseHandles.size() - 1);
      for (int m=0; m < baseHandles.size() - 1; m++)
         handles.add(new Handle(base, baseHandles.get(m), m==0));

      return handles;
   }

   /**
    * Wraps one base-curve handle and turns each curve it returns back into a ClosedLinearCurve.
    * d_baseCurve is the curve the handles were generated from, used only to build a new curve of
    * the same kind when the first vertex moves.
    */
   private static class Handle implements IHandle {
      private final ILinearCurve d_baseCurve;
      private final IHandle d_base;
      private final boolean d_first;

      public Handle(ILinearCurve baseCurve, IHandle baseHandle, boolean first) {
         d_baseCurve = baseCurve;
         d_base = baseHandle;
         d_first = first;
      }

      @Override
      public boolean equals(Object obj) {
         // Two wrappers are equal when their base handles are equal and both are, or both are not,
         // the first-vertex handle.
         return (obj == this)
              || (obj instanceof Handle
                  && ((Handle)obj).d_base.equals(d_base)
                  && ((Handle)obj).d_first == d_first);
      }

      @Override
      public IGeomNode getGeom() {
         return d_base.getGeom();
      }

      @Override
      public Pair<SnapMode, IIsectFilter> getPickFilter() {
         return d_base.getPickFilter();
      }

      @Override
      public ISnapConstraint getConstraint(Point3d handleLoc) {
         return d_base.getConstraint(handleLoc);
      }

      @Override
      public void begin(Point3d handleLoc, ISnapConstraint constraint) {
         d_base.begin(handleLoc, constraint);
      }

      @Override
      public Object modify(Point3d newLoc) throws ManipException {
         return modify(d_base.modify(newLoc));
      }

      @Override
      public Object end() {
         return modify(d_base.end());
      }

      private Object modify(Object baseObj) {
         if (baseObj instanceof ILinearCurve) {
            ILinearCurve lcurve = (ILinearCurve)baseObj;
            // Moving any other vertex leaves the first and last untouched, so the base result is
            // wrapped as it is.
            if (!d_first)
               return new ClosedLinearCurve(lcurve);

            // moving the first vertex must also move the closing last vertex
            Point3d[] points = new Point3d[lcurve.getNumVerts()];
            for (int m = 0; m < lcurve.getNumVerts() - 1; m++)
               points[m] = lcurve.getVert(m);
            points[points.length-1] = points[0];

            return new ClosedLinearCurve(d_baseCurve.newCurve(points));
         }
         else {
            // A base result that is not a linear curve, including null, is reported as null.
            return null;
         }
      }
   }
}
