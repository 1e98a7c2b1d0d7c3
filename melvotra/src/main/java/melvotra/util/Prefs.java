/*
 * Gives static, typed access to the running application's preferences. Each call fetches the
 * preference object from Application.getApp() and delegates to it. The class also keeps a registry
 * of every SafeModeProp created, each of which carries an extra safe-mode value.
 */
package melvotra.util;

import java.util.ArrayList;
import java.util.List;

import melvotra.gui.Application;

public class Prefs {
  
  /**
   * Filled by the SafeModeProp constructors as a side effect. It is an unsynchronized ArrayList.
   */
  private static final List<SafeModeProp> s_safeModeProps = new ArrayList<>();
  
  /**
   * The preference object is fetched again on every call rather than cached here.
   */
  public static TeciProps instance() {
    return Application.getApp().getPrefs();
  }

  public static double getDouble(IPropertySet.Prop<Double> prop) {
    return instance().getDouble(prop);
  }
  public static float getFloat(IPropertySet.Prop<Float> prop) {
    return instance().getFloat(prop);
  }
  public static String getString(IPropertySet.Prop<String> prop) {
    return instance().getString(prop);
  }
  public static int getInt(IPropertySet.Prop<Integer> prop) {
    return instance().getInt(prop);
  }
  public static boolean getBoolean(IPropertySet.Prop<Boolean> prop) {
    return instance().getBoolean(prop);
  }
  public static <T> void set(IPropertySet.Prop<T> prop, T val) {
    instance().set(prop, val);
  }
  
  public static List<SafeModeProp> getSafeModeProps() {
    // Returns the live registry list, not a copy.
    return s_safeModeProps;
  }
  
  
  /**
   * Each constructor registers the new instance in s_safeModeProps, so merely creating one adds it
   * to the list returned by getSafeModeProps.
   */
  public static final class SafeModeProp<T> extends TypedProp<T> {
    public final T safeVal;
    public SafeModeProp(String key, T defVal, T safeVal) {
      super(key, defVal);
      this.safeVal = safeVal;
      s_safeModeProps.add(this);
    }
    public SafeModeProp(String key, Class<T> type, T safeVal) {
      super(key, type);
      this.safeVal = safeVal;
      s_safeModeProps.add(this);
    }
  }
}
