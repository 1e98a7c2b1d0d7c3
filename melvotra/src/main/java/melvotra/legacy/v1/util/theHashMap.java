package melvotra.legacy.v1.util;

import java.io.ObjectStreamException;
import java.util.HashMap;

/**
 *    Legacy hash map, it resolves to a java.util.HashMap.
 * */
public class theHashMap<K,V> extends HashMap<K,V> {
   static final long serialVersionUID = 1;

   private Object readResolve() throws ObjectStreamException {
      return new HashMap<>(this);
   }
}
