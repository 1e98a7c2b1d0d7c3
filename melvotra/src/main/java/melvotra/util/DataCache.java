/*
 * Memoizes a function: get computes each key's value once through computeIfAbsent on the supplied
 * map, then reuses it.
 */
package melvotra.util;

import java.util.Map;
import java.util.function.Function;

public class DataCache<T,V>
{
  public final Map<T,V> map;
  private final Function<T,V> d_valFunc;

  public DataCache(Map<T,V> map, Function<T,V> valFunc)
  {
    this.map = map;
    this.d_valFunc = valFunc;
  }

  public V get(T val) { return map.computeIfAbsent(val, d_valFunc); }
}
