package eltabex.io.fds.v6.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltabex.PyroMod;
import eltabex.domain.IPyroObject;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.output.GasMsrStat;
import eltabex.domain.output.SolidMsrStat;
import eltabex.domain.output.StatGeom;
import eltabex.domain.quantity.Quantity;
import eltabex.gui.MainWindow;
import eltabex.io.ModelFilesTest;
import eltabex.io.fds.v6.QuantityMap;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.AABoxGeom;
import melvotra.geometry.objs.LineSeg;
import melvotra.gui.GuiTestUtil;

/** Statistics measurements written as FDS 6 DEVC records. */
public class StatisticsRendererTest {
	private static final List<Long> MEAN = Collections.singletonList(1L << 18);
	private static final AABoxGeom BOX = new AABoxGeom(new AABox(0, 0, 0, 1, 2, 3));

	@TempDir
	Path d_tmp;

	private static List<String> render(IPyroObject... objs) {
		List<String> lines = new ArrayList<>();
		new StatisticsRenderer(new QuantityMap(), new FDSNameMap()).renderAll((rec, obj) -> lines.add(rec.toString()),
				Arrays.asList(objs));
		return lines;
	}

	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		} catch (java.io.IOException e) {
			return "";
		}
	}

	@Test
	public void gasStatisticIsMeanOverBox() {
		assertEquals(Arrays.asList(
				"&DEVC ID='T_MEAN', QUANTITY='TEMPERATURE', SPATIAL_STATISTIC='MEAN', XB=0.0,1.0,0.0,2.0,0.0,3.0 /"),
				render(new GasMsrStat("T", Quantity.TEMPERATURE, BOX, MEAN)));
	}

	@Test
	public void apostropheInANameIsDoubledInItsQuotedValue() {
		assertEquals(Arrays.asList(
				"&DEVC ID='Bob''s T_MEAN', QUANTITY='TEMPERATURE', SPATIAL_STATISTIC='MEAN', XB=0.0,1.0,0.0,2.0,0.0,3.0 /"),
				render(new GasMsrStat("Bob's T", Quantity.TEMPERATURE, BOX, MEAN)));
	}

	@Test
	public void solidStatisticIsOnItsSurface() {
		SolidMsrStat stat = new SolidMsrStat("W", Quantity.WALL_TEMPERATURE, BOX, MEAN,
				Collections.singletonList(new Surface("FIRE")));
		assertEquals(Arrays.asList("&DEVC ID='W_FIRE_MEAN', QUANTITY='WALL TEMPERATURE', SPATIAL_STATISTIC='MEAN', "
				+ "XB=0.0,1.0,0.0,2.0,0.0,3.0, SURF_ID='FIRE' /"), render(stat));
	}

	@Test
	public void lineStatisticIsTemporalAtEachPoint() {
		StatGeom.LinearArrayGeom line = new StatGeom.LinearArrayGeom(new LineSeg(new Point3d(0, 0, 0), new Point3d(0, 0, 2)), 5);
		// line time average
		assertEquals(Arrays.asList("&DEVC ID='L_LINE TIME AVERAGE', QUANTITY='TEMPERATURE', TEMPORAL_STATISTIC='TIME AVERAGE', "
				+ "XB=0.0,0.0,0.0,0.0,0.0,2.0, POINTS=5 /"),
				render(new GasMsrStat("L", Quantity.TEMPERATURE, line, Collections.singletonList(1L << 29))));
	}

	@Test
	public void steadyStateStatisticIsRendered() {
		assertEquals(Arrays.asList("&DEVC ID='T_STEADY STATE', QUANTITY='TEMPERATURE', XB=0.0,1.0,0.0,2.0,0.0,3.0 /"),
				render(new GasMsrStat("T", Quantity.TEMPERATURE, BOX, Collections.singletonList(1L << 25))));
	}

	@Test
	public void exportMenuWritesStatisticsWithDistinctIDs() throws Exception {
		PyroMod mod = new PyroMod();
		mod.addObject(new GasMsrStat("T", Quantity.TEMPERATURE, BOX, MEAN));
		mod.addObject(new GasMsrStat("T", Quantity.TEMPERATURE, new AABoxGeom(new AABox(1, 1, 1, 2, 2, 2)), MEAN));
		File out = d_tmp.resolve("model.fds").toFile();

		MainWindow w = GuiTestUtil.edt(() -> {
			MainWindow mw = MainWindow.create(mod);
			mw.setVisible(true);
			return mw;
		});
		try {
			ModelFilesTest.fileMenu(w, "Export FDS...", out);
			GuiTestUtil.waitFor("the FDS file", () -> read(out).contains("&TAIL /"));
			String fds = read(out);
			assertEquals(Arrays.asList("&DEVC ID='T_MEAN', QUANTITY='TEMPERATURE', SPATIAL_STATISTIC='MEAN', XB=0.0,1.0,0.0,2.0,0.0,3.0 /",
					"&DEVC ID='T_MEAN_1', QUANTITY='TEMPERATURE', SPATIAL_STATISTIC='MEAN', XB=1.0,2.0,1.0,2.0,1.0,2.0 /"),
					Arrays.stream(fds.split("\\R")).filter(l -> l.startsWith("&DEVC")).toList());
		} finally {
			GuiTestUtil.edt(w::dispose);
		}
	}

	@Test
	public void oldFileWithFavreStatisticsExportsThem() throws Exception {
		File old = d_tmp.resolve("old.ebx").toFile(), out = d_tmp.resolve("old.fds").toFile();
		Files.write(old.toPath(), ModelFilesTest.oldFile(30, ModelFilesTest.oldModel(ModelFilesTest.oldStat(1L << 48, 1L << 49))));

		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(new PyroMod()));
		try {
			ModelFilesTest.fileMenu(w, "Open...", old);
			ModelFilesTest.fileMenu(w, "Export FDS...", out);
			GuiTestUtil.waitFor("the FDS file", () -> read(out).contains("&TAIL /"));
			assertEquals(Arrays.asList("&DEVC ID='T_FAVRE RMS', QUANTITY='TEMPERATURE', TEMPORAL_STATISTIC='FAVRE RMS', XB=0.0,1.0,0.0,2.0,0.0,3.0 /",
					"&DEVC ID='T_FAVRE AVERAGE', QUANTITY='TEMPERATURE', TEMPORAL_STATISTIC='FAVRE AVERAGE', XB=0.0,1.0,0.0,2.0,0.0,3.0 /"),
					Arrays.stream(read(out).split("\\R")).filter(l -> l.startsWith("&DEVC")).toList());
		} finally {
			GuiTestUtil.edt(w::dispose);
		}
	}
}
