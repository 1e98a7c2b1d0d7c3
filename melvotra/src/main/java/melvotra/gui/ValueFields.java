/*
 * Static factories that build ValueField instances. The Format is picked by value type (Double,
 * Integer, Long) or is a UnitDoubleFormat with a display-unit source. Filter and range variants
 * wrap that Format in a guiFormattedFld.Formatter, and range variants pass the zero default
 * through the range's clampValue first. Helpers read a field's format or unit source, and
 * setUnitSource rebuilds a unit field's format for a new display unit while restoring its value.
 */
package melvotra.gui;

import java.text.Format;
import java.util.Collections;
import java.util.Map;
import java.util.function.Predicate;

import org.jscience.physics.units.Unit;

import melvotra.gui.format.DoubleFormat;
import melvotra.gui.format.IValueFormat;
import melvotra.gui.format.IntFormat;
import melvotra.gui.format.LongFormat;
import melvotra.gui.format.UnitDoubleFormat;
import melvotra.units.ConstantUnitSrc;
import melvotra.units.IUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.units.UnitDoubleVR;
import melvotra.util.DoubleVR;
import melvotra.util.IntVR;
import melvotra.util.ValueRange;

public class ValueFields
{
    /**
     * Only Double, Integer and Long are accepted, each starting at a boxed zero; any other class
     * throws IllegalArgumentException.
     */
    public static <T> ValueField<T> fld(Class<T> type) throws IllegalArgumentException
    {
        return new ValueField<>(getFormat(type), getInitVal(type));
    }

    /**
     * The format comes from the runtime class of initValue, so a null value throws
     * NullPointerException on getClass().
     */
    public static <T> ValueField<T> fld(T initValue) throws NullPointerException, IllegalArgumentException
    {
        return new ValueField<>(getFormat(initValue.getClass()), initValue);
    }

    public static <T> ValueField<T> fld(T defValue, Predicate<T> filter, Class<T> type) throws IllegalArgumentException
    {
        return new ValueField<>(new guiFormattedFld.Formatter<>(getFormat(type), filter), defValue);
    }

    /**
     * The range is passed to the Formatter as its filter, and the initial zero of the given type
     * goes through range.clampValue.
     */
    public static <T> ValueField<T> fld(ValueRange<T> range, Class<T> type) throws IllegalArgumentException
    {
        T initVal = range.clampValue(getInitVal(type));
        return new ValueField<>(new guiFormattedFld.Formatter<>(getFormat(type), range), initVal);
    }

    public static <T> ValueField<T> fld(T initValue, Predicate<T> filter) throws NullPointerException, IllegalArgumentException
    {
        return new ValueField<>(new guiFormattedFld.Formatter<>(getFormat(initValue.getClass()), filter), initValue);
    }

    /**
     * Returns null unless the field's Format implements IValueFormat; the cast to IValueFormat<T>
     * is unchecked.
     */
    public static <T> IValueFormat<T> getFormat(ValueField<T> field)
    {
        Format format = field.getFormat();
        if (format instanceof IValueFormat)
            return (IValueFormat)format;
        else
            return null;
    }

    /**
     * Double, Integer and Long are final, so isAssignableFrom matches only those exact classes.
     * Any other class, such as Float, throws IllegalArgumentException.
     */
    protected static <T> Format getFormat(final Class<T> type) throws IllegalArgumentException
    {
        if (Double.class.isAssignableFrom(type))
            return new DoubleFormat();
        if (Integer.class.isAssignableFrom(type))
            return new IntFormat();
        if (Long.class.isAssignableFrom(type))
            return new LongFormat();
        throw new IllegalArgumentException();
    }

    /**
     * Returns a zero boxed to the exact requested class, for example 0L for Long.class; the cast
     * to T is unchecked.
     */
    protected static <T> T getInitVal(final Class<T> type) throws IllegalArgumentException
    {
        if (type.equals(Long.class))
            return (T) (Long)0L;
        if (type.equals(Double.class))
            return (T) (Double)0.0;
        if (type.equals(Integer.class))
            return (T) (Integer)0;
        throw new IllegalArgumentException();
    }

    public static ValueField<Double> doubleFld()
    {
        return doubleFld(0.0);
    }

    public static ValueField<Double> doubleFld(Double initValue)
    {
        return new ValueField<>(new DoubleFormat(), initValue);
    }

    /**
     * Zero goes through range.clampValue to become the initial value, and the range then serves as
     * the filter.
     */
    public static ValueField<Double> doubleFld(DoubleVR range)
    {
        Double initVal = range.clampValue(0.0);
        return doubleFld(initVal, range);
    }

    public static ValueField<Double> doubleFld(Double initValue, Predicate<Double> filter)
    {
        return new ValueField<>(new guiFormattedFld.Formatter<>(new DoubleFormat(), filter), initValue);
    }

    public static ValueField<Integer> intFld()
    {
        return intFld(0);
    }

    public static ValueField<Integer> intFld(Integer initValue)
    {
        return new ValueField<>(new IntFormat(), initValue);
    }

    public static ValueField<Integer> intFld(IntVR range)
    {
        Integer initVal = range.clampValue(0);
        return intFld(initVal, range);
    }

    public static ValueField<Integer> intFld(Integer initValue, Predicate<Integer> filter)
    {
        return new ValueField<>(new guiFormattedFld.Formatter<>(new IntFormat(), filter), initValue);
    }

