/*
 * STAND-IN for the Teigha (ODA) CAD reader: the native libraries that open a DWG/DXF drawing, tell its length unit
 * and extents, and vectorize its entities into the calls of an import session (melvotra.cad.in.IImportSession).
 * The SDK can't be had here. This stand-in reads no DWG and no binary DXF file (undefined unit 0, kUnitsUndefined,
 * no extents). Of an ASCII DXF it reads, from the group codes, only the header's $INSUNITS (a DXF unit code is the
 * Teigha UnitsValue code) and $EXTMIN/$EXTMAX, the layer table's names and colours (AutoCAD colour index 1-9, any
 * other white), and the 3DFACE entities of the ENTITIES section. vectorize() sends the session a node per layer, the
 * current colour and the polygon of each of its faces, through the session's methods as the native reader calls
 * them; a drawing without such faces it sends nothing and throws an IOException saying so.
 */
package melvotra.cad.in.teigha;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TeighaReader {
	public static final String NOT_READ = "The Teigha CAD reader is a stand-in in this build: it reads no DWG or binary DXF file, and of an ASCII DXF only its 3DFACE entities.";

	/** RGB of the AutoCAD colour indices 0-9 (0, by block, as 7). */
	private static final int[] s_aci = {0xFFFFFF, 0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0xFFFFFF, 0x808080, 0xC0C0C0};
	private static final int BYLAYER = 256;

	private int d_units = 0;
	private double[] d_extents = new double[0];
	private final Map<String, Integer> d_layerColors = new HashMap<>();
	/** Per layer its faces: four corners (x, y, z), then the colour index. */
	private final Map<String, List<double[]>> d_faces = new LinkedHashMap<>();

	public TeighaReader(String filename) throws IOException {
		if (!new File(filename).canRead())
			throw new FileNotFoundException("File not found: " + filename);
		try {
			read(Files.readAllLines(Paths.get(filename), StandardCharsets.ISO_8859_1));
		} catch (NumberFormatException e) {
			// not an ASCII DXF: read nothing
			d_units = 0;
			d_extents = new double[0];
			d_faces.clear();
		}
	}

	/** Reads the group code / value pairs of an ASCII DXF. */
	private void read(List<String> lines) {
		String section = "", type = "", var = "", name = "0";
		int color = BYLAYER;
		double[] face = null;
		for (int i = 0; i + 1 < lines.size(); i += 2) {
			int code = Integer.parseInt(lines.get(i).trim());
			String value = lines.get(i + 1).trim();
			if (code == 0) {
				if (type.equals("LAYER"))
					d_layerColors.put(name, Math.abs(color));
				else if (face != null) {
					face[12] = color;
					d_faces.computeIfAbsent(name, k -> new ArrayList<>()).add(face);
				}
				type = value;
				var = "";
				name = "0";
				color = BYLAYER;
				face = type.equals("3DFACE") && section.equals("ENTITIES") ? new double[13] : null;
			} else if (code == 2 && type.equals("SECTION"))
				section = value;
			else if (code == 9)
				var = value;
			else if (code == 70 && var.equals("$INSUNITS"))
				d_units = Integer.parseInt(value);
			else if ((var.equals("$EXTMIN") || var.equals("$EXTMAX")) && (code == 10 || code == 20 || code == 30)) {
				if (d_extents.length == 0)
					d_extents = new double[6];
				d_extents[(var.equals("$EXTMAX") ? 3 : 0) + code / 10 - 1] = Double.parseDouble(value);
			} else if (code == (type.equals("LAYER") ? 2 : 8))
				name = value;
			else if (code == 62)
				color = Integer.parseInt(value);
			else if (face != null && code >= 10 && code < 40 && code % 10 < 4)
				face[code % 10 * 3 + code / 10 - 1] = Double.parseDouble(value);
		}
	}

	/** The drawing's length unit as a Teigha UnitsValue code; 0 (undefined) when not read. */
	public int getLengthUnit() {
		return d_units;
	}

	/** The drawing's extents (min x, y, z, max x, y, z); none when not read. */
	public double[] getExtents() {
		return d_extents;
	}

	/** Calls the session (an IImportSession) for each layer and its faces; throws when the drawing has none. */
	public void vectorize(Object session, double normalTolDeg, int betweenKnots) throws IOException {
		if (d_faces.isEmpty())
			throw new IOException(NOT_READ);
		try {
			ClassLoader cl = session.getClass().getClassLoader();
			Class<?> s = Class.forName("melvotra.cad.in.IImportSession", false, cl);
			Class<?> np = Class.forName("melvotra.cad.in.IImportSession$NodeProps", false, cl);
			Method beginNode = s.getMethod("beginNode", String.class, np), endNode = s.getMethod("endNode");
			Method setColor = s.getMethod("setCurrentColor", int.class, int.class, int.class, int.class);
			Method polygonOut = s.getMethod("polygonOut", double[].class, double[].class, double[].class);
			for (Map.Entry<String, List<double[]>> layer : d_faces.entrySet()) {
				Object props = np.getConstructor().newInstance();
				np.getField("layer").set(props, layer.getKey());
				beginNode.invoke(session, layer.getKey(), props);
				for (double[] f : layer.getValue()) {
					int aci = f[12] == BYLAYER ? d_layerColors.getOrDefault(layer.getKey(), 7) : (int) f[12];
					int rgb = s_aci[aci >= 0 && aci < s_aci.length ? aci : 7];
					setColor.invoke(session, rgb >> 16, (rgb >> 8) & 0xFF, rgb & 0xFF, 0xFF);
					boolean triangle = f[9] == f[6] && f[10] == f[7] && f[11] == f[8];
					polygonOut.invoke(session, Arrays.copyOf(f, triangle ? 9 : 12), null, null);
				}
				endNode.invoke(session);
			}
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	public void close() {
	}
}
