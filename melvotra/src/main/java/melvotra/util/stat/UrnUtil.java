/*
 * Builds urns from weight maps, converts between the finite Urn and InfiniteUrn forms, and picks
 * an urn's heaviest value.
 */
package melvotra.util.stat;

import java.util.Map;

import melvotra.util.theUtil;

public class UrnUtil {
   /**
    * Equal weights (within 1e-6) give a finite Urn with one ball per key, so {a:0.5, b:0.5}
    * becomes [a, b]. The first differing weight switches to an InfiniteUrn, which expects weights
    * summing to 1.
    */
   public static <T> IUrn<T> newUrn(Map<T,Double> weightedValues) {
      double weight = Double.NaN;
      for (Map.Entry<T,Double> entry : weightedValues.entrySet()) {
         if (Double.isNaN(weight))
            weight = entry.getValue();
         else if (!theUtil.eq(weight, entry.getValue(), 1e-6))
            return new InfiniteUrn<>(weightedValues);
      }
      return new Urn<>(weightedValues.keySet());
   }
   
   /**
    * An Urn of another size, or any other IUrn, is rebuilt from its weights as an InfiniteUrn and
    * then distributed.
    */
   public static <T> Urn<T> makeFinite(IUrn<T> urn, int ballCount) {
      if (urn instanceof Urn) {
         Urn<T> burn = (Urn<T>) urn;
         if (burn.getValues().size() == ballCount) {
            return burn;
         }
      }
      else if (urn instanceof InfiniteUrn) {
         return ((InfiniteUrn<T>) urn).distribute(ballCount);
      }
      Map<T, Double> weights = urn.getWeights();
      return new InfiniteUrn<>(weights).distribute(ballCount);
   }
   
   public static <T> InfiniteUrn<T> makeInfinite(IUrn<T> urn) {
      if (urn instanceof InfiniteUrn) {
         return (InfiniteUrn<T>) urn;
      }
      return new InfiniteUrn<>(urn.getWeights());
   }
   
   /**
    * The strict > keeps the first of tied values; the result is null when no weight is positive.
    */
   public static <T> T getDominant(IUrn<T> urn) {
      double maxWeight = 0d;
      T maxValue = null;
      for (Map.Entry<T, Double> entry : urn.getWeights().entrySet()) {
         if (entry.getValue() > maxWeight) {
            maxWeight = entry.getValue();
            maxValue = entry.getKey();
         }
      }
      return maxValue;
   }
}
