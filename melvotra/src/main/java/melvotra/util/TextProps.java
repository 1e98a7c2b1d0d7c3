/*
 * Maps value classes to string parsers and formatters so typed properties can be stored as text
 * and read back. A static table, filled once when the class loads, holds parsers for Boolean,
 * Integer, Long, Float, Double, String and UnitDouble. Lookups use the exact class, so a subclass
 * or any other type gets null. Formatting ignores the type and uses toString.
 */
package melvotra.util;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import melvotra.units.UnitDouble;

public class TextProps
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

   public static <T> IParser<T> getParser(TypedProp<T> prop)
   {
      return getParser(prop.type);
   }

   public static <T> IParser<T> getParser(Class<T> type)
   {
      // HashMap.get returns null for a class not registered below; TeciProps.get then returns the
      // property's default value instead of parsing.
      return s_parsers.get(type);
   }

   public static <T> Function<T, String> getFormatter(TypedProp<T> prop)
   {
      return getFormatter(prop.type);
   }

   public static <T> Function<T, String> getFormatter(Class<T> type)
   {
      // Just convert to string using the object's toString impl
      return val -> val == null ? null : val.toString();
   }

   //***************************************************************************
   // Implementation
   //***************************************************************************

   @SuppressWarnings("rawtypes")
   private static final Map<Class, IParser> s_parsers = new HashMap<>();

   /**
    * The casts to IParser<Object> let each method reference or lambda fit the raw-typed map. The
    * numeric parsers throw NumberFormatException on bad text, which TeciProps.get catches.
    * Boolean.valueOf never throws and yields false for anything but "true" in any letter case.
    */
   static
   {
      s_parsers.put(Boolean.class, (IParser<Object>)Boolean::valueOf);
      s_parsers.put(Integer.class, (IParser<Object>)Integer::parseInt);
      s_parsers.put(Long.class, (IParser<Object>)Long::parseLong);
      s_parsers.put(Float.class, (IParser<Object>)Float::parseFloat);
      s_parsers.put(Double.class, (IParser<Object>)Double::parseDouble);

      s_parsers.put(String.class, (IParser<Object>)val -> val);

      // UnitDouble text goes through Global.parseUnitDouble, with Locale.US passed explicitly.
      s_parsers.put(UnitDouble.class, (IParser<Object>)val -> Global.parseUnitDouble(
            val,
            null,
            Locale.US));
   }

   @SuppressWarnings("unchecked")
   public static interface IParser<T>
   {
      /**
       * Implementations may throw ParseException or unchecked exceptions; TeciProps.get treats any
       * throwable as a reason to return the default.
       */
      public T parse(String value) throws ParseException;
   }

   //***************************************************************************
}
