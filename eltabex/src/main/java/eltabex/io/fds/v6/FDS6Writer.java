package eltabex.io.fds.v6;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import eltabex.PyroMod;
import eltabex.io.fds.FDSRenderRecord;
import eltabex.io.fds.v6.renderers.AFDS6Renderer;
import eltabex.io.fds.v6.renderers.FDSNameMap;
import eltabex.io.fds.v6.renderers.StatisticsRenderer;

/**
 * Writes the model as an FDS 6 input file: the HEAD record, the records the renderers render for the model's
 * objects, and the TAIL record.
 */
public class FDS6Writer
{
	public static void write(PyroMod model, Writer out) throws IOException
	{
		final PrintWriter pw = new PrintWriter(out);
		FDSRenderRecord head = FDS6Const.newRenderRecord("HEAD");
		head.setValue("CHID", model.getName().replaceAll("[^A-Za-z0-9_\\-]", "_"));
		head.setValue("TITLE", model.getName());
		pw.println(head);
		pw.println();

		FDSNameMap nameMap = new FDSNameMap();
		List<AFDS6Renderer> renderers = Arrays.<AFDS6Renderer>asList(new StatisticsRenderer(new QuantityMap(), nameMap));
		for (AFDS6Renderer renderer : renderers) {
			renderer.renderAll((rec, obj) -> pw.println(rec), model.getObjects());
		}

		pw.println();
		pw.println(FDS6Const.newRenderRecord("TAIL"));
		pw.flush();
		if (pw.checkError()) {
			throw new IOException("Error writing the FDS input file");
		}
	}
}
