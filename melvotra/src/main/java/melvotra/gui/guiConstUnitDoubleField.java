/*
 * Holds a quantity in a fixed unit as editable text. Every constructor chains to the one taking a
 * value and a ValueRange, which stores the unit before init so that format and parse can use it;
 * format shows the stored value converted into that unit, and parse tags typed numbers with it.
 */
package melvotra.gui;

import java.text.ParseException;

import org.jscience.physics.units.Unit;

import melvotra.units.UnitDouble;
import melvotra.units.UnitDoubleVR;
import melvotra.util.DoubleVR;
import melvotra.util.Global;
import melvotra.util.ValueRange;

public class guiConstUnitDoubleField
extends guiValueField<UnitDouble> {
    private Unit d_unit;

    // ctors ------------------------------------------------------------------

    /** Constructs a guiConstUnitDoubleField with a value of 0. */
    public guiConstUnitDoubleField(Unit unit) {
        this(unit, UnitDoubleVR.unbounded());
    }

    public guiConstUnitDoubleField(Unit unit, DoubleVR range) {
        this(unit, UnitDoubleVR.from(range, unit));
    }

    public guiConstUnitDoubleField(Unit unit, UnitDoubleVR range) {
        // With no preset, the start value is 0 in the field's unit, passed through the range's
        // clampValue.
        this(unit, range.clampValue(new UnitDouble(0.0, unit)), range);
    }

    /** Constructs a guiConstUnitDoubleField with the given double preset. */
    public guiConstUnitDoubleField(Unit unit, double value) {
        this(unit, new UnitDouble(value, unit));
    }

    public guiConstUnitDoubleField(Unit unit, double value, DoubleVR range) {
        this(unit, new UnitDouble(value, unit), UnitDoubleVR.from(range, unit));
    }

    public guiConstUnitDoubleField(Unit unit, UnitDouble value) {
        this(unit, value, UnitDoubleVR.UNBOUNDED);
    }

    public guiConstUnitDoubleField(Unit unit, UnitDouble value, ValueRange<UnitDouble> range) {
        super();
        d_unit = unit;
        init(value, range);
    }

    @Override
    protected String format(UnitDouble value) {
        // Converting into d_unit first means the text is always in this field's unit, whatever
        // unit the value was built in.
        return Global.format(value.getValue(d_unit));
    }

    @Override
    public UnitDouble parse(String value) throws ParseException {
        // The text is a bare number and is read as being in d_unit: "2.5" becomes 2.5 of that
        // unit.
        double baseval = Global.parseDouble(value);
        return new UnitDouble(baseval, d_unit);
    }

    @Override
    protected ValueRange<UnitDouble> getUncheckedRange(UnitDouble value) {
        return UnitDoubleVR.unbounded();
    }

    public Unit getUnit() { return d_unit; }
    public void setUnit(Unit u) {
        // Only the unit changes here; later format and parse calls use the new one.
        d_unit = u;
        setModified(true);
    }
}
