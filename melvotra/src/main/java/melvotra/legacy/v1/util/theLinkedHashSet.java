package melvotra.legacy.v1.util;

import java.io.ObjectStreamException;
import java.util.LinkedHashSet;

/**
 *    Legacy linked hash set, it resolves to a java.util.LinkedHashSet.
 * */
public class theLinkedHashSet<T> extends LinkedHashSet<T> {
   static final long serialVersionUID = 1;

   private Object readResolve() throws ObjectStreamException {
      return new LinkedHashSet<>(this);
   }
}
