/*
 * Sets up a ValueEditor with a point-location choice and up to three offset choices, all in one
 * length unit, and converts between the editor's values and geometry types. configure or the
 * configure methods must run first so the editor has the LOCATION and OFFSET value types. The get
 * methods then read whichever type and choice is current, and return null when the current type
 * does not match or the field is empty. The set methods write values back. Offsets come back as
 * IOffset.Distance for the distance choice and as IOffset.DirOffset otherwise, and the relative
 * flag tells relative from absolute.
 */
package melvotra.scene3d.gui;

import javax.vecmath.Point3d;

import org.jscience.physics.units.Unit;

import melvotra.Intl;
import melvotra.gui.ValueEditor;
import melvotra.gui.ValueFields;
import melvotra.gui.format.UDListFormat;
import melvotra.gui.guiFormattedFld;
import melvotra.units.IUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.units.UnitPoint3D;
import melvotra.util.theUtil;

public class ValueEditorUtil
{
	/**
	 * Value-type keys under which choices are registered; the get methods test the editor's
	 * current type against them.
	 */
	public static final String LOCATION = "LOCATION";
	public static final String OFFSET = "OFFSET";

	/**
	 * Choice ids within OFFSET, which getOffset and setOffset map to and from the IOffset
	 * subtypes.
	 */
	public static final int OFFSET_DISTANCE = 0;
	public static final int OFFSET_RELATIVE = 1;
	public static final int OFFSET_ABSOLUTE = 2;

	public static void configureLocation(ValueEditor editor, IUnitSrc lenUnit,
			String desc)
	{
		// The location is a single choice with id 0, and getLocation reads this field's value as a
		// UnitDouble array.
		editor.addChoice(LOCATION, new ValueEditor.Choice(0, desc, new guiFormattedFld(
				new UDListFormat(lenUnit, 3, 3), null)));
	}

	public static void configureOffset(ValueEditor editor, IUnitSrc lenUnit,
			String distDesc, String relOffsetDesc, String absPosDesc)
	{
		// Each offset choice is added only when its description is non-null, so
		// configureOffset(editor, unit, "Distance", null, null) offers only the distance field.
		if(distDesc != null)
			editor.addChoice(OFFSET, new ValueEditor.Choice(OFFSET_DISTANCE, distDesc,
					ValueFields.udFld(lenUnit)));

		if(relOffsetDesc != null)
			editor.addChoice(
					OFFSET,
					new ValueEditor.Choice(OFFSET_RELATIVE, relOffsetDesc,
							new guiFormattedFld(new UDListFormat(lenUnit, 3, 3), null)));

		if(absPosDesc != null)
			editor.addChoice(OFFSET, new ValueEditor.Choice(OFFSET_ABSOLUTE, absPosDesc,
					new guiFormattedFld(new UDListFormat(lenUnit, 3, 3), null)));
	}

	/**
	 * Each of LOCATION and OFFSET is tested once, so other strings are ignored and duplicates do
	 * not add choices twice; an empty valueTypes configures nothing.
	 */
	public static void configure(ValueEditor editor, IUnitSrc lenUnit, String... valueTypes)
	{
		if(contains(valueTypes, LOCATION))
			configureLocation(editor, lenUnit, Intl.intl("First Point (x,y,z)"));

		if(contains(valueTypes, OFFSET))
			configureOffset(editor, lenUnit, Intl.intl("Distance"),
					Intl.intl("Relative Offset (x,y,z)"), Intl.intl("Absolute Position (x,y,z)"));
	}

	/**
	 * Returns true at the first match, and an empty array gives false.
	 */
	private static boolean contains(Object[] values, Object value)
	{
		for(Object val : values)
			if(theUtil.equal(val, value))
				return true;

		return false;
	}

	public static Point3d getLocation(ValueEditor editor, Unit dstLocUnit)
	{
		String key = editor.getCurrentValueType();
		// Only the LOCATION type yields a point; any other current type gives null.
		if(LOCATION.equals(key)) {
			@SuppressWarnings("unchecked")
			UnitDouble[] vals = (UnitDouble[])editor.getValue();
			if(vals == null)
				return null;

			// Wrapping the entered values in a UnitPoint3D converts them into dstLocUnit.
			return new UnitPoint3D(vals).getPoint3dValue(dstLocUnit);
		}
		else
			return null;
	}

	/**
	 * The coordinates of loc are taken to be in srcLocUnit. Unlike setOffset, this does not switch
	 * the editor's value type.
	 */
	public static void setLocation(ValueEditor editor, Point3d loc, Unit srcLocUnit)
	{
		UnitDouble[] vals = { new UnitDouble(loc.x, srcLocUnit),
				new UnitDouble(loc.y, srcLocUnit), new UnitDouble(loc.z, srcLocUnit) };
		editor.setValue(vals);
	}

	public static IOffset getOffset(ValueEditor editor)
	{
		String key = editor.getCurrentValueType();
		if(OFFSET.equals(key)) {
			// The distance choice holds a single UnitDouble, while the relative and absolute
			// choices both hold a three-value array.
			if(editor.getCurrentChoiceId() == OFFSET_DISTANCE) {
				UnitDouble val = (UnitDouble)editor.getValue();
				return val == null ? null : new IOffset.Distance(val);
			}
			else {
				// Any choice other than OFFSET_RELATIVE, which here means OFFSET_ABSOLUTE, gives
				// relative=false.
				boolean relative = editor.getCurrentChoiceId() == OFFSET_RELATIVE;
				@SuppressWarnings("unchecked")
				UnitDouble[] vals = (UnitDouble[])editor.getValue();

				// A missing value or fewer than three entries gives null rather than a partial
				// point, and entries after the third are ignored.
				if(vals == null || vals.length < 3)
					return null;

				UnitPoint3D p = new UnitPoint3D(vals[0], vals[1], vals[2]);
				return new IOffset.DirOffset(p, relative);
			}
		}
		else
			return null;
	}

	public static void setOffset(ValueEditor editor, IOffset offset, boolean changeChoice)
	{
		// Switching to OFFSET first makes the value go into an offset choice. If offset is neither
		// subtype, for example null, only this type switch happens.
		editor.setValueType(OFFSET);
		if(offset instanceof IOffset.Distance)
			editor.setValue(((IOffset.Distance)offset).dist, OFFSET_DISTANCE, changeChoice);
		else if(offset instanceof IOffset.DirOffset) {
			IOffset.DirOffset dirOffset = (IOffset.DirOffset)offset;
			// A DirOffset with relative=false is written to OFFSET_ABSOLUTE, which mirrors how
			// getOffset reads it back.
			int choice = dirOffset.relative ? OFFSET_RELATIVE : OFFSET_ABSOLUTE;
			UnitDouble[] vals = { dirOffset.offset.xu(), dirOffset.offset.yu(),
					dirOffset.offset.zu() };
			editor.setValue(vals, choice, changeChoice);
		}
	}
}
