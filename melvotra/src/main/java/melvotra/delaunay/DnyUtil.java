package melvotra.delaunay;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.vecmath.Point2d;

/** Triangulation utilities */
public class DnyUtil {
	public static enum FindClass {
		/** The point lies within a triangle */
		INSIDE,
		/** The point lies at the vertex of a triangle */
		ONVERT,
		/** The point lies on the edge of a triangle */
		ONEDGE,
	}
	
	/** Result of a {@link DnyUtil#findTriangle(List, int[], int[], Point2d)} query
	 * @see DnyUtil#findTriangle(List, int[], int[], Point2d) */
	public static class FindResult {
		/** The triangle index that results from the query */
		public final int tri;
		/** The classification of where the result point lies within the triangle */
		public final FindClass where;

		public FindResult(int tri, FindClass where) {
			this.tri = tri;
			this.where = where;
		}
	}

	/** Same as {@link #findTriangle(List, int[], int[], Point2d)} but takes a TriangulatorInfo object */
	public static FindResult findTriangle(TriangulatorInfo info, Point2d p) {
		return findTriangle(Arrays.asList(info.points), info.triangles, info.adjTris, p);
	}

	/** Same as {@link #findTriangle(List, int[], int[], Point2d, int)} but takes a TriangulatorInfo object */
	public static FindResult findTriangle(TriangulatorInfo info, Point2d p, int startHint) {
		return findTriangle(Arrays.asList(info.points), info.triangles, info.adjTris, p, startHint);
	}

	/** Same as {@link #findTriangle(List, int[], int[], Point2d, int)} but doesn't use a starting hint */
	public static FindResult findTriangle(List<? extends Point2d> verts,
			int[] tris, int[] adj, Point2d p) {
		return findTriangle(verts, tris, adj, p, -1);
	}

	/**
	 * Find a triangle in a triangulation that contains a given point.
	 *
	 * @param points    array of points
	 * @param triangles the triangulation, as indices into points
	 * @param adj       adjacencies of the triangulation, one neighbor triangle index per triangle edge
	 * @param p         compute which triangle lies on or contains this point
	 * @param startHint the triangle index at which to begin the search. A negative value picks the start by
	 *                  randomly sampling about the cube root of the triangle count and taking the triangle
	 *                  whose first vertex is closest to p. The search works better the closer the start is to p.
	 * @return containing result or null if no result is found
	 * @see FindResult
	 */
	public static FindResult findTriangle(final List<? extends Point2d> points,
			final int[] triangles, final int[] adj, final Point2d p, int startHint) {
		if (triangles.length == 0)
			return null;
		
		final int numTris = triangles.length / 3;

		if (startHint < 0) { // default
			// find a good starting location using random sampling
			int samples = 0;
			for (; (samples * samples * samples) < numTris; ++samples)
				;

			double minDistSq = Double.MAX_VALUE;
			int best = 0;

			Random rand = new Random(0);
			for (int i = 0; i < samples; ++i) {
				int idx = ((int) (rand.nextDouble() * numTris)) * 3;
				Point2d candidate = points.get(triangles[idx + 0]);
				double distSq = candidate.distanceSquared(p);
				if (distSq < minDistSq) {
					minDistSq = distSq;
					best = idx;
				}
			}

			startHint = best;
		} else
			startHint *= 3;

		if (points.get(triangles[startHint + 0]).equals(p)
				|| points.get(triangles[startHint + 1]).equals(p))
			return new FindResult(startHint / 3, FindClass.ONVERT);

		final Handle handle = new Handle(triangles, adj, startHint, 0);

		// If p lies to the right of a->b, start from the neighbor across that edge
		if (GeomTests.orient2d(points.get(handle.getA()), points.get(handle.getB()), p) < 0) {
			int nbr = handle.getNeighborA();
			handle.moveToNeighbor(nbr);
		}

		while (handle.tri >= 0) {// there exists some triangle
			Point2d a = points.get(handle.getA());
			Point2d b = points.get(handle.getB());
			Point2d c = points.get(handle.getC());

			if (c.equals(p)) {
				// p is exactly at c
				return new FindResult(handle.tri / 3, FindClass.ONVERT);
			}
			final double orientB = GeomTests.orient2d(c, b, p);
			final double orientC = GeomTests.orient2d(a, c, p);

			boolean moveToC = false;
			if (orientB > 0) {
				if (orientC > 0) {
					double dot = (c.x - p.x) * (b.x - a.x) + (c.y - p.y) * (b.y - a.y);
					if (dot > 0) {
						// p is in front of c, walk to neighbor c
						moveToC = true;
					}
				} else {
					// walk to neighbor b
					moveToC = false;
				}
			} else {
				if (orientC > 0) {
					// walk to neighbor c
					moveToC = true;
				} else {
					// p is inside the triangle, or on an edge if it is collinear with one
					FindClass fc = FindClass.INSIDE;
					if (orientB == 0 || orientC == 0 || GeomTests.orient2d(a, b, p) == 0)
						fc = FindClass.ONEDGE;
					return new FindResult(handle.tri / 3, fc);
				}
			}
			// Either walk to the right neighbor triangle
			if (moveToC)
				handle.moveToNeighbor(handle.getNeighborC());

			// or the left triangle..
			else
				handle.moveToNeighbor(handle.getNeighborB());
		}

		return null;
	}

