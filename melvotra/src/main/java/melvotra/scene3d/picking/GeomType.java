package melvotra.scene3d.picking;

/** Kind of geometry a pick intersection lies on */
public enum GeomType {
    VERTEX, EDGE, EDGE_VERTEX, FACE, FACE_EDGE, FACE_VERTEX
}
