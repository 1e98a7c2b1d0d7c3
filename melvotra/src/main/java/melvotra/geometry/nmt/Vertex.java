package melvotra.geometry.nmt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;

// Model vertex; connected to edges or, as a capping vertex, to a face.
public class Vertex extends AModelObj {
    static final long serialVersionUID = 1L;
    public Point3d loc;
    /** Edges connected to this vertex. */
    transient public List<Edge> edges = new ArrayList<>(2);
    /** Face which points at this vertex.
     *  When a vertex is 'used' by face, the face is a capped surface and
     *  does not 'use' any edges. */
    transient public Face face = null;

    /** @param loc Location. Must be private copy. */
    public Vertex(Point3d loc) {
        this.loc = loc;
    }

    @Override
    public AABox getBounds() {
        return new AABox(loc);
    }

    @Override
    public String toString() {
        return String.format("[Vertex] %s", loc.toString());
    }

    @Override
    public Object clone() {
        // The clone starts unconnected, with no edges and no face; connections must be rebuilt,
        // e.g. with Face.buildConnections.
        final Vertex clone = (Vertex)super.clone();
        clone.edges = new ArrayList<>(edges.size());
        clone.face = null;
        return clone;
    }

    public boolean isConnected() {
        return face != null || !edges.isEmpty();
    }

    public void addEdge(Edge edge) {
        // Prevents duplicate entries; the check is linear in the edge count.
        if (!edges.contains(edge)) {
            edges.add(edge);
        }
    }

    @Override
    public void writeTopology(ObjectOutputStream stream) throws IOException {
        // The write order must match the read order in readTopology.
        stream.writeObject(edges);
        stream.writeObject(face);
    }

    @Override
    public void readTopology(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        edges = (List<Edge>)stream.readObject();
        face = (Face)stream.readObject();
    }

}
