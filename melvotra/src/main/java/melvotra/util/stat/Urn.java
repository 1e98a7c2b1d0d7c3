/*
 * Holds a finite list of values, duplicates allowed, where each element is one ball: a random draw
 * picks an element uniformly, so a value's chance equals its share of the list. getWeights and
 * getCounts derive per-value shares and tallies from the list, and the Sampler walks the list
 * cyclically from a random start.
 */
package melvotra.util.stat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import melvotra.util.LinkedIdentityHashMap;

/**
 * represents an urn of discrete values
 */
public class Urn<T> implements Serializable, IUrn<T> {
   private static final long serialVersionUID = -2045357536456688958L;

   private List<T> d_values;

   public Urn(T... values) {
      this(Arrays.asList(values));
   }

   /**
    * A null or empty input yields the shared immutable empty list; otherwise the values are
    * copied, so later changes to the caller's collection do not reach the urn.
    */
   public Urn(Collection<? extends T> values) {
      if (values != null && values.size() > 0) {
         d_values = new ArrayList<>(values);
      } else {
         d_values = Collections.emptyList();
      }
   }
   
   @Override public void getUnique(Collection<? super T> unique) {
      unique.addAll(d_values);
   }
   
   /**
    * Counts each value, then divides by the list size: [a, a, b] gives a 2/3 and b 1/3.
    */
   @Override public Map<T, Double> getWeights() {
      Map<T, Double> map = new LinkedIdentityHashMap<>();
      for (T value : d_values) {
         Double count = map.get(value);
         if (count == null) {
            map.put(value, 1.0);
         } else {
            map.put(value, count + 1);
         }
      }
      for (Map.Entry<T, Double> entry : map.entrySet()) {
         entry.setValue(entry.getValue() / d_values.size());
      }
      return map;
   }
   
   public Map<T, Integer> getCounts() {
      Map<T, Integer> countMap = new LinkedIdentityHashMap<>();
      for (T val : d_values) {
         Integer count = countMap.get(val);
         if (count == null) {
            countMap.put(val, 1);
         } else {
            countMap.put(val, count + 1);
         }
      }
      return countMap;
   }

   @Override public boolean equals(Object obj) {
      return obj == this ||
         obj instanceof Urn && ((Urn<?>) obj).d_values.equals(d_values);
   }

   @Override public int hashCode() {
      return 0x95fa3 ^ d_values.hashCode();
   }

   /**
    * Returns the urn's own list rather than a copy.
    */
   public List<T> getValues() {
      return d_values;
   }

   @Override public T getValue(Random rand) {
      if (d_values.size() == 0) {
         return null;
      } else {
         int i = rand.nextInt(d_values.size());
         return d_values.get(i);
      }
   }

   /**
    * The constructor copies the list, so only the new urn is shuffled.
    */
   public Urn<T> shuffleRandomly(Random r) {
      Urn<T> newUrn = new Urn<T>(d_values);
      Collections.shuffle(newUrn.d_values, r);
      return newUrn;
   }
   
   /**
    * Picks a random start index; on an empty urn, Random.nextInt(0) throws
    * IllegalArgumentException.
    */
   @Override public IUrnSampler<T> getSampler(Random r) {
      int samplingIndex = r.nextInt(d_values.size());
      return new Sampler<>(this, samplingIndex);
   }

   @Override public String toString() {
      return Arrays.toString(d_values.toArray());
   }

   private static class Sampler<T> implements IUrnSampler<T> {
      private final Urn<T> d_urn;
      private int d_samplingIndex;
      
      public Sampler(Urn<T> urn, int samplingIndex) {
         d_urn = urn;
         d_samplingIndex = samplingIndex;
      }

      @Override public T getCurrentSample() {
         return d_urn.d_values.get(d_samplingIndex);
      }
      
      /**
       * Returns the current element, then wraps to index 0 after the last one.
       */
      @Override public T sampleNext() {
         T curr = getCurrentSample();
         d_samplingIndex = (d_samplingIndex + 1) % d_urn.d_values.size();
         return curr;
      }
   }
}
