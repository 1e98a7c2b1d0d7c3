/*
 * Samples values from a weighted distribution whose weights should sum to 1, storing them as
 * sorted cumulative start points. getValue picks an entry by binary search on a uniform random
 * number. getWeights rebuilds the weights from the gaps between points, and equals, hashCode,
 * toString and getSampler all use that rebuilt map. distribute turns the distribution into a
 * finite Urn of a chosen size, and Sampler yields a deterministic sequence whose proportions
 * follow the weights.
 */
package melvotra.util.stat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import melvotra.util.LinkedIdentityHashMap;
import melvotra.util.theUtil;

/**
 * a probability distribution of values that isn't made from a finite set of objects.
 * unlike a finite urn, weights do NOT need to be integral.
 */
public class InfiniteUrn<T> implements IUrn<T>, Serializable {
   private static final long serialVersionUID = 1L;
   
   /**
    * Entries follow the input map's order, and each holds the summed weight of earlier entries, so
    * starts never decrease, as getValue's binary search needs.
    */
   private final Entry<T>[] d_ballWeights;
   
   /**
    * For {A:0.2, B:0.5, C:0.3} the entries become (0, A), (0.2, B), (0.7, C); the last weight is
    * not stored and is implied as 1.0 minus the last start.
    */
   public InfiniteUrn(Map<T,Double> ballWeights) {
      assert (theUtil.eq(sumWeights(ballWeights.values()), 1.0, 1e-6d));
      d_ballWeights = new Entry[ballWeights.size()];
      int ix=0;
      double f = 0;
      for (Map.Entry<T,Double> entry : ballWeights.entrySet()) {
         d_ballWeights[ix++] = new Entry<>(f, entry.getKey());
         f += entry.getValue();
      }
   }
   
   public InfiniteUrn(Object... vals) {
      this(toWeights(vals));
   }

   @SuppressWarnings("unchecked")
   private static <T> Map<T,Double> toWeights(Object... vals) {
      assert vals.length%2==0;
      Map<T,Double> map = new LinkedIdentityHashMap<>();
      for (int i=0; i<vals.length; i+=2)
         map.put((T)vals[i], (Double)vals[i+1]);
      return map;
   }

   @Override public int hashCode() {
      return 0x5987fa ^ getWeights().hashCode();
   }
   @Override public boolean equals(Object obj) {
      return obj==this ||
         obj instanceof InfiniteUrn &&
         ((InfiniteUrn<?>)obj).getWeights().equals(getWeights());
   }
   
   /**
    * Heaviest first, each value gets round(weight*ballCount) balls, at least one, capped by the
    * balls still unassigned; leftovers go to the heaviest value. For weights 0.44, 0.44, 0.12 and
    * 10 balls the counts are 4, 4, 1, plus one leftover ball to the first value; light values can
    * get none once heavier ones use every ball.
    */
   public Urn<T> distribute(int ballCount) {
      Map<T,Double> distribution = getWeights();
      List<Map.Entry<T,Double>> sortedDist =
         new ArrayList<>(distribution.entrySet());
      Collections.sort(sortedDist, new Comparator<Map.Entry<T,Double>>() {
         @Override public int compare(Map.Entry<T, Double> o1, Map.Entry<T, Double> o2) {
            return Double.compare(o2.getValue(), o1.getValue());
         } });
      List<T> list = new ArrayList<T>(ballCount);
      int remaining = ballCount;
      for (Map.Entry<T,Double> dist : sortedDist) {
         int count = (int) Math.round(dist.getValue() * ballCount);
         if (count > remaining) {
            count = remaining;
         } else if (count == 0) {
            count = 1;
         }
         for (int i=0; i<count; ++i)
            list.add(dist.getKey());
         remaining -= count;
         if (remaining <= 0) {
            break;
         }
      }
      for (; remaining>0; --remaining)
         list.add(sortedDist.get(0).getKey());
      assert(list.size() == ballCount);
      return new Urn<>(list);
   }
   
   private static double sumWeights(Collection<Double> weights) {
      double sum = 0;
      for (Double val : weights) {
         assert val >= 0;
         sum += val;
      }
      return sum;
   }

   @Override public void getUnique(Collection<? super T> unique) {
      for (Entry<T> entry : d_ballWeights)
         unique.add(entry.val);
   }

   /**
    * With starts 0, 0.2, 0.7 the gaps give weights 0.2 and 0.5, and the gap up to 1.0 gives 0.3.
    */
   @Override public Map<T,Double> getWeights() {
      Map<T,Double> map = new LinkedIdentityHashMap<>();
      for (int i=0; i<d_ballWeights.length; ++i) {
         Entry<T> entry = d_ballWeights[i];
         double nextF =
            (i<d_ballWeights.length-1) ? d_ballWeights[i+1].f : 1.0d;
         double weight = nextF - entry.f;
         map.put(entry.val, weight);
      }
      return map;
   }

   /**
    * A miss returns -(insertion point)-1, and -ix-2 maps it to the entry before the insertion
    * point: with starts 0, 0.2, 0.7 and v = 0.65 the search returns -3, giving index 1 (B).
    */
   @Override public T getValue(Random rand) {
      double v = rand.nextDouble();
      int ix = Arrays.binarySearch(d_ballWeights, v);
      if (ix<0) {
         ix = (-ix)-2;
         if (ix<0) {
            ix = 0;
         }
      }
      return d_ballWeights[ix].val;
   }
   
