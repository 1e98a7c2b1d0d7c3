package melvotra.gui;

import static melvotra.gui.GuiTestUtil.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import melvotra.units.ConstantUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.units.UnitDoubleVR;
import melvotra.util.DoubleVR;

class UnitFieldTest
{
	@Test
	void lengthTypedInFeetComesBackInMetres() throws Exception
	{
		ValueField<UnitDouble> fld = edt(() -> ValueFields.udFld(new ConstantUnitSrc(SI.METER)));
		edt(() -> {
			fld.setText("3 ft");
			assertTrue(fld.validateData(false, true));
			return null;
		});
		assertEquals(0.9144, fld.getValue().getValue(SI.METER), 1e-12);
		assertEquals("0.9144 m", fld.getText());
	}

	@Test
	void valueOutOfRangeIsRefusedByTheFieldsCheck() throws Exception
	{
		UnitDouble tol = new UnitDouble(15, NonSI.DEGREE_ANGLE);
		ValueField<UnitDouble> fld = edt(() -> ValueFields.udFld(tol,
			UnitDoubleVR.between(0.0, 90.0, NonSI.DEGREE_ANGLE, false, true), new ConstantUnitSrc(NonSI.DEGREE_ANGLE)));
		guiUnitDoubleField old = edt(() -> new guiUnitDoubleField(SI.METER, DoubleVR.between(0, 2, true, true)));
		edt(() -> {
			fld.setText("100");
			assertFalse(fld.validateData(false, true));
			assertEquals(tol, fld.getValue());
			old.setText("10 ft");
			assertFalse(old.validateData(false, true));
			old.setText("5 ft");
			assertTrue(old.validateData(false, true));
			return null;
		});
		assertEquals(1.524, old.getValue().getValue(SI.METER), 1e-12);
	}
}
