package melvotra.geometry;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.io.Serializable;

/** Serializable form of a java.awt.Shape: its path (segments and winding rule) */
public class SerShape implements Serializable {
    static final long serialVersionUID = 1L;
    
    private final Path2D.Double d_path;
    private final boolean d_area;
    
    public SerShape(Shape shape) {
        d_path = new Path2D.Double(shape);
        d_area = shape instanceof Area;
    }
    
    /** Rebuilds the shape (an Area if an Area was stored) */
    public Shape getShape() {
        return d_area ? new Area(d_path) : new Path2D.Double(d_path);
    }
}
