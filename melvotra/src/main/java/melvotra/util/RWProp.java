/*
 * Adds no behaviour to RProp, so it differs only by type. Both constructors forward their
 * arguments unchanged.
 */
package melvotra.util;

public class RWProp<T> extends RProp<T> { //read-write prop
  public RWProp(Object key, T defVal) {
    super(key, defVal);
  }
  public RWProp(Object key, Class<T> type) {
    super(key, type);
  }
}
