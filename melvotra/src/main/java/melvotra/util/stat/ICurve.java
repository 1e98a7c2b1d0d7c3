package melvotra.util.stat;

import melvotra.units.UnitDouble;

/** A distribution of quantities (with units) between a minimum and a maximum. */
public interface ICurve extends IDistributedVal<UnitDouble> {
   UnitDouble getMin();
   UnitDouble getMax();
   UnitDouble getAvg();
}
