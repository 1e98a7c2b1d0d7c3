package eltabex.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltabex.PyroMod;
import eltabex.domain.IPyroObject;
import eltabex.domain.ImportedGeom;
import eltabex.gui.MainWindow;
import eltabex.mv.SceneDisplayMgr;

import melvotra.cad.in.CadImporter;
import melvotra.cad.in.teigha.TeighaImportDlg;
import melvotra.cad.in.teigha.TeighaReader;
import melvotra.geometry.AABox;
import melvotra.gui.GuiTestUtil;
import melvotra.gui.guiComboBox;
import melvotra.scene3d.manip.ManipMgr;

/** CAD import: the import dialog for a drawing, its unit applied to the geometry the reader sends into the model. */
public class CadImportTest {
	@TempDir
	Path d_tmp;

	private final PyroMod d_mod = new PyroMod();
	/** The objects the import added, or the exception it threw. */
	private final AtomicReference<Object> d_result = new AtomicReference<>();
	private JFrame d_frame;

	/** An ASCII DXF in the unit: a 4 x 2.5 m wall face on layer Walls (red, 1) and a slab triangle on layer Slabs (blue, 5). */
	private static String dxf(int insunits) {
		return ("0 SECTION 2 HEADER 9 $INSUNITS 70 " + insunits + " 9 $EXTMIN 10 0 20 0 30 0 9 $EXTMAX 10 4000 20 3000 30 2500 0 ENDSEC"
				+ " 0 SECTION 2 TABLES 0 TABLE 2 LAYER 0 LAYER 2 Walls 62 1 0 LAYER 2 Slabs 62 5 0 ENDTAB 0 ENDSEC 0 SECTION 2 ENTITIES"
				+ " 0 3DFACE 8 Walls 10 0 20 0 30 0 11 4000 21 0 31 0 12 4000 22 0 32 2500 13 0 23 0 33 2500"
				+ " 0 3DFACE 8 Slabs 62 256 10 0 20 0 30 0 11 4000 21 0 31 0 12 4000 22 3000 32 0 13 4000 23 3000 33 0"
				+ " 0 ENDSEC 0 EOF").replace(' ', '\n');
	}

	@BeforeEach
	public void openFrame() throws Exception {
		d_frame = GuiTestUtil.edt(() -> new JFrame());
	}

	@AfterEach
	public void close() throws Exception {
		GuiTestUtil.edt(d_frame::dispose);
	}

	/** Writes the drawing and imports it as File > Import CAD does once it is picked; returns the import dialog. */
	private TeighaImportDlg importDrawing(String name, String text) throws Exception {
		File f = d_tmp.resolve(name).toFile();
		Files.write(f.toPath(), text.getBytes());
		SwingUtilities.invokeLater(() -> {
			try (CadImporter importer = new CadImporter(f.getPath())) {
				d_result.set(CadImport.importFile(d_frame, d_mod, importer, f.getPath()));
			} catch (Exception e) {
				d_result.set(e);
			}
		});
		return GuiTestUtil.waitComponent(TeighaImportDlg.class, d -> true);
	}

	private static AABox bounds(IPyroObject layer) {
		return ((ImportedGeom) layer).getGeom().getBoundingBox(new AABox());
	}

	@Test
	public void dxfLayersComeInInMetresWithTheirColoursAndAreSavedWithThem() throws Exception {
		TeighaImportDlg dlg = importDrawing("plan.dxf", dxf(4));
		assertEquals("mm", GuiTestUtil.edt(() -> String.valueOf(GuiTestUtil.find(dlg, guiComboBox.class, c -> true).getSelectedItem())));
		assertNotNull(GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, JLabel.class, l -> "Model Width:  4.0 m".equals(l.getText()))));
		GuiTestUtil.click(dlg, "OK");
		GuiTestUtil.waitFor("the import", () -> d_result.get() != null);

		File ebx = d_tmp.resolve("plan.ebx").toFile();
		ModelFiles.save(d_mod, ebx);
		List<IPyroObject> layers = ModelFiles.open(ebx).getObjects();
		assertEquals("[Walls, Slabs]", layers.toString());
		assertEquals(new AABox(0, 0, 0, 4, 0, 2.5).toString(), bounds(layers.get(0)).toString());
		assertEquals(new AABox(0, 0, 0, 4, 3, 0).toString(), bounds(layers.get(1)).toString());
		assertEquals(Color.RED, SceneDisplayMgr.getDisplayGeom(layers.get(0)).props.get(0).getColor());
		assertEquals(Color.BLUE, SceneDisplayMgr.getDisplayGeom(layers.get(1)).props.get(0).getColor());
		assertTrue(ManipMgr.canManipulate((ImportedGeom) layers.get(0)), "the view's handles move a layer");
	}

	@Test
	public void unitChosenInTheDialogScalesTheImportedGeometry() throws Exception {
		TeighaImportDlg dlg = importDrawing("plan.dxf", dxf(4));
		GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, guiComboBox.class, c -> true).setSelectedItem(NonSI.FOOT));
		GuiTestUtil.click(dlg, "OK");
		GuiTestUtil.waitFor("the import", () -> d_result.get() != null);

		assertEquals(1219.2, bounds(d_mod.getObjects().get(0)).getMax().x, 1e-9);
		assertEquals(762, bounds(d_mod.getObjects().get(0)).getMax().z, 1e-9);
	}

	@Test
	public void okWithoutAUnitWarnsAndADwgIsNotRead() throws Exception {
		TeighaImportDlg dlg = importDrawing("plan.dwg", "AC1032");
		GuiTestUtil.click(dlg, "OK");
		JOptionPane warning = GuiTestUtil.waitComponent(JOptionPane.class, p -> true);
		assertEquals("Select a unit from the list.", warning.getMessage());
		GuiTestUtil.edt(() -> SwingUtilities.getWindowAncestor(warning).dispose());
		assertTrue(GuiTestUtil.edt(dlg::isShowing));

		GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, guiComboBox.class, c -> true).setSelectedItem(SI.METER));
		GuiTestUtil.click(dlg, "OK");
		GuiTestUtil.waitFor("the import", () -> d_result.get() != null);
		assertEquals(TeighaReader.NOT_READ, ((Exception) d_result.get()).getMessage());
		assertEquals(0, d_mod.getObjects().size());
	}

	@Test
	public void aMissingFileSaysSo() throws Exception {
		File missing = d_tmp.resolve("gone.dxf").toFile();
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(d_mod));
		try {
			ModelFilesTest.fileMenu(w, "Import CAD...", missing);
			JOptionPane msg = GuiTestUtil.waitComponent(JOptionPane.class, p -> true);
			assertEquals("File not found: " + missing, msg.getMessage());
			GuiTestUtil.edt(() -> SwingUtilities.getWindowAncestor(msg).dispose());
		} finally {
			GuiTestUtil.edt(w::dispose);
		}
	}
}
