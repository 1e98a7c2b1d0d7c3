package eltabex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltabex.PyroMod;
import eltabex.domain.Floor;

import melvotra.gui.GuiTestUtil;

/** A floor's background image: picked from a file and removed. */
public class FloorBGImageEditorTest {

	@TempDir
	Path d_tmp;

	@Test
	public void setsAndRemovesBackgroundImage() throws Exception {
		File png = d_tmp.resolve("plan.png").toFile();
		BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff0000);
		ImageIO.write(img, "png", png);

		PyroMod mod = new PyroMod();
		Floor floor = new Floor("Floor 1");
		mod.addFloor(floor);
		AtomicInteger edited = new AtomicInteger();
		AtomicInteger deleted = new AtomicInteger();

		JFrame frame = GuiTestUtil.edt(() -> {
			JFrame f = new JFrame();
			FloorBGImageEditor ed = new FloorBGImageEditor(floor, new BGImageFileAction(f));
			ed.addFloorEditedListener(e -> edited.incrementAndGet());
			ed.addFloorDeletedListener(e -> deleted.incrementAndGet());
			f.add(ed);
			f.pack();
			f.setVisible(true);
			return f;
		});
		try {
			FloorBGImageEditor ed = GuiTestUtil.find(frame, FloorBGImageEditor.class, e -> true);
			assertFalse(ed.getDeleteButton().isEnabled());

			// pick the image file
			GuiTestUtil.click(ed, "...");
			JFileChooser chooser = GuiTestUtil.waitComponent(JFileChooser.class, c -> true);
			GuiTestUtil.edt(() -> {
				chooser.setSelectedFile(png);
				chooser.approveSelection();
			});
			GuiTestUtil.waitFor("the image to be set", () -> edited.get() == 1);
			assertEquals(png.getPath(), floor.getBgImage().getImage().getFilename());
			GuiTestUtil.edt(() -> {
				assertEquals(png.getPath(), ed.getFilenameTextField().getText());
				assertTrue(ed.getDeleteButton().isEnabled());
			});

			// cancelling a second pick keeps the image
			GuiTestUtil.click(ed, "...");
			JFileChooser chooser2 = GuiTestUtil.waitComponent(JFileChooser.class, c -> true);
			GuiTestUtil.edt(chooser2::cancelSelection);
			GuiTestUtil.edt(() -> { });
			assertEquals(1, edited.get());
			assertEquals(png.getPath(), floor.getBgImage().getImage().getFilename());

			// remove it
			GuiTestUtil.edt(() -> ed.getDeleteButton().doClick());
			assertNull(floor.getBgImage());
			assertEquals(1, deleted.get());
			GuiTestUtil.edt(() -> {
				assertEquals("", ed.getFilenameTextField().getText());
				assertFalse(ed.getDeleteButton().isEnabled());
			});
		} finally {
			GuiTestUtil.edt(frame::dispose);
		}
	}
}
