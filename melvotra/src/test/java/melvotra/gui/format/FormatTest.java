package melvotra.gui.format;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import melvotra.units.ConstantUnitSrc;
import melvotra.units.UnitDouble;

class FormatTest {

	@Test
	void unitDoubleFormatParsesAnyLengthUnitAndPrintsInItsOwn() throws Exception {
		UnitDoubleFormat fmt = new UnitDoubleFormat(new ConstantUnitSrc(NonSI.FOOT));
		UnitDouble typed = (UnitDouble)fmt.parseObject("18 in");
		assertEquals(1.5, typed.getValue(NonSI.FOOT), 1e-12);
		assertEquals(new UnitDouble(2, NonSI.FOOT), fmt.parseObject("2"));
		assertEquals("3.28084 ft", fmt.format(new UnitDouble(1, SI.METER)));
		assertThrows(ParseException.class, () -> fmt.parseObject("2 s"));
	}

	@Test
	void doubleListFormatReadsAndWritesALengthCheckedList() throws Exception {
		DoubleListFormat fmt = new DoubleListFormat(2, 3);
		assertArrayEquals(new double[] {1, 2.5, -3}, (double[])fmt.parseObject("1, 2.5 -3"));
		assertEquals("1.0, 0.25", fmt.format(new double[] {1, 0.25}));
		assertThrows(ParseException.class, () -> fmt.parseObject("1"));
	}
}
