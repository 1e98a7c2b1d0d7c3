package melvotra.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
  Holds a counter of acquires/releases that is meant to attach
  to some Disposable object. As soon as the counter returns to 0,
  its dispose() method is called. This is a modular version of
  the DisposableObject being provided as opposed to inherited.
*/
public class DisposableCounter implements Serializable, Cloneable
{
  static final long serialVersionUID = 1L;

  private transient int d_numReferences = 1;

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    d_numReferences = 1;
  }

  public void acquire(Disposable owner)
  {
    d_numReferences++;
  }

  public void release(Disposable owner)
  {
    if(--d_numReferences <= 0) owner.dispose();
  }

  public Object clone() throws CloneNotSupportedException
  {
    DisposableCounter clone = (DisposableCounter)super.clone();

    // Objects begin with a reference count
    // of 1 and should be released when the user
    // is done with it.
    clone.d_numReferences = 1;

    return clone;
  }
}
