/*
 * Maps each property's key to a value. It starts with the shared immutable empty map and swaps in
 * a mutable map from newMap on the first write. When removal leaves the map empty, it goes back to
 * the shared empty map. Identity checks against Collections.emptyMap() detect the unallocated
 * state. Reads fall back to the property's default value.
 */
package melvotra.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PropertySet implements IPropertySet, Serializable, Cloneable {
  private Map<Object,Object> d_props;

  /**
   * Subclasses can override this to choose the map type. It is used on the first write and when
   * cloning.
   */
  protected Map<Object,Object> newMap() { return new HashMap<>(); }
  /**
   * Returns the live map, which may be the immutable shared empty map.
   */
  public Map<Object,Object> getMap() { return d_props; }

  public PropertySet() {
    d_props = Collections.<Object,Object>emptyMap();
  }

  @Override
  public PropertySet clone() {
    try {
      PropertySet clone = (PropertySet)super.clone();
      // super.clone copies only the map reference. A populated map must be copied so the two sets
      // do not share entries; the immutable empty map can safely be shared.
      if(clone.d_props != Collections.emptyMap()) {
        clone.d_props = this.newMap();
        clone.d_props.putAll(d_props);
      }
      return clone;
    } catch(CloneNotSupportedException e) {
      assert false;
      return null;
    }
  }

  @Override
  public <T> void set(Prop<T> prop, T val) {
    // preSet must run first, because the shared empty map cannot accept a put.
    preSet();
    d_props.put(prop.key, val);
  }
  private void preSet() {
    if(d_props == Collections.emptyMap())
      d_props = newMap();
  }

  @Override
  public <T> void remove(Prop<T> prop) {
    remove(prop.key);
  }
  /**
   * Reverts to the shared empty map rather than clearing in place, so the next set allocates a
   * fresh map through newMap.
   */
  public void clear() {
    d_props = Collections.emptyMap();
  }
  private void remove(Object key) {
    // Removal is skipped when nothing is stored. postRemove then restores the shared empty map
    // once the last key is gone.
    if(!d_props.isEmpty()) {
      d_props.remove(key);
      postRemove();
    }
  }
  private void postRemove() {
    if(d_props.isEmpty())
      d_props = Collections.emptyMap();
  }


  @Override
  public <T> T get(Prop<T> prop) {
    // With the default HashMap, a key stored with a null value returns null, not defVal.
    return (T)d_props.getOrDefault(prop.key, prop.defVal);
  }



  public int size() {
    return d_props.size();
  }

  /**
   * This marker tells an absent key apart from a key stored with a null value.
   */
  private static final Object UNMAPPED = new Object();

  @Override
  public <T> void merge(IPropertySet src, Prop<T> prop) {
    if(src instanceof PropertySet) {
      PropertySet otherSet = (PropertySet)src;     //reads the other set's map directly instead of the generic merge
      Object otherVal = otherSet.d_props.getOrDefault(prop.key, UNMAPPED);
      if(otherVal == UNMAPPED) {
        remove(prop);
      }
      else {
        set(prop, (T)otherVal);
      }
    }
    else
      IPropertySet.super.merge(src, prop);
  }
  /**
   * Overwrites keys that both sets share and keeps keys found only here.
   */
  public void merge(PropertySet src) {
    preSet();
    d_props.putAll(src.d_props);
  }

  public <T> boolean isDefined(Prop<T> prop) {
    // True whenever the key is stored, even if the stored value equals the default.
    return d_props.containsKey(prop.key);
  }

  static final long serialVersionUID=1;
}
