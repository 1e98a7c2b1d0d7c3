package melvotra.cad.in;

import java.io.Closeable;
import java.io.IOException;

import org.jscience.physics.units.NonSI;

import melvotra.cad.in.teigha.TeighaReader;
import melvotra.cad.in.teigha.TeighaTriangulationPnl;
import melvotra.geometry.AABox;
import melvotra.util.IPropertySet;

/** Opens a CAD file through the CAD reader and drives an import session with its entities. */
public class CadImporter implements Closeable {
    /** The software that exported a file; it decides some import options. */
    public enum Exporter { UNKNOWN, SIMLAB }

    private final TeighaReader d_reader;

    public CadImporter(String filename) throws IOException {
        d_reader = new TeighaReader(filename);
    }

    /** The drawing's header holds its extents: never slow. */
    public boolean isBoundsSlow() {
        return false;
    }

    public AABox getModelBounds() {
        double[] e = d_reader.getExtents();
        return e.length < 6 ? new AABox() : new AABox(e[0], e[1], e[2], e[3], e[4], e[5]);
    }

    /** The file's length unit as a key of {@link ImportConst#UNITS_VALUE}. */
    public int getLengthUnit() {
        return d_reader.getLengthUnit();
    }

    /** Sends the file's entities to the session, tessellated with the quality of the props, and ends it. */
    public void importGeom(IImportSession session, IPropertySet props) throws IOException {
        d_reader.vectorize(session, props.get(TeighaTriangulationPnl.NORMAL_TOLERANCE).get(NonSI.DEGREE_ANGLE),
                props.get(TeighaTriangulationPnl.BETWEEN_KNOTS));
        session.endSession();
    }

    @Override
    public void close() {
        d_reader.close();
    }
}
