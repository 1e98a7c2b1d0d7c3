/*
 * Assigns each distinct key a dense index in first-seen order: a new key gets the map's size
 * before insertion, so the first key gets 0 and the second 1.
 */
package melvotra.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataListCache<T> extends DataCache<T,Integer>
{
  public DataListCache()
  {
    this(new LinkedHashMap<>());
  }

  public DataListCache(Map<T,Integer> linkedmap)
  {
    super(linkedmap, (v) -> linkedmap.size());
  }

  public Integer get(T val) { return super.get(val); }
  
  public int indexOf(T val) { return get(val); }
  
  public T[] toArray(Class<T> type)
  { return theUtil.toArray(map.keySet(), type); }
}
