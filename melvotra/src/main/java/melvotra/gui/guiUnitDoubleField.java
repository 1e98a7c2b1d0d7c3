/*
 * Edits a quantity with a unit, showing and parsing the text in a chosen display unit. Every
 * constructor ends in the (UnitDouble, UnitDoubleVR) one: the range defaults to unbounded, and the
 * display unit starts as the unit of the initial value.
 */
package melvotra.gui;

import java.text.ParseException;

import org.jscience.physics.units.Unit;

import melvotra.units.UnitDouble;
import melvotra.units.UnitDoubleVR;
import melvotra.util.DoubleVR;
import melvotra.util.Global;
import melvotra.util.ValueRange;

public class guiUnitDoubleField extends guiValueField<UnitDouble>
	{
	private Unit d_displayUnit;
	
	public guiUnitDoubleField(Unit u) { this(new UnitDouble(0, u)); }	

	public guiUnitDoubleField(double value, Unit unit) { this(new UnitDouble(value, unit)); }	
	
	public guiUnitDoubleField(UnitDouble value) { this(value, UnitDoubleVR.unbounded()); }
	
	public guiUnitDoubleField(Unit u, DoubleVR range) { this(u, UnitDoubleVR.from(range, u)); }
	
	public guiUnitDoubleField(Unit u, UnitDoubleVR range) 
		{
		// The default is zero in u, passed through range.clampValue so that it fits the range.
		this(range.clampValue(new UnitDouble(0, u)), range); // default value
		}

	public guiUnitDoubleField(double value, DoubleVR range, Unit unit) 
		{ 
		this(new UnitDouble(value, unit), UnitDoubleVR.from(range, unit)); 
		}

	public guiUnitDoubleField(UnitDouble value, UnitDoubleVR range) 
		{ 
		super(value, range); 
		d_displayUnit = value.getUnit();
		}
	
	public Unit getDisplayUnit() { return d_displayUnit; }
	
	/**
	 * If the current text validates without changing the stored value, the value is reread,
	 * reinterpreted when it does not fit u, and stored again, so the text is redrawn in the new
	 * unit. With invalid text only the unit changes.
	 */
	public void setDisplayUnit(Unit u) 
		{ 
		if (u.equals(d_displayUnit)) return;
		
		if (validateData(false, false))
			{
			UnitDouble val = getValue();
			if (val != null && ! val.isCompatible(u)) val = val.reinterpret(u);
			d_displayUnit = u;
			setValue(val);
			}
		else
			{
			// assume okay to lose type
			d_displayUnit = u;
			}
		}
	
	private static String format(double val, Unit u)
		{
		return Global.format(val, u);
		}
	
	private String format(UnitDouble val, Unit u) { return format(val.getValue(u), u); }
	
	protected String format(UnitDouble value) 
		{ 
		// A null display unit falls back to the value's own unit.
		Unit u = (d_displayUnit == null) ? value.getUnit() : d_displayUnit;
		return format(value, u);
		}

	public UnitDouble parse(String s) throws ParseException, IllegalArgumentException
		{
		UnitDouble udval = Global.parseUnitDouble(s, d_displayUnit);
		// When the text yields no value, the result is zero in the display unit, passed through
		// the field's range.
		if (udval == null) return getValueRange().clampValue(new UnitDouble(0, d_displayUnit));
		return udval;
		}

	/**
	 * Returns an unbounded range whatever the value.
	 */
	protected ValueRange<UnitDouble> getUncheckedRange(UnitDouble value)
		{
		return UnitDoubleVR.unbounded();
		}
	}
