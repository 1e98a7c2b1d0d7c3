/*
 * Holds one base geometry and forwards bounds, degrees of freedom, primitive counts, picking and
 * search calls to it unchanged. Operations that yield new geometry, optimize and transform, rewrap
 * the result through the subclass's replace, and hand back the proxy itself when the base returns
 * the same object. Manipulation handles come from the base when it is manipulatable. Each is
 * wrapped so that every modified base geometry returned during a drag is rewrapped into a fresh
 * proxy of the same subclass.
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
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.CancelledException;
import melvotra.util.Pair;

/**
 * Wraps a base geometry and delegates to it. Subclasses implement {@code replace()} to create a new copy of
 * themselves, with any extra state, around a new base geometry.
 */
public abstract class AProxyGeom implements IProxyGeom, IManipulatable
{
   static final long serialVersionUID = 1L;

   /** The wrapped base geometry */
   public final IGeom geom;

   public AProxyGeom(IGeom geom)
   {
      this.geom = geom;
   }

   /**
    * Must return a proxy of the same kind around newGeom, carrying this instance's extra state.
    * optimize and transform call it only after the base has produced a different object, and a
    * handle passes it only IGeom values.
    */
   protected abstract AProxyGeom replace(IGeom newGeom);

   @Override
   public IGeom getBase() {
      return geom;
   }

   @Override
   public boolean canExplode() {
      return true;
   }

   @Override
   public Collection<IGeom> explode(Collection<IGeom> prims) {
      // Exploding yields exactly the wrapped geometry, added to the caller's collection, and that
      // same collection is returned.
      prims.add(geom);
      return prims;
   }

   @Override
   public AABox getBoundingBox(AABox aabb)
   {
      return geom.getBoundingBox(aabb);
   }

   @Override
   public IDOF getDOF()
   {
      return geom.getDOF();
   }

   @Override
   public IDOF getRetainingDOF()
   {
      return geom.getRetainingDOF();
   }

   @Override
   public boolean getBakeTransform() {
      return geom.getBakeTransform();
   }

   @Override
   public int getNumPrims(int types)
   {
      return geom.getNumPrims(types);
   }

   @Override
   public boolean isAxisAlignedBlock(TransformInfo parentXform) {
      return geom.isAxisAlignedBlock(parentXform);
   }

   @Override
   public boolean isShell()
   {
      return geom.isShell();
   }

   @Override
   public IGeom optimize(IPointOptimizer pool)
   {
      IGeom result = geom.optimize(pool);
      // The reference check keeps this proxy when the base had nothing to change, so no new proxy
      // is allocated and callers comparing by reference see no change.
      return result == geom ? this : replace(result);
   }

   @Override
   public IGeom transform(TransformInfo ti, int options)
   {
      // An identity transform returns at once without consulting the base.
      if (ti.isIdentity())
         return this;
      IGeom result = geom.transform(ti, options);
      return result == geom ? this : replace(result);
   }

   @Override
   public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
      geom.pickBox(source, filter, region, isects);
   }

   @Override
   public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source,
                          Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester)
   {
      geom.pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
   }

   @Override
   public void find(ITest<AABox> test, IResult<? super IPrimitive> result) {
      geom.find(test, result);
   }

   @Override
   public void getAll(IResult<? super IPrimitive> result) {
      geom.getAll(result);
   }

   @Override
   public Collection<? extends IHandle> generateManipHandles() {
      // A base that is not manipulatable yields no handles, so the proxy then has none either.
      Collection<? extends IHandle> baseHandles = (geom instanceof IManipulatable)
         ? ((IManipulatable)geom).generateManipHandles()
         : Collections.EMPTY_LIST;

      List<IHandle> handles = new ArrayList<IHandle>(baseHandles.size());
      for (IHandle handle : baseHandles)
         handles.add(createHandle(handle));
      return handles;
   }

   /**
    * Creates a proxy handle to modify a base object.
    *
    * @param baseHandle  A handle of the base geometry.
    */
   protected IHandle createHandle(IHandle baseHandle) {
      return new Handle(this, baseHandle);
   }

   /**
    * Forwards every handle call to the base handle. modify and end rewrap the base result via the
    * proxy's replace and store it in tg, so each later step builds from the newest proxy and its
    * current extra state.
    */
   private static class Handle implements IHandle {
      public AProxyGeom tg;
      public final IHandle baseHandle;

      public Handle(AProxyGeom tg, IHandle baseHandle) {
         this.tg = tg;
         this.baseHandle = baseHandle;
      }

      @Override
      public boolean equals(Object obj) {
         // Equality depends only on the wrapped base handle, not on which proxy tg points to, so
         // wrappers of equal base handles stay equal after one has been dragged.
         return (obj == this)
             || (obj instanceof Handle && ((Handle)obj).baseHandle.equals(baseHandle));
      }

      @Override
      public IGeomNode getGeom() {
         return baseHandle.getGeom();
      }

      @Override
      public Pair<SnapMode, IIsectFilter> getPickFilter() {
         return baseHandle.getPickFilter();
      }

      @Override
      public ISnapConstraint getConstraint(Point3d handleLoc) {
         return baseHandle.getConstraint(handleLoc);
      }

      @Override
      public void begin(Point3d handleLoc, ISnapConstraint constraint) {
         baseHandle.begin(handleLoc, constraint);
      }

      @Override
      public Object modify(Point3d newLoc) throws ManipException {
         Object modified = baseHandle.modify(newLoc);
         tg = replace(modified);
         return tg;
      }

      @Override
      public Object end() {
         tg = replace(baseHandle.end());
         return tg;
      }

      private AProxyGeom replace(Object modified) {
         AProxyGeom result = tg;
         // Anything other than an IGeom, including null, leaves tg as it is, so modify and end
         // then return the current proxy instead of a new one.
         if (modified instanceof IGeom)
            result = tg.replace((IGeom)modified);
         return result;
      }
   }
}
