package eltabex.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltabex.PyroMod;
import eltabex.domain.Floor;
import eltabex.domain.output.GasMsrStat;
import eltabex.domain.quantity.Quantity;
import eltabex.gui.MainWindow;
import eltabex.legacy_2006_2.domain.Vent;
import eltabex.legacy_2012_1.domain.ramp.Ramp;
import eltabex.legacy_2012_1.legacy.v29.domain.devices.measurers.LayerMeasurer;
import eltabex.legacy_2012_1.legacy.v30.domain.output.AMsrStat;
import eltabex.legacy_2012_1.melvotra.units.UnitAABox;
import eltabex.treeview.TVEntryPoints;

import melvotra.gui.GuiTestUtil;
import melvotra.gui.WarningDlg;

import melvotra.TeciIO;
import melvotra.geometry.AABox;
import melvotra.geometry.objs.AABoxGeom;
import melvotra.units.UnitPoint3D;

/** The model's files: saved and opened again, old class names resolved, FDS input imported, from the File menu. */
public class ModelFilesTest {
	@TempDir
	Path d_tmp;

	/** Picks the File menu item and the file in its chooser, and waits until the item has done its work. */
	public static void fileMenu(MainWindow w, String label, File f) throws Exception {
		JMenuItem item = (JMenuItem) Arrays.stream(w.getFileMenu().getMenuComponents())
				.filter(c -> c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())).findFirst().get();
		SwingUtilities.invokeLater(item::doClick);
		JFileChooser chooser = GuiTestUtil.waitComponent(JFileChooser.class, c -> true);
		GuiTestUtil.edt(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		GuiTestUtil.waitFor("the chooser to close", () -> !chooser.isShowing());
		GuiTestUtil.edt(() -> { });
	}

	@Test
	public void importedAndSavedModelOpensWithTheSameObjects() throws Exception {
		File fds = d_tmp.resolve("room.fds").toFile();
		Files.write(fds.toPath(), ("&HEAD CHID='room' /\n&VENT XB=1,2,3,3,0,1, SURF_ID='OPEN' / door\n"
				+ "&VENT XB=0,4,0,4,2.5,2.5 /\n&TAIL /\n").getBytes(StandardCharsets.ISO_8859_1));
		File ebx = d_tmp.resolve("room.ebx").toFile();
		PyroMod mod = new PyroMod("Room");
		mod.addFloor(new Floor("Floor 1"));
		mod.addObject(new GasMsrStat("T", Quantity.TEMPERATURE, new AABoxGeom(new AABox(0, 0, 0, 1, 2, 3)),
				Collections.singletonList(1L << 18)));
		PyroMod opened = new PyroMod();

		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(mod));
		MainWindow w2 = GuiTestUtil.edt(() -> MainWindow.create(opened));
		try {
			fileMenu(w, "Import FDS...", fds);
			fileMenu(w, "Save As...", ebx);
			fileMenu(w2, "Open...", ebx);
		} finally {
			GuiTestUtil.edt(w::dispose);
			GuiTestUtil.edt(w2::dispose);
		}

