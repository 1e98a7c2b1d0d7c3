package melvotra.legacy.v1.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Map;

/**
 *    Legacy identity map, keys and values in insertion order; it resolves to the current
 *    LinkedIdentityHashMap.
 * */
public class LinkedIdentityHashMap<K,V> implements Serializable {
   static final long serialVersionUID = 1;
   private K[] d_keys;
   private V[] d_values;

   private Object readResolve() throws ObjectStreamException {
      Map<K,V> map = new melvotra.util.LinkedIdentityHashMap<>();
      for (int m = 0; m < d_keys.length; ++m)
         map.put(d_keys[m], d_values[m]);
      return map;
   }
}
