package melvotra.cad.out;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.AABoxGeom;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IPrimProps;

/** The vis file of a box: its header, then each of its six faces as a coloured mesh of its corners. */
public class TeciGeomWriterTest {
	@TempDir
	Path d_tmp;

	@Test
	public void writesTheSixFacesOfABox() throws Exception {
		File file = d_tmp.resolve("box.vis").toFile();
		DisplayGeom box = new DisplayGeom(GeomNodeUtil.newNode(new AABoxGeom(new AABox(0, 0, 0, 1, 2, 3))),
				new IPrimProps.GenericProps(Color.RED, null, 2, IPrimProps.DEF_STIPPLE, 1, 0));
		TeciGeomWriter.writeVis(file, new TeciGeomWriter.Options(0.01, 0.01),
				Collections.singletonList(new TeciGeomWriter.DefaultObj(TeciGeomWriter.Type.FDS_OBST, "Box", box, Collections.singletonList(7))),
				Collections.emptyList());

		try (DataInputStream in = new DataInputStream(Files.newInputStream(file.toPath()))) {
			assertEquals(4, in.readInt());		// file version
			assertEquals(0, in.readInt());		// background images
			assertEquals(1, in.readInt());		// geometry version
			assertEquals(0, in.readInt());		// materials
			assertEquals(1, in.readInt());		// objects
			assertEquals(TeciGeomWriter.Type.FDS_OBST.ordinal(), in.readInt());
			assertEquals(3, in.readInt());
			assertEquals("Box", new String(in.readNBytes(3), "UTF-8"));
			assertEquals(1, in.readInt());		// FDS ids
			assertEquals(7, in.readInt());
			assertEquals(1, in.readInt());		// geometry version
			assertEquals(6, in.readInt());		// faces
			for (int f = 0; f < 6; ++f) {
				assertEquals(0, in.readByte());		// a face
				assertTrue(in.readBoolean());
				assertEquals(Color.RED.getRGB(), in.readInt());
				assertEquals(0, in.readInt());		// options
				assertEquals(2, in.readDouble());	// edge width
				assertEquals(IPrimProps.DEF_STIPPLE, in.readInt());
				assertEquals(-1, in.readInt());		// no material
				in.readByte();						// mesh type
				assertEquals(4, in.readInt());
				for (int v = 0; v < 4; ++v) {
					double x = in.readDouble(), y = in.readDouble(), z = in.readDouble();
					assertTrue((x == 0 || x == 1) && (y == 0 || y == 2) && (z == 0 || z == 3), x + " " + y + " " + z);
				}
				assertEquals(6, in.readInt());		// two triangles
				for (int i = 0; i < 6; ++i)
					assertTrue(in.readInt() < 4);
			}
			assertEquals(-1, in.read());
		}
	}
}
