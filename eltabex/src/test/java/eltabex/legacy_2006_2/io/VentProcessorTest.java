package eltabex.legacy_2006_2.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import eltabex.legacy_2006_2.PyroMod;
import eltabex.legacy_2006_2.UnitPoint3D;
import eltabex.legacy_2006_2.domain.Grid;
import eltabex.legacy_2006_2.domain.Material;
import eltabex.legacy_2006_2.domain.Vent;

/** FDS input import: &VENT records turned into the vents of the model. */
public class VentProcessorTest {

	private static List<FDSRecordFormatException> read(PyroMod mod, String text) throws Exception {
		return FDSImporter.importRecords(new StringReader(text), new FDSParsingInfo(mod));
	}

	private static void assertPoint(double x, double y, double z, UnitPoint3D p) {
		assertEquals(x, p.x(SI.METER), 1e-12);
		assertEquals(y, p.y(SI.METER), 1e-12);
		assertEquals(z, p.z(SI.METER), 1e-12);
	}

	@Test
	public void twoVentLinesMakeTwoVentsWithBoundsAndSurfaces() throws Exception {
		PyroMod mod = new PyroMod();
		mod.getMaterials().addMaterial(new Material("FIRE"));
		List<FDSRecordFormatException> errors = read(mod,
			"&HEAD CHID='room' /\n"
			+ "&VENT XB=1.0,2.0, 3.0,3.0, 0.5,-0.5, SURF_ID='FIRE' / burner\n"
			+ "&VENT XB=0,4,0,4,2.5,2.5,\n  SURF_ID='OPEN', COLOR='RED' /\n");

		assertEquals(0, errors.size());
		assertEquals(2, mod.getObstructions().size());
		Vent burner = (Vent)mod.getObstructions().get(0);
		assertEquals("burner", burner.getName());
		assertEquals("FIRE", burner.getMaterial().getName());
		// the z bounds given in reverse come out ordered
		assertPoint(1, 3, -0.5, burner.getMinPoint());
		assertPoint(2, 3, 0.5, burner.getMaxPoint());
		Vent open = (Vent)mod.getObstructions().get(1);
		assertEquals("Vent #1", open.getName());
		assertSame(mod.getMaterials().getMaterial("OPEN"), open.getMaterial());
		assertPoint(0, 0, 2.5, open.getMinPoint());
		assertPoint(4, 4, 2.5, open.getMaxPoint());
	}

	@Test
	public void malformedVentLinesAreReported() throws Exception {
		PyroMod mod = new PyroMod();
		List<FDSRecordFormatException> errors = read(mod,
			"&VENT XB=0,1,0,1,0 /\n"
			+ "&VENT XB=0,1,0,1,0,0, PBZ=0 /\n"
			+ "&VENT XB=0,1,0,1,0,1 /\n"
			+ "&VENT XB=0,1,0,1,0,0, SURF_ID='NONE' /\n"
			+ "&VENT XB=0,1,0,1,0,0, IOR=1 /\n"
			+ "&VENT CB='XBAR' /\n");

		assertEquals(0, mod.getObstructions().size());
		assertEquals(6, errors.size());
		assertEquals("The VENT record is not valid.", errors.get(0).getMessage());
		assertEquals("&VENT XB=0,1,0,1,0 /", errors.get(0).getRecord().toString());
		assertTrue(errors.get(1).getMessage().startsWith("The geometry of the vent must be specified through only one"));
		assertTrue(errors.get(2).getMessage().startsWith("Two of the six coordinates must be the same"));
		assertEquals("The surface, \"NONE,\" does not exist.", errors.get(3).getMessage());
		assertTrue(errors.get(4).getMessage().startsWith("The specified VENT uses an incorrect value for IOR."));
		assertTrue(errors.get(5).getMessage().startsWith("The use of CB, PBX, PBY, or PBZ requires at least one grid"));
	}

	@Test
	public void gridBoundaryVentsSpanTheGridAndARepeatedVentIsNotAddedTwice() throws Exception {
		PyroMod mod = new PyroMod();
		mod.getGridManager().add(new Grid("G1", new UnitPoint3D(0, 0, 0, SI.METER), new UnitPoint3D(2, 3, 4, SI.METER)));
		List<FDSRecordFormatException> errors = read(mod,
			"&VENT CB='ZBAR', SURF_ID='OPEN' /\n"
			+ "&VENT PBX=1.5 /\n"
			+ "&VENT PBX=1.5 /\n"
			+ "&VENT CB='TOP' /\n");

		assertEquals(1, errors.size());
		assertEquals("TOP is an invalid model boundary.", errors.get(0).getMessage());
		assertEquals(2, mod.getObstructions().size());
		Vent top = (Vent)mod.getObstructions().get(0);
		assertEquals("Vent for G1 ZBAR", top.getName());
		assertPoint(0, 0, 4, top.getMinPoint());
		assertPoint(2, 3, 4, top.getMaxPoint());
		Vent plane = (Vent)mod.getObstructions().get(1);
		assertPoint(1.5, 0, 0, plane.getMinPoint());
		assertPoint(1.5, 3, 4, plane.getMaxPoint());
	}
}
