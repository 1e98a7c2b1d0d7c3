/*
 * When it is deserialized, converts each Entry through one shared PrimConverter into an
 * ElementGroup.Entry. It then builds a current ElementGroup from those entries and the stored
 * numPrims, with Elements.NO_UV as the last argument. An entry's generator that is already an
 * IElemSource is used as it is, while an IUVPrim is converted. Each entry's primBegin and primEnd
 * pass through unchanged.
 */
package melvotra.legacy.v13.scene3d.geom;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.ElementGroup;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.IElemSource;

public class UVGroup implements Serializable {
   static final long serialVersionUID = 1;
   private Entry[] entries;
   private int numPrims;
   
   private Object readResolve() throws ObjectStreamException {
      PrimConverter converter = new PrimConverter();
      @SuppressWarnings("unchecked")
      ElementGroup.Entry<Point2d>[] newEntries = new ElementGroup.Entry[entries.length];
      for (int m = 0; m < entries.length; ++m)
         newEntries[m] = entries[m].convert(converter);
      return new ElementGroup<>(
         newEntries, numPrims, Elements.NO_UV
      );
   }
   
   public static class Entry implements Serializable {
      static final long serialVersionUID = 1;
      /**
       * The primitive range is copied unchanged into the new entry.
       */
      private int primBegin, primEnd;
      private Object gen; // either IElemSource or IUVPrim
   /************************************************************************
    * CONVERTIBLE
    ************************************************************************/
      @SuppressWarnings("unchecked")
      private ElementGroup.Entry<Point2d> convert(PrimConverter converter) {
         IElemSource<Point2d> newSource;
         // A generator that is already in the current format needs no conversion.
         if (gen instanceof IElemSource)
            newSource = (IElemSource<Point2d>)gen;
         else {
            // This check runs only when assertions are enabled. Without it, a generator of any
            // other type fails at the cast below with ClassCastException.
            assert gen instanceof IUVPrim;
            newSource = converter.get((IUVPrim)gen);
         }
         return new ElementGroup.Entry<>(
            newSource, primBegin, primEnd
         );
      }
   }
}
