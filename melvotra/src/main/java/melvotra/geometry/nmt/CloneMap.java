/*
 * Records which clone belongs to each original vertex, edge and face, so cloned edges and edge
 * uses can be linked to the cloned vertices and edges. The maps compare keys by reference, so
 * distinct objects that compare equal still get separate entries.
 */
package melvotra.geometry.nmt;

import java.util.IdentityHashMap;
import java.util.Map;

public class CloneMap {

	private final Map<Vertex, Vertex> d_vertMap;
	private final Map<Edge, Edge> d_edgeMap;
	private final Map<Face, Face> d_faceMap;

	/**
	 * The assertion flags a lookup for an object that was never put; with assertions disabled,
	 * such a lookup returns null.
	 */
	private static <T> T get(Map<T, T> map, T key) {
		T result = map.get(key);
		assert (result != null);
		return result;
	}

	public CloneMap() {
		d_vertMap = new IdentityHashMap<>();
		d_edgeMap = new IdentityHashMap<>();
		d_faceMap = new IdentityHashMap<>();
	}

	public Map<Vertex, Vertex> getVertMap() {
		return d_vertMap;
	}

	public Map<Edge, Edge> getEdgeMap() {
		return d_edgeMap;
	}

	public Map<Face, Face> getFaceMap() {
		return d_faceMap;
	}

	public Vertex get(final Vertex vert) {
		return get(d_vertMap, vert);
	}

	public Edge get(final Edge edge) {
		return get(d_edgeMap, edge);
	}

	public Face get(final Face face) {
		return get(d_faceMap, face);
	}

	public void put(final Vertex original, final Vertex clone) {
		d_vertMap.put(original, clone);
	}

	public void put(final Edge original, final Edge clone) {
		d_edgeMap.put(original, clone);
	}

	public void put(final Face original, final Face clone) {
		d_faceMap.put(original, clone);
	}

}