   @Override public IUrnSampler<T> getSampler(Random r) {
      return new Sampler<>(getWeights(), r);
   }

   @Override public String toString() {
      return getWeights().toString();
   }
   
   /**
    * Compares against a bare Double, which lets Arrays.binarySearch search the entry array with a
    * double key.
    */
   private static class Entry<T> implements Comparable<Double>, Serializable {
      private static final long serialVersionUID = 1L;

      public final double f;
      public final T val;

      public Entry(double f, T val) {
         this.f = f;
         this.val = val;
      }

      @Override public int compareTo(Double v) {
         return Double.compare(f, v);
      }
      @Override public boolean equals(Object obj) {
         return obj==this ||
            obj instanceof Entry &&
            Objects.equals(((Entry<?>)obj).val, val) &&
            ((Entry<?>)obj).f == f;
      }
      @Override public int hashCode() {
         return 0x34af938 ^ (((Double)f).hashCode() + Objects.hashCode(val));
      }
   }

   /**
    * Values act as levels from heaviest to lightest, like counter digits: level i emits its value
    * about weight[i]/weight[i+1] times per emission of the next lighter level, and the lightest
    * level emits once per full cycle.
    */
   public static class Sampler<T> implements IUrnSampler<T> {
      private final Object[] d_balls;
      private final double[] d_desiredCounts;
      private final int[] d_counts;
      private int d_iteration;
      private int d_samplingIndex;
      private T d_currBall;
      /**
       * Per-level carried rounding error, kept across cycles so non-integer ratios average out.
       */
      private double[] d_roundingErrors;
      private double[] d_ratios;
      
      /**
       * Priming d_currBall here lets each later sampleNext return the current value before
       * advancing.
       */
      public Sampler(Map<T,Double> weights, Random r) {
         List<Map.Entry<T,Double>> sortedWeights = new ArrayList<>(weights.entrySet());
         Collections.sort(sortedWeights, new Comparator<Map.Entry<T,Double>>() {
            @Override
            public int compare(Map.Entry<T, Double> o1, Map.Entry<T, Double> o2) {
               return o2.getValue().compareTo(o1.getValue());
            }
         });
         double minWeight =
            (!sortedWeights.isEmpty() ? sortedWeights.get(sortedWeights.size()-1).getValue() : Double.POSITIVE_INFINITY);
         d_balls = new Object[sortedWeights.size()];
         d_desiredCounts = new double[sortedWeights.size()];
         d_roundingErrors = new double[sortedWeights.size()-1];
         d_ratios = new double[sortedWeights.size()-1];
         for (int i=0; i<sortedWeights.size(); ++i) {
            Map.Entry<T,Double> entry = sortedWeights.get(i);
            d_balls[i] = entry.getKey();
            d_desiredCounts[i] = entry.getValue()/minWeight;
            if (i>0) {
               d_ratios[i-1] = d_desiredCounts[i-1]/d_desiredCounts[i];
            }
         }
         d_counts = new int[sortedWeights.size()];
         Arrays.fill(d_counts, 0);
         sampleNext();
      }
      
      @SuppressWarnings("unchecked")
      @Override public T getCurrentSample() {
         return d_currBall;
      }
      
      /**
       * For weights A:4, B:2, C:1 (ratios 2, 2) the current values run A A B A A B C and then
       * repeat.
       */
      @SuppressWarnings("unchecked")
      @Override public T sampleNext() {
         T curr = d_currBall;
         while (true) {
            int currCount = d_counts[d_samplingIndex];
            int desiredCount =
               (d_samplingIndex < d_ratios.length) ? (int)Math.round(d_ratios[d_samplingIndex]) : 1;
            if (currCount == 0 && d_samplingIndex < d_roundingErrors.length) {
               d_roundingErrors[d_samplingIndex] += d_ratios[d_samplingIndex] - desiredCount;
            }
            // Only the whole part of the carried error shifts a pass's count, and a completed pass
            // gives it back. For a ratio of 2.5, round gives 3 and the error -0.5; where the ceil
            // branch applies, the next pass sees -1, shrinks to 2, then restores 0, so passes
            // alternate between 3 and 2.
            int roundingError = 0;
            if (d_samplingIndex < d_roundingErrors.length) {
               roundingError =
                  (theUtil.gt0(d_roundingErrors[d_samplingIndex], 0d)) ?
                     (int)Math.floor(d_roundingErrors[d_samplingIndex]) :
                     (int)Math.ceil(d_roundingErrors[d_samplingIndex]);
            }
            desiredCount += roundingError;
            if (currCount < desiredCount) {
               d_currBall = (T) d_balls[d_samplingIndex];
               ++d_counts[d_samplingIndex];
               // This level still wants more emissions, so the heavier levels restart their passes
               // from the heaviest value.
               if (currCount+1 < desiredCount) {
                  for (int i=0; i<d_samplingIndex; ++i)
                     d_counts[i] = 0;
                  d_samplingIndex = 0;
               }
               return curr;
            }
            if (currCount == desiredCount && d_samplingIndex < d_roundingErrors.length) {
               d_roundingErrors[d_samplingIndex] -= roundingError;
            }
            // After the lightest level, every count is cleared and a new cycle starts.
            if (d_samplingIndex < d_balls.length-1) {
               ++d_samplingIndex;
            } else {
               Arrays.fill(d_counts, 0);
               d_samplingIndex = 0;
            }
         }
      }
   }
}
