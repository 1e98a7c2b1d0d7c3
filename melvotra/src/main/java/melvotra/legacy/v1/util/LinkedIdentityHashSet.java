package melvotra.legacy.v1.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;

/**
 *    Legacy identity set, elements in insertion order; it resolves to the current
 *    LinkedIdentityHashSet.
 * */
public class LinkedIdentityHashSet<T> implements Serializable {
   static final long serialVersionUID = 1;
   private T[] d_elements;

   private Object readResolve() throws ObjectStreamException {
      Set<T> set = new melvotra.util.LinkedIdentityHashSet<>();
      set.addAll(Arrays.asList(d_elements));
      return set;
   }
}
