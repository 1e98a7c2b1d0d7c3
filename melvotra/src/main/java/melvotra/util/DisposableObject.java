package melvotra.util;

/**
  Designates an object that shouldn't be cleaned up until there
  are no longer any references to it.
<br><br>
  Objects start with a single reference. acquire() adds a reference
  and release() removes one; once no references remain, release()
  calls dispose(), which subclasses implement.
<br><br>
  Clones start with a single reference of their own and are to be
  released just like the original.
*/
public abstract class DisposableObject implements Disposable
{
  /**
   * Counts the creator's reference from the start.
   */
  private int d_numReferences = 1;

  protected int getNumRefs()
  {
    return d_numReferences;
  }

  // ===============================================================
  // Public buffer usage stuff
  // ===============================================================

  public void acquire()
  {
    d_numReferences++;
  }

  /**
   * Each acquire needs a matching release, and the release that takes the count to zero disposes.
   */
  public void release()
  {
    if(--d_numReferences <= 0) dispose();
  }

  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies the original's count, which is why it is reset below.
    DisposableObject clone = (DisposableObject)super.clone();

    // Objects begin with a reference count
    // of 1 and should be released when the user
    // is done with it.
    clone.d_numReferences = 1;

    return clone;
  }
}
