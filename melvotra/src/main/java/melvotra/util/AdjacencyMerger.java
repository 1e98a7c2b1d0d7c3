/*
 * Groups grid cells into larger boxes in three passes: each cell first becomes a one-cell box,
 * runs are joined along z, then those runs along x, then the resulting slabs along y. Between
 * passes a TreeSet ordering places boxes that could join next to each other, and each pass only
 * joins neighbours in that order. The caller's IMergeQuery decides for each pair whether the
 * values combine and what the joined value is.
 */
package melvotra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;

import javax.vecmath.Point3i;

/**
 * Simple utilities for detecting and merging adjacent cells.
 */
public class AdjacencyMerger {
	/**
	 * Axis of the current pass, handed to IMergeQuery.merge so the query can decide per direction.
	 */
	public static enum Dir {X, Y, Z, };
	/**
	 * Merges cells in array of one single dimension.
	 */
	public static <T> Collection<MergedCell<T>> mergeCells(T[] cells, IMergeQuery<T> mergeQuery) {
		Collection<MergedCell<T>> mergeCells = new ArrayList<MergedCell<T>>();
		for (int m=0; m < cells.length; ++m) {
			T entry = cells[m];
			mergeCells.add(new MergedCell<T>(entry, m, m, 0, 0, 0, 0));
		}
		return mergeCells(mergeCells, mergeQuery);
	}
	/**
	 * Merges cells in array of two dimensions.
	 */
	public static <T> Collection<MergedCell<T>> mergeCells(T[][] cells, IMergeQuery<T> mergeQuery) {
		Collection<MergedCell<T>> mergeCells = new ArrayList<MergedCell<T>>();
		for (int m=0; m < cells.length; ++m) {
			T[] c1 = cells[m];
			for (int n=0; n < c1.length; ++n) {
				T entry = c1[n];
				// Row index m becomes y and column index n becomes x; the three-dimensional form
				// likewise maps cells[m][n][o] to z, y and x.
				mergeCells.add(new MergedCell<T>(entry, n, n, m, m, 0, 0));
			}
		}
		return mergeCells(mergeCells, mergeQuery);
	}
	/**
	 * Merges cells in array of three dimensions.
	 */
	public static <T> Collection<MergedCell<T>> mergeCells(T[][][] cells, IMergeQuery<T> mergeQuery) {
		Collection<MergedCell<T>> mergeCells = new ArrayList<MergedCell<T>>();
		for (int m=0; m < cells.length; ++m) {
			T[][] c1 = cells[m];
			for (int n=0; n < c1.length; ++n) {
				T[] c2 = c1[n];
				for (int o=0; o < c2.length; ++o) {
					T entry = c2[o];
					mergeCells.add(new MergedCell<T>(entry, o, o, n, n, m, m));
				}
			}
		}
		return mergeCells(mergeCells, mergeQuery);
	}
	/**
	 * Merges cells given as a map from cell index to value.
	 */
	public static <T> Collection<MergedCell<T>> mergeCells2(Map<Point3i,T> cells, IMergeQuery<T> mergeQuery) {
		Collection<MergedCell<T>> mergeCells = new ArrayList<MergedCell<T>>();
		for (Map.Entry<Point3i,T> entry : cells.entrySet()) {
			Point3i cellIx = entry.getKey();
			mergeCells.add(new MergedCell<T>(entry.getValue(), cellIx.x, cellIx.x, cellIx.y, cellIx.y, cellIx.z, cellIx.z));
		}
		return mergeCells(mergeCells, mergeQuery);
	}
	/**
	 * Merges cells given as a map from value to cell indices.
	 */
	public static <T> Collection<MergedCell<T>> mergeCells3(Map<T,Collection<Point3i>> cells, IMergeQuery<T> mergeQuery) {
		Collection<MergedCell<T>> mergeCells = new ArrayList<MergedCell<T>>();
		for (Map.Entry<T,Collection<Point3i>> entry : cells.entrySet()) {
			for (Point3i cellIx : entry.getValue()) {
				// A value listed with several points yields one one-cell box per point, all
				// sharing that value.
				mergeCells.add(new MergedCell<T>(entry.getKey(), cellIx.x, cellIx.x, cellIx.y, cellIx.y, cellIx.z, cellIx.z));
			}
		}
		return mergeCells(mergeCells, mergeQuery);
	}
	public static <T> Collection<MergedCell<T>> mergeCells(Collection<MergedCell<T>> cells, IMergeQuery<T> mergeQuery) {
		// The z pass pre-sorts by y, x, z so cells in one z column are consecutive, and its output
		// is kept in ZRunComp order for the x pass; the x pass output is kept in XZRunComp order
		// for the y pass, which needs no further sort.
		Collection<MergedCell<T>> zMergedCells  = mergeCells(cells, new PointComp<T>(), new ZRunComp<T>(), new ZRunMerger<T>(), mergeQuery, Dir.Z);
		cells = null; // No longer needed, avoid hanging around
		Collection<MergedCell<T>> xzMergedCells = mergeCells(zMergedCells, null, new XZRunComp<T>(), new XZRunMerger<T>(), mergeQuery, Dir.X);
		zMergedCells = null; // No longer needed, avoid hanging around
		Collection<MergedCell<T>> xyzMergedCells = mergeCells(xzMergedCells, null, null, new XYZRunMerger<T>(), mergeQuery, Dir.Y);
		xzMergedCells = null; // No longer needed, avoid hanging around
		return xyzMergedCells;
	}
	private static <T> Collection<MergedCell<T>> mergeCells(Collection<MergedCell<T>> preMerges, Comparator<MergedCell<T>> optPreSorter, Comparator<MergedCell<T>> optPostSorter, Merger<T> merger, IMergeQuery<T> mergeQuery, Dir dir) {
		Collection<MergedCell<T>> preSorted;
		if (optPreSorter != null) {
			// A TreeSet drops elements its comparator calls equal, so two cells with the same
			// coordinates leave only the first one added.
			preSorted = new TreeSet<MergedCell<T>>(optPreSorter);
			preSorted.addAll(preMerges);
		} else {
			preSorted = preMerges;
		}
		MergedCell<T>[] entries = preSorted.toArray(new MergedCell[preSorted.size()]);
		Collection<MergedCell<T>> result = (optPostSorter != null ? new TreeSet<MergedCell<T>>(optPostSorter) : new ArrayList<MergedCell<T>>());
		// Greedy scan: a box starts at entry m and absorbs the following entries while they are
		// adjacent and the query returns a non-null value; the entry that stops it starts the next
		// box. E.g. cells at z = 0, 1, 2 with the same x and y give one box z 0..2; if the query
		// returns null for the pair z = 0 and z = 1, the result is z 0..0 and z 1..2.
		for (int m=0; m < entries.length; ) {
			MergedCell<T> prm1 = entries[m];
			// init builds a fresh box, so merging never changes the boxes passed in.
			MergedCell<T> merged = merger.init(prm1);
			int n;
			for (n=m+1; n < entries.length; ++n) {
				MergedCell<T> prm2 = entries[n];
				if (!merger.areCellsAdjacent(merged, prm2)) {
					break;
				}
				T mergedVal = mergeQuery.merge(merged.val, prm2.val, dir);
				if (mergedVal == null) {
					break;
				}
				merged = merger.merge(merged, prm2);
				merged.val = mergedVal;
			}
			result.add(merged);
			m = n;
		}
		return result;
	}
	
