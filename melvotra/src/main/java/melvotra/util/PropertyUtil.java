/*
 * Reads or writes one property across a collection of mixed objects. Each IProp names the class it
 * applies to, and objects of other classes are skipped. getProperty folds the values it finds into
 * a single value, or into one of the two sentinel objects declared here.
 */
package melvotra.util;

import java.util.Collection;

public class PropertyUtil {
  public static final Object NON_UNIFORM = new Object();
  public static final Object NOT_SUPPORTED = new Object();

  public static abstract class AProp<ObjT, PropT> implements IProp<ObjT,PropT> {
    private final Class<ObjT> d_type;

    public AProp(Class<ObjT> type) { this.d_type = type; }

    @Override public Class<ObjT> getType() { return d_type; }
    @Override public boolean equal(PropT obj1, PropT obj2) { return theUtil.equal(obj1, obj2); }
  }

  public interface IProp<ObjT, PropT> {
    public Class<ObjT> getType();
    public void set(ObjT obj, PropT value);
    public Object get(ObjT obj);
    public boolean equal(PropT obj1, PropT obj2);
  }


  /**
   * Returns NOT_SUPPORTED if no matching object yields a value. It returns NON_UNIFORM as soon as
   * any object reports it or two values differ under prop.equal. Otherwise it returns the common
   * value: values 3 and 3 give 3, while 3 and 4 give NON_UNIFORM.
   */
  public static <ObjT, PropT> Object getProperty(IProp<ObjT, PropT> prop, Collection<?> objs) {
    if(objs.isEmpty())
      return NOT_SUPPORTED;
    Object val = NOT_SUPPORTED;
    for(Object obj : objs)
      if(prop.getType().isInstance(obj)) {
        ObjT sobj = (ObjT)obj;
        Object val2 = prop.get(sobj);
        if(val2 == NON_UNIFORM)
          return NON_UNIFORM;
        if(val2 != NOT_SUPPORTED) {
          if(val == NOT_SUPPORTED)
            val = val2;
          else if(!prop.equal((PropT)val, (PropT)val2))
            return NON_UNIFORM;
        }
      }
    return val;
  }

  /**
   * Only objects that are instances of prop.getType() are written. Other objects are skipped.
   */
  public static <ObjT, PropT> void setProperty(IProp<ObjT, PropT> prop, PropT value, Collection<?> objs) {
    for(Object member : objs)
      if(prop.getType().isInstance(member))
        prop.set((ObjT)member, value);
  }

}
