package melvotra.geometry;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.io.Serializable;
import java.util.Arrays;

/** Serializable form of a java.awt.Shape: its path segments and winding rule */
public class SerShape implements Serializable {
    static final long serialVersionUID = 1L;
    
    private final int d_windingRule;
    private final boolean d_area;
    private final byte[] d_types;
    private final double[] d_coords;
    
    public SerShape(Shape shape) {
        final PathIterator it = shape.getPathIterator(null);
        d_windingRule = it.getWindingRule();
        d_area = shape instanceof Area;
        byte[] types = new byte[16];
        double[] coords = new double[96];
        int numTypes = 0, numCoords = 0;
        final double[] seg = new double[6];
        for (; !it.isDone(); it.next()) {
            final int type = it.currentSegment(seg);
            final int n = type == PathIterator.SEG_CLOSE ? 0 : type == PathIterator.SEG_QUADTO ? 4 : type == PathIterator.SEG_CUBICTO ? 6 : 2;
            if (numTypes == types.length) types = Arrays.copyOf(types, numTypes * 2);
            if (numCoords + n > coords.length) coords = Arrays.copyOf(coords, coords.length * 2 + n);
            types[numTypes++] = (byte) type;
            System.arraycopy(seg, 0, coords, numCoords, n);
            numCoords += n;
        }
        d_types = Arrays.copyOf(types, numTypes);
        d_coords = Arrays.copyOf(coords, numCoords);
    }
    
    /** Rebuilds the shape (an Area if an Area was stored) */
    public Shape getShape() {
        final Path2D.Double path = new Path2D.Double(d_windingRule);
        int c = 0;
        for (final byte type : d_types) {
            switch (type) {
                case PathIterator.SEG_MOVETO: path.moveTo(d_coords[c], d_coords[c + 1]); c += 2; break;
                case PathIterator.SEG_LINETO: path.lineTo(d_coords[c], d_coords[c + 1]); c += 2; break;
                case PathIterator.SEG_QUADTO: path.quadTo(d_coords[c], d_coords[c + 1], d_coords[c + 2], d_coords[c + 3]); c += 4; break;
                case PathIterator.SEG_CUBICTO:
                    path.curveTo(d_coords[c], d_coords[c + 1], d_coords[c + 2], d_coords[c + 3], d_coords[c + 4], d_coords[c + 5]);
                    c += 6;
                    break;
                default: path.closePath();
            }
        }
        return d_area ? new Area(path) : path;
    }
}
