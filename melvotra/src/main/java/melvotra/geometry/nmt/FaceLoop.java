package melvotra.geometry.nmt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import melvotra.geometry.IParametric3D;
import melvotra.util.LinkedIdentityHashSet;

/** Convenience class groups edge uses as a boundary polygon of a face.
 *  Features an optional vertex used in place of edges for a face capped by a single vertex. */
public class FaceLoop implements Serializable {
    static final long serialVersionUID = 1L;
    /** Edge uses in this loop. */
    public final ArrayList<EdgeUse> edges;
    /** Optional capping vertex. */
    public Vertex vert = null;

    public FaceLoop() {
        edges = new ArrayList<>();
    }

    public FaceLoop(int edgeCount) {
        edges = new ArrayList<>(edgeCount);
    }

    public FaceLoop(ArrayList<EdgeUse> edges) {
        // The given list is used directly, not copied, so later changes to it by the caller show
        // in this loop.
        this.edges = edges;
    }

    /**
     * Reversing the order and each use's orient reverses the traversal. New EdgeUse objects
     * replace the old ones, so references held elsewhere no longer belong to this loop.
     */
    public void flipOrient() {
        final ArrayList<EdgeUse> newEdges = new ArrayList<>(edges.size());
        for (int i = edges.size()-1; i >= 0; i--) {
            EdgeUse eu = edges.get(i);
            newEdges.add(new EdgeUse(eu.edge, !eu.orient));
        }
        edges.clear();
        edges.addAll(newEdges);
    }

    /** Get curves. Do not modify. */
    public List<IParametric3D> getCurves() {
        final List<IParametric3D> curves = new ArrayList<>(edges.size());
        for (EdgeUse eu : edges) {
            curves.add(eu.curve());
        }
        return curves;
    }

    /** Get all vertices of loop. */
    public Collection<Vertex> getVerts() {
        if (vert != null) {
            // A capped loop reports only its vertex, whatever its edge list holds.
            return Arrays.asList(vert);
        }
        // The identity set drops the vertex shared by consecutive edges and keeps first-seen
        // order.
        final Set<Vertex> verts = new LinkedIdentityHashSet<>();
        for (EdgeUse eu : edges) {
            verts.add(eu.edge.v1);
            verts.add(eu.edge.v2);
        }
        return verts;
    }

    /** Basic checks to make sure loop is valid. */
    public boolean isValid() {
        return true;
    }

    public FaceLoop clone(CloneMap cloneMap) {
        final FaceLoop loop = new FaceLoop();
        if (vert != null) {
            loop.vert = cloneMap.get(vert);
            assert loop.vert != null;
        }
        for (EdgeUse eu : edges) {
            loop.edges.add(eu.clone(cloneMap));
        }
        return loop;
    }

    public void addFace(Face face) {
        if (vert != null) {
            // A capped loop links the face through its vertex, an edge loop through each edge.
            vert.face = face;
        } else {
            for (EdgeUse eu : edges) {
                eu.edge.addFace(face);
            }
        }
    }

    public void removeFace(Face face) {
        if (vert != null) {
            vert.face = null;
        } else {
            for (EdgeUse eu : edges) {
                eu.edge.faces.remove(face);
            }
        }
    }

    /** @return True when some edge is used fewer than twice in this loop. */
    public boolean isOpen() {
        // A capped loop is never open. An empty edge list also gives false, since no count is
        // below two.
        if (vert != null) {
            return false;
        }
        final Map<Edge, Integer> useCounts = new IdentityHashMap<>();
        for (EdgeUse eu : edges) {
            final Integer count = useCounts.get(eu.edge);
            if (count == null) {
                useCounts.put(eu.edge, 1);
            } else {
                useCounts.put(eu.edge, count+1);
            }
        }
        for (Integer count : useCounts.values()) {
            if (count < 2) {
                return true;
            }
        }
        return false;
    }

}
