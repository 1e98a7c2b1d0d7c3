/*
 * Declares the shared urn contract: random draws, a value-to-weight map, the distinct values, and
 * a sequential sampler.
 */
package melvotra.util.stat;

import java.util.Collection;
import java.util.Map;
import java.util.Random;

public interface IUrn<T> extends IDistributedVal<T> {
   void getUnique(Collection<? super T> unique);
   
   /**
    * Builds the collection through its no-arg constructor reflectively; any failure is rethrown
    * inside a RuntimeException.
    */
   @SuppressWarnings("unchecked")
   default <CollT extends Collection<T>> CollT getUnique(Class<CollT> collType) {
      try {
         CollT unique = collType.getDeclaredConstructor().newInstance();
         getUnique(unique);
         return unique;
      } catch (Throwable t) {
         assert false;
         throw new RuntimeException(t);
      }
   }
   
   Map<T,Double> getWeights();
   
   @Override T getValue(Random rand);
   
   IUrnSampler<T> getSampler(Random r);
}