		assertEquals("Room", opened.getName());
		assertEquals("[Floor 1]", opened.getFloors().toString());
		assertEquals("[T, door, Vent #1]", opened.getObjects().toString());
		assertEquals(GasMsrStat.class, opened.getObjects().get(0).getClass());
		Vent door = (Vent) opened.getObjects().get(1);
		assertEquals("OPEN", door.getMaterial().getName());
		assertEquals(2, door.getMaxPoint().x(SI.METER));
		assertEquals(3, door.getMaxPoint().y(SI.METER));
	}

	@Test
	public void importShowsTheSkippedRecordsInAWarningDlg() throws Exception {
		File fds = d_tmp.resolve("open.fds").toFile();
		Files.write(fds.toPath(), "&VENT XB=1,2,3,3,0,1\n".getBytes(StandardCharsets.ISO_8859_1));
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(new PyroMod()));
		try {
			fileMenu(w, "Import FDS...", fds);
			WarningDlg<?> dlg = GuiTestUtil.waitComponent(WarningDlg.class, d -> true);
			GuiTestUtil.edt(() -> {
				assertEquals(1, dlg.getTable().getRowCount());
				assertEquals("The VENT record is not closed by /.", dlg.getTable().getValueAt(0, 0));
			});
			GuiTestUtil.click(dlg, "OK");
		} finally {
			GuiTestUtil.edt(w::dispose);
		}
	}

	@Test
	public void oldClassNameOpensAsTheCurrentClass() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeInt(TeciIO.VERSION_016);
			out.writeInt(ModelFiles.VERSION);
			out.writeObject(melvotra.legacy.v16.cad.BIMType.CURTAIN_WALL);
		}
		// the class under its name of version 16
		String from = "melvotra.legacy.v16.cad.BIMType", to = "melvotra.cad.BIMType";
		byte[] data = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1)
				.replace("\0" + (char) from.length() + from, "\0" + (char) to.length() + to)
				.getBytes(StandardCharsets.ISO_8859_1);

		try (ObjectInputStream in = new ModelFiles.TeciObjectInputStream(new ByteArrayInputStream(data))) {
			assertSame(melvotra.cad.bim.BIMType.CurtainWall, in.readObject());
		}
	}

	@Test
	public void oldLayerMeasurerAndRampOpenInTheTreeAndAreSavedAgain() throws Exception {
		File old = d_tmp.resolve("old.ebx").toFile(), ebx = d_tmp.resolve("saved.ebx").toFile();
		Object ramp = set(new eltabex.legacy_2012_1.legacy.v36.domain.Ramp(), eltabex.legacy_2012_1.legacy.v36.domain.Ramp.class,
				"d_rampRecords", Arrays.asList(new Ramp.Entry(0, 0), new Ramp.Entry(10, 1)), "d_tUnitType", 2);
		Files.write(old.toPath(), oldFile(29, oldModel(new LayerMeasurer("Layer"), ramp)));
		PyroMod opened = new PyroMod();

		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(new PyroMod()));
		MainWindow w2 = GuiTestUtil.edt(() -> MainWindow.create(opened));
		try {
			fileMenu(w, "Open...", old);
			fileMenu(w, "Save As...", ebx);
			fileMenu(w2, "Open...", ebx);
			GuiTestUtil.edt(() -> {
				TreeModel tree = w2.getTreeView().getModel();
				Object layer = tree.getChild(opened, 0), r = tree.getChild(opened, 1);
				assertEquals("LayerMeasurer: Layer, Ramp: Ramp", TVEntryPoints.ep(layer).getTooltip(layer) + ", " + TVEntryPoints.ep(r).getTooltip(r));
			});
		} finally {
			GuiTestUtil.edt(w::dispose);
			GuiTestUtil.edt(w2::dispose);
		}
	}

	@Test
	public void fileThatIsNoModelSaysSoAndLeavesTheModel() throws Exception {
		File text = d_tmp.resolve("notes.ebx").toFile(), other = d_tmp.resolve("other.ebx").toFile(), empty = d_tmp.resolve("empty.ebx").toFile();
		Files.write(text.toPath(), "These are notes".getBytes(StandardCharsets.ISO_8859_1));
		Files.write(empty.toPath(), new byte[0]);
		Files.write(other.toPath(), oldFile(ModelFiles.VERSION, oldModel("not a model object")));
		PyroMod mod = new PyroMod("Room");
		mod.addFloor(new Floor("Floor 1"));

		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(mod));
		try {
			for (File f : new File[] { text, other, empty }) {
				fileMenu(w, "Open...", f);
				GuiTestUtil.click(GuiTestUtil.waitComponent(JOptionPane.class, p -> ("Not a model file: " + f).equals(p.getMessage())), "OK");
			}
		} finally {
			GuiTestUtil.edt(w::dispose);
		}
		assertEquals("Room", mod.getName());
		assertEquals("[Floor 1]", mod.getFloors().toString());
	}

	@Test
	public void classThatNoModelHoldsIsRefusedBeforeItsObjectIsMade() throws Exception {
		File f = d_tmp.resolve("list.ebx").toFile();
		Files.write(f.toPath(), oldFile(ModelFiles.VERSION, oldModel(new javax.swing.DefaultListModel<String>())));
		IOException e = assertThrows(IOException.class, () -> ModelFiles.open(f));
		assertEquals(InvalidClassException.class, e.getCause().getClass());
	}

	/** @return the v30 statistics measurement "T" of the temperature in a box, with the statistics */
	public static Object oldStat(Long... stats) throws Exception {
		eltabex.legacy_2012_1.legacy.v30.domain.output.GasMsrStat old = new eltabex.legacy_2012_1.legacy.v30.domain.output.GasMsrStat();
		eltabex.legacy_2012_1.legacy.v30.domain.output.GasMsrStat.VolumeGeom vol = new eltabex.legacy_2012_1.legacy.v30.domain.output.GasMsrStat.VolumeGeom();
		vol.box = new UnitAABox(new UnitPoint3D(new Point3d(0, 0, 0), SI.METER), new UnitPoint3D(new Point3d(1, 2, 3), SI.METER));
		set(old, AMsrStat.class, "d_name", "T", "d_measurement", Quantity.TEMPERATURE, "d_stats", Arrays.asList(stats));
		return set(old, old.getClass(), "d_geom", vol);
	}

	/** Sets the fields of the object declared by the class, given as name and value pairs. */
	private static Object set(Object obj, Class<?> c, Object... fields) throws Exception {
		for (int i = 0; i < fields.length; i += 2) {
			Field f = c.getDeclaredField((String) fields[i]);
			f.setAccessible(true);
			f.set(obj, fields[i + 1]);
		}
		return obj;
	}

	/** @return a model holding the objects, old ones as an old file held them */
	public static PyroMod oldModel(Object... objs) throws Exception {
		return (PyroMod) set(new PyroMod("Old"), PyroMod.class, "d_objects", new ArrayList<>(Arrays.asList(objs)));
	}

	/** @return the object written as a file of the version writes it: the legacy_2012_1.legacy.vNN classes under their names of then */
	public static byte[] oldFile(int version, Object obj) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeInt(TeciIO.CURR_VERSION);
			out.writeInt(version);
			out.writeObject(obj);
		}
		// each class name, after its length, loses "legacy_2012_1.legacy.vNN."
		return Pattern.compile("\0([\\s\\S])eltabex\\.legacy_2012_1\\.legacy\\.v\\d+\\.")
				.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1))
				.replaceAll(m -> Matcher.quoteReplacement("\0" + (char) (m.group(1).charAt(0) + 10 - m.group().length()) + "eltabex."))
				.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	public void statOfAnOldVersionOpensConverted() throws Exception {
		try (ObjectInputStream in = new ModelFiles.TeciObjectInputStream(new ByteArrayInputStream(oldFile(30, oldStat(1L << 18))))) {
			GasMsrStat stat = (GasMsrStat) in.readObject();
			assertEquals("T", stat.getName());
			assertSame(Quantity.TEMPERATURE, stat.getQuantity());
			assertEquals("[262144]", stat.getStats().toString());
			assertEquals(new AABox(0, 0, 0, 1, 2, 3), stat.getGeom().getBoundingBox(new AABox()));
		}
	}
}
