package melvotra.scene3d;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

/**
 * Each axis is checked and swapped on its own. For example, min (3,0,5) and max (1,2,4) become min
 * (1,0,4) and max (3,2,5), and the call returns true.
 */
public class Rectifier {

	/** Swap coordinates such that min and max are correct w.r.t. each other.
	 * returns true if any coordinate was swapped */
	public static boolean rectify(Point3d min, Point3d max) {
		boolean rectified = false;
		// Equal values are left alone. NaN comparisons are false, so a NaN coordinate is never
		// swapped.
		if (max.x < min.x) {
			// x
			double temp = max.x;
			max.x = min.x;
			min.x = temp;
			rectified = true;
		}
		if (max.y < min.y) {
			// y
			double temp = max.y;
			max.y = min.y;
			min.y = temp;
			rectified = true;
		}
		if (max.z < min.z) {
			//z
			double temp = max.z;
			max.z = min.z;
			min.z = temp;
			rectified = true;
		}
		return rectified;
	}
	
	/** Swap coordinates such that min and max are correct w.r.t. each other.
	 * returns true if any coordinate was swapped */
	public static boolean rectify(Point2d min, Point2d max) {
		boolean rectified = false;
		if (max.x < min.x) {
			// x
			double temp = max.x;
			max.x = min.x;
			min.x = temp;
			rectified = true;
		}
		if (max.y < min.y) {
			// y
			double temp = max.y;
			max.y = min.y;
			min.y = temp;
			rectified = true;
		}
		return rectified;
	}
}
