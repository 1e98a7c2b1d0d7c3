package melvotra.util;

import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Function;

import melvotra.units.UnitDouble;

/**
 * A Properties list with strongly-typed accessors for its values.
 */
public class TeciProps extends Properties implements IPropertySet
{
   //***************************************************************************
   // Config
   //***************************************************************************

   //***************************************************************************
   // Constants
   //***************************************************************************

   //***************************************************************************
   // Options
   //***************************************************************************

   //***************************************************************************
   // Instance Data
   //***************************************************************************

   //***************************************************************************
   // Public API
   //***************************************************************************

   /**
    * Creates an empty property list with no default values.
    */
   public TeciProps()
   {
      super();
   }

   /**
    * Creates an empty property list with the specified defaults.
    * 
    * @param defaults the defaults
    */
   public TeciProps(Properties defaults)
   {
      super(defaults);
   }

   /**
    * Tests for partial equivalence between this property list and another, i.e.
    * this list has all of the properties from the other list with equal values
    * maybe in addition to other properties that don't have values defined in
    * the other list.
    * 
    * @param other the other property list
    * @return true if they have the same values
    */
   public boolean partialEquals(Properties other)
   {

      // All of the other's properties must have the same values for it to be
      // considered a partial equivalence.
      for (final Map.Entry<Object, Object> lotus : other.entrySet())
      {
         final Object thisVal = this.get(lotus.getKey());
         if (!Objects.equals(thisVal, lotus.getValue()))
         {
            return false;
         }
      }

      return true;

   }

   @Override
   public <T> boolean isDefined(IPropertySet.Prop<T> prop)
   {
      return containsKey(prop.key);
   }

   protected <T> T get(
         String prop,
         T dval,
         @SuppressWarnings("unchecked") Class<T> type)
   {
      return get(dval == null
            ? new TypedProp<T>(prop, type) //
            : new TypedProp<T>(prop, dval));
   }

   @Override
   @SuppressWarnings("unchecked")
   public <T> T get(IPropertySet.Prop<T> prop)
   {
      assert prop instanceof TypedProp;
      return (T)get((TypedProp)prop);
   }

   public <T> T get(TypedProp<T> prop)
   {
      return get(prop, TextProps.getParser(prop));
   }

   public <T> T get(IPropertySet.Prop<T> prop, TextProps.IParser<T> parser)
   {
      final String sval = getProperty((String)prop.key);
      if (sval == null)
      {
         return prop.defVal;
      }

      if (parser == null)
      {
         return prop.defVal;
      }

      try
      {
         return parser.parse(sval);
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         return prop.defVal;
      }
   }

   /**
    * Returns the boolean that this property represents. The value for this
    * property is compared with "true" ignoring case (Boolean.valueOf).
    *
    * @param prop the property key
    * @param dval the default return value
    * @return the boolean that this property represents
    */
   public boolean getBoolean(String prop, boolean dval)
   {
      return get(prop, dval, Boolean.class).booleanValue();
   }

   /**
    * Returns the boolean that this property represents. The value for this
    * property is compared with "true" ignoring case (Boolean.valueOf).
    *
    * @param prop the property key
    * @return the boolean that this property represents
    */
   public boolean getBoolean(IPropertySet.Prop<Boolean> prop)
   {
      return get(prop).booleanValue();
   }

   /**
    * Returns the integer that this property represents. The value for this
    * property is parsed with Integer.parseInt.
    *
    * @param prop the property key
    * @param dval the default return value
    * @return the integer that this property represents
    */
   public int getInt(String prop, int dval)
   {
      return get(prop, dval, Integer.class).intValue();
   }

   /**
    * Returns the integer that this property represents. The value for this
    * property is parsed with Integer.parseInt.
    *
    * @param prop the property key
    * @return the integer that this property represents
    */
   public int getInt(IPropertySet.Prop<Integer> prop)
   {
      return get(prop).intValue();
   }

   /**
    * Returns the long that this property represents. The value for this
    * property is parsed with Long.parseLong.
    *
    * @param prop the property key
    * @param dval the default return value
    * @return the long that this property represents
    */
   public long getLong(String prop, long dval)
   {
      return get(prop, dval, Long.class).longValue();
   }

   /**
    * Returns the long that this property represents. The value for this
    * property is parsed with Long.parseLong.
    *
    * @param prop the property key
    * @return the long that this property represents
    */
   public long getLong(IPropertySet.Prop<Long> prop)
   {
      return get(prop).longValue();
   }

   /**
    * Returns the float that this property represents. The value for this
    * property is parsed with Float.parseFloat.
    *
    * @param prop the property key
    * @param dval the default return value
    * @return the float that this property represents
    */
   public float getFloat(String prop, float dval)
   {
      return get(prop, dval, Float.class).floatValue();
   }

   /**
    * Returns the float that this property represents. The value for this
    * property is parsed with Float.parseFloat.
    *
    * @param prop the property key
    * @return the float that this property represents
    */
   public float getFloat(IPropertySet.Prop<Float> prop)
   {
      return get(prop).floatValue();
   }

   /**
    * Returns the double that this property represents. The value for this
    * property is parsed with Double.parseDouble.
    *
    * @param prop the property key
    * @param dval the default return value
    * @return the double that this property represents
    */
   public double getDouble(String prop, double dval)
   {
      return get(prop, dval, Double.class).doubleValue();
   }

   /**
    * Returns the double that this property represents. The value for this
    * property is parsed with Double.parseDouble.
    *
    * @param prop the property key
    * @return the double that this property represents
    */
   public double getDouble(IPropertySet.Prop<Double> prop)
   {
      return get(prop).doubleValue();
   }

   /**
    * Returns the string that this property represents.
    *
    * @param prop the property key
    * @param dval the default return value
    * @return the string that this property represents
    */
   public String getString(String prop, String dval)
   {
      return get(prop, dval, String.class);
   }

   /**
    * Returns the string that this property represents.
    *
    * @param prop the property key
    * @return the string that this property represents
    */
   public String getString(IPropertySet.Prop<String> prop)
   {
      return get(prop);
   }

   /**
    * Returns the UnitDouble that this property represents.
    * 
    * @param prop the property key
    * @return the UnitDouble that this property represents
    */
   public UnitDouble getUnitDouble(IPropertySet.Prop<UnitDouble> prop)
   {
      return get(prop);
   }

   public UnitDouble getUnitDouble(String key, UnitDouble defVal)
   {
      return get(key, defVal, UnitDouble.class);
   }

   @Override
   public <T> void set(IPropertySet.Prop<T> prop, T val)
   {
      if (prop instanceof TypedProp)
      {
         set((TypedProp)prop, val);
      }
      else
      {
         set(prop.key.toString(), val);
      }
   }

   public <T> void set(TypedProp<T> prop, T val)
   {
      set(prop, val, TextProps.getFormatter(prop));
   }

   public <T> void set(IPropertySet.Prop<T> prop, T val, Function<T, String> formatter)
   {
      final String sval = formatter.apply(val);
      set(prop.key.toString(), sval);
   }

   public void set(String prop, Object val)
   {
      if (val == null)
      {
         remove(prop);
      }
      else
      {
         setProperty(prop, val.toString());
      }
   }

   @Override
   public <T> void remove(IPropertySet.Prop<T> prop)
   {
      remove(prop.key);
   }

   //***************************************************************************
   // Implementation
   //***************************************************************************

   //***************************************************************************
   // Nested Classes
   //***************************************************************************

   public static class Prop
   {
      /* No implementation required */
   }

   //***************************************************************************

}
