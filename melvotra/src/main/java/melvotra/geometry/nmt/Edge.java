package melvotra.geometry.nmt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melvotra.geometry.AABox;
import melvotra.geometry.IParametric3D;

/**
 * An edge connects two vertices and may be shared by several faces.
 */
public class Edge extends AModelObj {

	static final long serialVersionUID = 1L;

	/** First vertex */
	public Vertex v1;

	/** Second vertex */
	public Vertex v2;

	/** Curve between the start and end vertices associated with this edge */
	public IParametric3D curve;

	/** Faces adjacent to this edge. */
	public transient List<Face> faces;

	/**
	 * faces is transient, so it is left out of default serialization and restored by readTopology.
	 */
	public Edge(Vertex v1, Vertex v2, IParametric3D curve) {
		this.faces = new ArrayList<>(3);

		this.v1 = v1;
		this.v2 = v2;
		this.curve = curve;
	}

	/**
	 * Returns a bounding box about the vertices.
	 */
	@Override
	public AABox getBounds() {
		AABox bb = new AABox();
		bb.add(v1.loc, v2.loc);
		return bb;
	}

	/**
	 * Returns the string representation of the object
	 */
	@Override
	public String toString() {
		return String.format("[Edge] %s -> %s", v1.loc.toString(), v2.loc.toString());
	}

	/**
	 * Creates a clone of this edge; its start/end vertices are the clones found in the clone map.
	 */
	public Edge clone(CloneMap cloneMap) {

		// The shallow clone shares curve with the original. Both vertices must already be in the
		// map, so clone vertices first. faces starts empty and the caller refills it.
		Edge clone = (Edge) this.clone();
		clone.v1 = cloneMap.get(this.v1);
		clone.v2 = cloneMap.get(this.v2);
		clone.faces = new ArrayList<>(this.faces.size());
		return clone;
	}

	/** Connect to vertices */
	public void buildConnections() {
		// Pairs with clearConnections, which removes this edge from both vertices.
		v1.addEdge(this);
		v2.addEdge(this);
	}

	/** @return true if the edge has any adjacent faces */
	public boolean isConnected() {
		return !faces.isEmpty();
	}

	/** Disconnects from the vertices */
	public void clearConnections() {
		v1.edges.remove(this);
		v2.edges.remove(this);
	}

	/** @return the vertex opposite the supplied vertex */
	public Vertex otherVert(Vertex v) {
		// Any vertex other than v1, including one not on this edge, yields v1.
		return (v == v1) ? v2 : v1;
	}

	public void addFace(Face face) {
		// Duplicates are ignored using a linear contains scan.
		if (!faces.contains(face)) {
			faces.add(face);
		}
	}

	public void addAllFaces(Collection<Face> faces) {
		for (Face face : faces) {
			if (!this.faces.contains(face)) {
				this.faces.add(face);
			}
		}
	}

	@Override
	public void writeTopology(ObjectOutputStream stream) throws IOException {
		// Writes the face list as one object, so faces shared with other objects are written once
		// and back-referenced. readTopology must be called at the matching point in the stream.
		stream.writeObject(faces);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readTopology(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		faces = (List<Face>) stream.readObject();
	}
}
