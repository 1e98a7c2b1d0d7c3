package eltabex.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jscience.physics.units.NonSI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltabex.PyroMod;
import eltabex.domain.ImportedGeom;

import melvotra.cad.in.CadImporter;
import melvotra.cad.in.IImportSession;
import melvotra.cad.in.teigha.TeighaImportDlg;
import melvotra.geometry.AABox;
import melvotra.gui.GuiTestUtil;
import melvotra.gui.guiComboBox;
import melvotra.util.IPropertySet;

/** CAD import: the import dialog for a drawing, its unit applied to the geometry the reader sends into the model. */
public class CadImportTest {
	@TempDir
	Path d_tmp;

	private final PyroMod d_mod = new PyroMod();
	private final AtomicReference<List<ImportedGeom>> d_added = new AtomicReference<>();
	private JFrame d_frame;

	@BeforeEach
	public void openImportDialog() throws Exception {
		File dxf = d_tmp.resolve("plan.dxf").toFile();
		Files.write(dxf.toPath(), "0\nEOF\n".getBytes());
		// reads as the CAD reader would a drawing of one 10 ft square slab on layer "Slabs", its unit undefined
		CadImporter importer = new CadImporter(dxf.getPath()) {
			@Override
			public void importGeom(IImportSession s, IPropertySet props) {
				IImportSession.NodeProps np = new IImportSession.NodeProps();
				np.layer = "Slabs";
				s.beginNode("slab", np);
				s.polygonOut(new double[]{0, 0, 0, 10, 0, 0, 10, 10, 0, 0, 10, 0}, null, null);
				s.endNode();
				s.endSession();
			}
		};
		d_frame = GuiTestUtil.edt(() -> new JFrame());
		SwingUtilities.invokeLater(() -> {
			try {
				d_added.set(CadImport.importFile(d_frame, d_mod, importer, dxf.getPath()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@AfterEach
	public void close() throws Exception {
		GuiTestUtil.edt(d_frame::dispose);
	}

	private static TeighaImportDlg dialog() throws Exception {
		return (TeighaImportDlg) GuiTestUtil.waitComponent(TeighaImportDlg.class, d -> true);
	}

	@Test
	public void unitChosenInTheDialogScalesTheImportedGeometry() throws Exception {
		TeighaImportDlg dlg = dialog();
		GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, guiComboBox.class, c -> true).setSelectedItem(NonSI.FOOT));
		GuiTestUtil.click(dlg, "OK");
		GuiTestUtil.waitFor("the import", () -> d_added.get() != null);

		assertEquals("[Slabs]", d_mod.getObjects().toString());
		AABox bounds = ((ImportedGeom) d_mod.getObjects().get(0)).getGeom().getBoundingBox(new AABox());
		assertEquals(3.048, bounds.getMax().x, 1e-9);
		assertEquals(3.048, bounds.getMax().y, 1e-9);
		assertEquals(0, bounds.getMin().x, 1e-9);
	}

	@Test
	public void okWithoutAUnitWarnsAndKeepsTheDialogOpen() throws Exception {
		TeighaImportDlg dlg = dialog();
		GuiTestUtil.click(dlg, "OK");
		JOptionPane warning = GuiTestUtil.waitComponent(JOptionPane.class, p -> true);
		assertEquals("Select a unit from the list.", warning.getMessage());
		GuiTestUtil.edt(() -> SwingUtilities.getWindowAncestor(warning).dispose());
		assertTrue(GuiTestUtil.edt(dlg::isShowing));

		GuiTestUtil.click(dlg, "Cancel");
		GuiTestUtil.waitFor("the dialog to close", () -> d_added.get() != null);
		assertEquals(0, d_mod.getObjects().size());
	}
}
