package melvotra.legacy.v1.util;

import java.io.ObjectStreamException;
import java.util.HashSet;

/**
 *    Legacy hash set, it resolves to a java.util.HashSet.
 * */
public class theHashSet<T> extends HashSet<T> {
   static final long serialVersionUID = 1;

   private Object readResolve() throws ObjectStreamException {
      return new HashSet<>(this);
   }
}
