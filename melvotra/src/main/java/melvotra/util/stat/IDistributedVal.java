package melvotra.util.stat;

import java.util.Random;

/** A value drawn from a probability distribution. */
public interface IDistributedVal<T> {
   /** A value drawn using the given random source. */
   T getValue(Random rand);
}
