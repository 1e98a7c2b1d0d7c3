package melvotra.legacy.v1.util;

import java.io.ObjectStreamException;
import java.util.LinkedHashMap;

/**
 *    Legacy linked hash map, it resolves to a java.util.LinkedHashMap.
 * */
public class theLinkedHashMap<K,V> extends LinkedHashMap<K,V> {
   static final long serialVersionUID = 1;

   private Object readResolve() throws ObjectStreamException {
      return new LinkedHashMap<>(this);
   }
}
