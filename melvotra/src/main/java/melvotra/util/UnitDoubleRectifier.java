/*
 * Holds two unit-bearing values and puts them in ascending order on request; callers read the
 * results from the public fields after calling rectify.
 */
package melvotra.util;

import org.jscience.physics.units.Unit;

import melvotra.units.UnitDouble;

public class UnitDoubleRectifier
{
   //***************************************************************************
   // Config
   //***************************************************************************

   //***************************************************************************
   // Constants
   //***************************************************************************

   //***************************************************************************
   // Options
   //***************************************************************************

   //***************************************************************************
   // Instance Data
   //***************************************************************************

   public UnitDouble d_p1;
   public UnitDouble d_p2;

   //***************************************************************************
   // Public API
   //***************************************************************************

   public UnitDoubleRectifier(UnitDouble p1, UnitDouble p2)
   {
      d_p1 = p1;
      d_p2 = p2;
   }

   /**
    * Makes sure that the points are properly ordered, swapping them if
    * necessary.
    * 
    * @return true if the order was corrected
    */
   public boolean rectify()
   {
      // p2 is read in p1's unit so the comparison does not depend on units. With p1 = 2 m and p2 =
      // 150 cm, p2Val is 1.5, which is less than 2, so the pair is swapped.
      final Unit unit = d_p1.getUnit();
      final double p1Val = d_p1.getValueNoUnit();
      final double p2Val = d_p2.getValue( unit );

      if (p2Val < p1Val)
      {
         // After a swap, both fields are new objects in p1's original unit, so the example gives
         // 1.5 m and 2 m. With no swap, including equal values, the fields keep their original
         // objects and units and false is returned.
         d_p1 = new UnitDouble( p2Val, unit );
         d_p2 = new UnitDouble( p1Val, unit );

         return true;
      }

      return false;
   }

   //***************************************************************************
   // Implementation
   //***************************************************************************

   //***************************************************************************
   // Nested Classes
   //***************************************************************************

   //***************************************************************************

}
