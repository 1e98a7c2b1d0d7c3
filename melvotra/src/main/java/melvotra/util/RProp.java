/*
 * Adds no behaviour to TypedProp. Both constructors forward the key with either a default value or
 * a value type.
 */
package melvotra.util;

public class RProp<T> extends TypedProp<T> { //read-only prop
  public RProp(Object key, T defVal) {
    super(key, defVal);
  }
  public RProp(Object key, Class<T> type) {
    super(key, type);
  }
}