    /**
     * Starts at 0.0 in the source's current unit and uses the source as the display unit.
     */
    public static ValueField<UnitDouble> udFld(IUnitSrc u)
    {
        return udFld(new UnitDouble(0.0, u.getUnit()), u);
    }

    public static ValueField<UnitDouble> udFld(IUnitSrc u, UnitDoubleVR range)
    {
        return udFld(range.clampValue(new UnitDouble(0.0, u.getUnit())), range, u);
    }

    /**
     * ConstantUnitSrc fixes the display unit to the value's own unit.
     */
    public static ValueField<UnitDouble> udFld(double value, Unit u)
    {
        return new ValueField<>(new UnitDoubleFormat(new ConstantUnitSrc(u)), new UnitDouble(value, u));
    }

    public static ValueField<UnitDouble> udFld(UnitDouble value)
    {
        return new ValueField<>(new UnitDoubleFormat(new ConstantUnitSrc(value.getUnit())), value);
    }

    public static ValueField<UnitDouble> udFld(UnitDouble value, IUnitSrc displayUnit)
    {
        return new ValueField<>(new UnitDoubleFormat(displayUnit), value);
    }

    /**
     * Argument-order convenience that delegates to udFld(DoubleVR, Unit).
     */
    public static ValueField<UnitDouble> udFld(Unit u, DoubleVR range)
    {
        return udFld(range, u);
    }

    public static ValueField<UnitDouble> udFld(DoubleVR range, Unit u)
    {
        return udFld(range.clampValue(0.0), range, u);
    }

    public static ValueField<UnitDouble> udFld(double value, DoubleVR range, Unit u)
    {
        // The plain numeric range is turned into a unit range in u with UnitDoubleVR.from and then
        // used as the filter.
        return new ValueField<>(new guiFormattedFld.Formatter<>(new UnitDoubleFormat(new ConstantUnitSrc(u)), UnitDoubleVR.from(range, u)), new UnitDouble(value, u));
    }

    public static ValueField<UnitDouble> udFld(double value, Unit unit, IUnitSrc displayUnit)
    {
        return new ValueField<>(new UnitDoubleFormat(displayUnit), new UnitDouble(value, unit));
    }

    public static ValueField<UnitDouble> udFld(double value, DoubleVR range, Unit unit, IUnitSrc displayUnit)
    {
        return new ValueField<>(new guiFormattedFld.Formatter<>(new UnitDoubleFormat(displayUnit), UnitDoubleVR.from(range, unit)), new UnitDouble(value, unit));
    }

    public static ValueField<UnitDouble> udFld(DoubleVR range, Unit unit, IUnitSrc displayUnit)
    {
        return udFld(range.clampValue(0.0), range, unit, displayUnit);
    }

    public static ValueField<UnitDouble> udFld(UnitDouble value, Predicate<UnitDouble> filter)
    {
        return new ValueField<>(new guiFormattedFld.Formatter<>(new UnitDoubleFormat(new ConstantUnitSrc(value.getUnit())), filter), value);
    }

    public static ValueField<UnitDouble> udFld(UnitDouble value, Predicate<UnitDouble> filter, IUnitSrc displayUnit)
    {
        return new ValueField<>(new guiFormattedFld.Formatter<>(new UnitDoubleFormat(displayUnit), filter), value);
    }

    /**
     * Returns null when the field's Format is not a UnitDoubleFormat.
     */
    public static IUnitSrc getUnitSource(ValueField<UnitDouble> field)
    {
        if (field.getFormat() instanceof UnitDoubleFormat)
            return ((UnitDoubleFormat)field.getFormat()).getUnitType();
        else
            return null;
    }

    /**
     * Does nothing if the field has no unit source or the new source equals the current one. If
     * the units are incompatible, the current value is reinterpreted in the new unit, and both the
     * format's aliases and the formatter's filter are dropped; compatible units keep them. The
     * field is emptied while the new format and formatter are installed, then the saved value is
     * set back. The formatter is replaced only when it is a guiFormattedFld.Formatter.
     */
    public static void setUnitSource(ValueField<UnitDouble> field, IUnitSrc src)
    {
        IUnitSrc currSrc = getUnitSource(field);
        if (currSrc == null || currSrc.equals(src))
            return;
        Unit currUnit = currSrc.getUnit(),
             newUnit = src.getUnit();
        UnitDouble currVal = field.getValue();
        boolean compatible = UnitDouble.areCompatible(currUnit, newUnit);
        if (currVal != null && !compatible)
            currVal = currVal.reinterpret(newUnit);
        field.setValue(null);
        UnitDoubleFormat format = (UnitDoubleFormat)field.getFormat();
        Map<String, UnitDouble> aliases = compatible ? format.getAliases() : Collections.EMPTY_MAP;
        format = format.newFormat(src, aliases);
        if (field.getFormatter() instanceof guiFormattedFld.Formatter)
        {
            guiFormattedFld.Formatter formatter = (guiFormattedFld.Formatter)field.getFormatter();
            formatter = compatible ? formatter.newFormatter(format, formatter.getFilter()) : formatter.newFormatter(format);
            field.setFormatter(formatter);
        }
        field.setValue(currVal);
    }
}
