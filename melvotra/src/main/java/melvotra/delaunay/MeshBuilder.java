package melvotra.delaunay;

import javax.vecmath.Point2d;

import melvotra.geometry.PolyBuilder;

/** Collects the boundary edges of a region to triangulate. Crossing edges are split at their
 *  intersections and vertices closer than the tolerance are joined. */
public class MeshBuilder {
    
    private final PolyBuilder d_builder;
    
    public MeshBuilder(double tol) {
        d_builder = new PolyBuilder(tol);
    }
    
    public void addEdge(Point2d p1, Point2d p2) {
        d_builder.addEdge(p1, p2);
    }
    
    public Mesh build() {
        final PolyBuilder.Result result = d_builder.build();
        return new Mesh(result.verts, result.edges);
    }
}
