/*
 * An axis-aligned box geometry whose degrees of freedom are fixed to ALIGNED. optimize and
 * transform run the box logic of AABoxGeom and rebuild the result as a BlockGeom, so the subclass
 * survives both.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.transform.TransformInfo;

public class BlockGeom extends AABoxGeom
{
   private static final long serialVersionUID = 1L;

   public BlockGeom(Point3d min, Point3d max, short swizzle) {
      super(min, max, swizzle);
   }

   @Override
   public BlockGeom optimize(IPointOptimizer pool)
   {
      AABoxGeom ngeom = super.optimize(pool);
      // Reference equality with this means the pool substituted nothing, so no new block is made.
      return ngeom == this
         ? this
         : new BlockGeom(
            ngeom.min,
            ngeom.max,
            ngeom.swizzle
         );
   }

   @Override
   public IDOF getDOF()
   {
      return IDOF.ALIGNED;
   }
   @Override
   public IDOF getRetainingDOF()
   {
      return IDOF.ALIGNED;
   }

   @Override
   public IGeom transform(TransformInfo ti, int options) {
      if (ti.isIdentity())
         return this;

      IGeom baseXform = super.transform(ti, options);
      // The assert runs only with assertions enabled; the cast below relies on the parent
      // returning a box.
      assert baseXform instanceof AABoxGeom;
      AABoxGeom nbox = (AABoxGeom)baseXform;
      return new BlockGeom(nbox.min, nbox.max, nbox.swizzle);
   }
}