	private static class PointComp<T> implements Comparator<MergedCell<T>> {
		@Override
		public int compare(MergedCell<T> p1, MergedCell<T> p2) {
			int ydiff = p1.y1 - p2.y1;
			if (ydiff != 0) {
				return ydiff;
			}
			int xdiff = p1.x1 - p2.x1;
			if (xdiff != 0) {
				return xdiff;
			}
			return p1.z1 - p2.z1;
		}
	}
	private static class ZRunComp<T> implements Comparator<MergedCell<T>> {
		@Override
		public int compare(MergedCell<T> r1, MergedCell<T> r2) {
			int ydiff = r1.y1 - r2.y1;
			if (ydiff != 0) {
				return ydiff;
			}
			int z1diff = r1.z1 - r2.z1;
			if (z1diff != 0) {
				return z1diff;
			}
			// Runs with the same y and start z are ordered by length, then by x, so equal-length
			// runs lie side by side along x.
			int rzlen1 = r1.z2 - r1.z1 + 1;
			int rzlen2 = r2.z2 - r2.z1 + 1;
			int rzdiff = rzlen1 - rzlen2;
			if (rzdiff != 0) {
				return rzdiff;
			}
			return r1.x1 - r2.x1;
		}
	}
	private static class XZRunComp<T> implements Comparator<MergedCell<T>> {
		@Override
		public int compare(MergedCell<T> r1, MergedCell<T> r2) {
			int x1diff = r1.x1 - r2.x1;
			if (x1diff != 0) {
				return x1diff;
			}
			int rxlen1 = r1.x2 - r1.x1 + 1;
			int rxlen2 = r2.x2 - r2.x1 + 1;
			int rxdiff = rxlen1 - rxlen2;
			if (rxdiff != 0) {
				return rxdiff;
			}
			int z1diff = r1.z1 - r2.z1;
			if (z1diff != 0) {
				return z1diff;
			}
			int rzlen1 = r1.z2 - r1.z1 + 1;
			int rzlen2 = r2.z2 - r2.z1 + 1;
			int rzdiff = rzlen1 - rzlen2;
			if (rzdiff != 0) {
				return rzdiff;
			}
			return r1.y1 - r2.y1;
		}
	}
	private static class ZRunMerger<T> implements Merger<T> {
		@Override
		public boolean areCellsAdjacent(MergedCell<T> cell1, MergedCell<T> cell2) {
			// Only a following cell in the same x, y column whose start is one past the run's end
			// joins; setting z2 to cell2.z1 works because in this pass cell2 is a single cell.
			return cell1.x1 == cell2.x1 && cell1.y1 == cell2.y1 && cell1.z2 == (cell2.z1 - 1);
		}
		@Override
		public MergedCell<T> init(MergedCell<T> cell) {
			return new MergedCell<T>(cell.val, cell.x1, cell.x1, cell.y1, cell.y1, cell.z1, cell.z1);
		}
		@Override
		public MergedCell<T> merge(MergedCell<T> cell1, MergedCell<T> cell2) {
			cell1.z2 = cell2.z1;
			return cell1;
		}
	}
	private static class XZRunMerger<T> implements Merger<T> {
		@Override
		public boolean areCellsAdjacent(MergedCell<T> cell1, MergedCell<T> cell2) {
			// Joining needs the same y and the same z span, and the next run must start one past
			// the current x end.
			return cell1.y1 == cell2.y1 && cell1.z1 == cell2.z1 && cell1.z2 == cell2.z2 && cell1.x2 == (cell2.x1 - 1);
		}
		@Override
		public MergedCell<T> init(MergedCell<T> cell) {
			return new MergedCell<T>(cell.val, cell.x1, cell.x1, cell.y1, cell.y1, cell.z1, cell.z2);
		}
		@Override
		public MergedCell<T> merge(MergedCell<T> cell1, MergedCell<T> cell2) {
			cell1.x2 = cell2.x1;
			return cell1;
		}
	}
	private static class XYZRunMerger<T> implements Merger<T> {
		@Override
		public boolean areCellsAdjacent(MergedCell<T> cell1, MergedCell<T> cell2) {
			// Boxes join along y only when their x and z spans both match exactly, so the joined
			// result stays a rectangular box.
			return cell1.x1 == cell2.x1 && cell1.x2 == cell2.x2 && cell1.z1 == cell2.z1 && cell1.z2 == cell2.z2 && cell1.y2 == (cell2.y1 - 1);
		}
		@Override
		public MergedCell<T> init(MergedCell<T> cell) {
			return new MergedCell<T>(cell.val, cell.x1, cell.x2, cell.y1, cell.y1, cell.z1, cell.z2);
		}
		@Override
		public MergedCell<T> merge(MergedCell<T> cell1, MergedCell<T> cell2) {
			cell1.y2 = cell2.y1;
			return cell1;
		}
	}
	private static interface Merger<T> {
		public MergedCell<T> init(MergedCell<T> cell);
		public boolean areCellsAdjacent(MergedCell<T> cell1, MergedCell<T> cell2);
		public MergedCell<T> merge(MergedCell<T> cell1, MergedCell<T> cell2);
	}
	/**
	 * Returns the joined value of two neighbouring boxes along dir, or null to keep them apart.
	 */
	public static interface IMergeQuery<T> {
		public T merge(T val1, T val2, Dir dir);
	}
}
