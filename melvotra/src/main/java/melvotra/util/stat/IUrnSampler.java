package melvotra.util.stat;

/** Draws the balls of an urn one after another. */
public interface IUrnSampler<T> {
   /** The ball the next call of {@link #sampleNext()} returns. */
   T getCurrentSample();

   /** Returns the current ball and moves on to the next. */
   T sampleNext();
}