	/**
	 * Mutable handle that indexes into a shared triangulation
	 *
	 */
	public static class Handle {

		static final private int[] plus1mod3 = new int[] { 1, 2, 0 };
		static final private int[] plus2mod3 = new int[] { 2, 0, 1 };

		public final int[] tris;
		public final int[] adj;
		/** Should always be an index into tris */
		public int tri;
		/** Current orientation of the handle within tri */
		public int orient;

		public Handle(int[] tris, int[] adj, int t, int o) {
			this.tris = tris;
			this.adj = adj;
			tri = t;
			orient = o;
		}

		/** point access */
		public int getA() {
			return tris[tri + orient];
		}

		/** point access */
		public int getB() {
			return tris[tri + plus1mod3[orient]];
		}

		/** point access */
		public int getC() {
			return tris[tri + plus2mod3[orient]];
		}

		/** adjacency access */
		public int getNeighborA() {
			return adj[tri + orient] * 3;
		}

		/** adjacency access */
		public int getNeighborB() {
			return adj[tri + plus1mod3[orient]] * 3;
		}

		/** adjacency access */
		public int getNeighborC() {
			return adj[tri + plus2mod3[orient]] * 3;
		}

		/**
		 * Moves this handle to the neighboring triangle, which must already be given
		 * as an index into tris. Use getNeighborA/B/C to retrieve the desired neighbor value
		 */
		public void moveToNeighbor(int neighbor) {
			int neighborOrient = 0;
			if (neighbor >= 0) {
				for (int o = 1; o < 3; ++o) {
					if (adj[neighbor + o] * 3 == tri) {
						neighborOrient = o;
						break;
					}
				}
			}
			tri = neighbor;
			orient = neighborOrient;
		}
	}

	public static boolean contains(Point2d[] points, int[] tris, int tri, Point2d p) {
		tri *= 3;
		Point2d a = points[tris[tri + 0]];
		Point2d b = points[tris[tri + 1]];
		Point2d c = points[tris[tri + 2]];
		return contains(a, b, c, p);
	}

	/** True if p lies inside or on the boundary of the counter-clockwise triangle ta, tb, tc */
	public static boolean contains(Point2d ta, Point2d tb, Point2d tc, Point2d p) {
		return GeomTests.orient2d(ta, tb, p) >= 0 && GeomTests.orient2d(tb, tc, p) >= 0
				&& GeomTests.orient2d(tc, ta, p) >= 0;
	}
}
