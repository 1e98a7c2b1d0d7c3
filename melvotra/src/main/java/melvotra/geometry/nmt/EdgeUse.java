package melvotra.geometry.nmt;

import java.io.Serializable;

import javax.vecmath.Vector3d;

import melvotra.geometry.IParametric3D;

public class EdgeUse implements Serializable {

	/** UID for serialization */
	static final long serialVersionUID = 1L;

	/** Reference edge */
	public final Edge edge;

	/** Direction along the curve represented by the edge */
	public final boolean orient;

	/** Curve oriented along the direction */
	private transient IParametric3D d_cachedCurve;

	/** Constructor */
	public EdgeUse(Edge edge, boolean orient) {
		d_cachedCurve = null;
		this.edge = edge;
		this.orient = orient;
	}

	/** @return starting vertex for edge use loop */
	public Vertex v1() {
		return orient ? edge.v1 : edge.v2;
	}

	/** @return terminal vertex for edge use loop */
	public Vertex v2() {
		return orient ? edge.v2 : edge.v1;
	}

	/** @return the edge oriented along the edge use. Might be original or reversed */
	public synchronized IParametric3D curve() {
		// The oriented curve is built once on first call and cached. The cache is transient, so it
		// is rebuilt after deserialization.
		if (d_cachedCurve == null) {
			if (orient) {
				d_cachedCurve = edge.curve;
			} else {
				d_cachedCurve = edge.curve.reverse();
			}
		}
		return d_cachedCurve;
	}

	@Override
	public String toString() {
		// Prints the edge's own v1 to v2, whatever the orientation.
		return "[EdgeUse] " + orient + ": " + edge.v1 + " -> " + edge.v2;
	}

	/** @return the tangent along the curve at t */
	public Vector3d getTangent(double t) {
		if (orient) {
			return edge.curve.getTangent(t);
		}
		// A reversed use reads the curve at 1 - t and negates the tangent. For example, t = 0.25
		// reads at 0.75.
		Vector3d tan = edge.curve.getTangent(1.0 - t);
		tan.negate();
		return tan;
	}

	/** Reverses this use leaving the original untouched */
	public EdgeUse reverse() {
		return new EdgeUse(edge, !orient);
	}

	/** Clones this use but connects it to the cloned edge */
	public EdgeUse clone(CloneMap cloneMap) {
		// Keeps the orientation. The edge must already be in the clone map.
		return new EdgeUse(cloneMap.get(edge), orient);
	}

}
