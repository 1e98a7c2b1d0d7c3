/*
 * STAND-IN for the Teigha (ODA) CAD reader: the native libraries that open a DWG/DXF drawing, tell its length unit
 * and extents, and vectorize its entities into the calls of an import session (melvotra.cad.in.IImportSession).
 * The SDK can't be had here. This stand-in reads no DWG/DXF file: it only checks that the file can be read, tells
 * an undefined unit (0, kUnitsUndefined) and no extents, and vectorize() sends the session nothing and throws an
 * IOException saying so.
 */
package melvotra.cad.in.teigha;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class TeighaReader {
	public static final String NOT_READ = "The Teigha CAD reader is a stand-in in this build: it reads no DWG/DXF file.";

	public TeighaReader(String filename) throws IOException {
		if (!new File(filename).canRead())
			throw new FileNotFoundException(filename);
	}

	/** The drawing's length unit as a Teigha UnitsValue code; 0 (undefined) here. */
	public int getLengthUnit() {
		return 0;
	}

	/** The drawing's extents (min x, y, z, max x, y, z); none here. */
	public double[] getExtents() {
		return new double[0];
	}

	/** Would call the session (an IImportSession) for each entity; here it throws, having read nothing. */
	public void vectorize(Object session, double normalTolDeg, int betweenKnots) throws IOException {
		throw new IOException(NOT_READ);
	}

	public void close() {
	}
}
