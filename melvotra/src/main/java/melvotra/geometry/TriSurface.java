/*
 * Holds weighted triangles, with weight defaulting to area, and gives a random point generator.
 * The generator picks a triangle with probability proportional to its weight, then samples a point
 * inside it. The add methods keep the public tris and totalWeight in step. The generator snapshots
 * its choice table when created, so it should be created only after all triangles are added.
 */
package melvotra.geometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import javax.vecmath.Point3d;

public class TriSurface
{

	public List<Tri> tris = new ArrayList<>();
	public double totalWeight = 0;
	
	public static class Tri
	{
		private final Point3d p1;
		private final Point3d p2;
		private final Point3d p3;
		private final double weight;

		public Tri(Point3d p1, Point3d p2, Point3d p3)
		{
			this(p1, p2, p3, Util3D.simplePolygonArea(Arrays.asList(p1, p2, p3)) );
		}
		
		public Tri(Point3d p1, Point3d p2, Point3d p3, double weight)
		{
			this.p1 = p1;
			this.p2 = p2;
			this.p3 = p3;
			this.weight = weight;
		}
		
		public boolean isEmpty() {
			return weight == 0;
		}
		
	}
	
	public boolean addTri(Point3d p1, Point3d p2, Point3d p3)
	{
		return addTri(new Tri(p1, p2, p3));
	}
	
	public boolean addTri(Tri tri)
	{
		// Triangles with zero weight are rejected and counted nowhere.
		if (tri.weight == 0) {
			return false;
		}
		tris.add(tri);
		totalWeight += tri.weight;
		return true;
	}
	
	public boolean addTris(Collection<Tri> tris)
	{
		boolean added = false;
		for (Tri tri : tris) {
			// Non-short-circuit OR, so every triangle is tried; the result is true if any was
			// added.
			added |= addTri(tri);
		}
		return added;
	}
	
	public boolean addTris(Point3d[] points, int[] tris)
	{
		boolean added = false;
		// tris holds flat index triples, so its length must be a multiple of 3. For example,
		// {0,1,2, 2,1,3} adds two triangles.
		for(int m=0; m<tris.length; ) {
			Point3d p1 = points[tris[m++]];
			Point3d p2 = points[tris[m++]];
			Point3d p3 = points[tris[m++]];
			added |= addTri(p1, p2, p3);
		}
		return added;
	}
	
	/**
	 * Appends the other surface's triangles and total without filtering them again.
	 */
	public void addTris(TriSurface tris)
	{
		this.tris.addAll(tris.tris);
		this.totalWeight += tris.totalWeight;
	}
	
	public boolean isEmpty()
	{
		return tris.isEmpty();
	}
	
	public Supplier<Point3d> getPointGenerator(Random rgen)
	{
		if (tris.isEmpty()) {
			return () -> { return null; };
		} else if (tris.size() == 1) {
			Tri tri = tris.get(0);
			return () -> {
				return Util3D.getRandomPointInTri(tri.p1, tri.p2, tri.p3, rgen);
			};
		} else {
			double[] triChoices = new double[tris.size()];
			double nextPos = 0;
			for (int m=0; m<tris.size(); m++) {
				Tri tri = tris.get(m);
				// Each entry is the cumulative share of all earlier triangles; weights 1 and 3
				// give {0, 0.25}.
				triChoices[m] = nextPos;
				nextPos += tri.weight / totalWeight;
			}
			return () -> {
				double listPos = rgen.nextDouble();
				int ix = Arrays.binarySearch(triChoices, listPos);
				if (ix < 0) {
					// A miss returns -(insertion point)-1, so this gives the last start at or
					// below listPos. For 0.6 against {0, 0.25}, ix=-3 becomes 1; since the first
					// start is 0, ix is never negative.
					ix = -2 - ix;
				}
				Tri tri = tris.get(ix);
				return Util3D.getRandomPointInTri(tri.p1, tri.p2, tri.p3, rgen);
			};
		}
	}
	
}
