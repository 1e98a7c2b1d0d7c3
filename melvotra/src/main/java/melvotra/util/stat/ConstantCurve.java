/*
 * Implements a curve that always yields one fixed UnitDouble, with average, minimum and maximum
 * all equal to that value, so it acts as a degenerate distribution.
 */
package melvotra.util.stat;

import java.io.Serializable;
import java.util.Random;

import melvotra.units.UnitDouble;
import melvotra.util.Global;

/** a non-random curve that simply returns a constant value */
public class ConstantCurve implements ICurve, Serializable {
   static final long serialVersionUID = 1L;

   private final UnitDouble d_c;

   public ConstantCurve(UnitDouble c) {
      assert c != null;
      d_c = c;
   }
   
   @Override public int hashCode() {
      return 697154 + d_c.hashCode();
   }
   @Override public boolean equals(Object obj) {
      return obj==this ||
         obj instanceof ConstantCurve && d_c.equals(((ConstantCurve)obj).d_c);
   }
   
   public UnitDouble getValue() {
      return d_c;
   }
   
   /**
    * The Random is never read, so a draw consumes no random numbers.
    */
   @Override public UnitDouble getValue(Random rand) { return d_c; }
   
   @Override public UnitDouble getAvg() { return d_c; }
   @Override public UnitDouble getMin() { return d_c; }
   @Override public UnitDouble getMax() { return d_c; }
   
   @Override public String toString() {
      return Global.format(d_c);
   }
}
