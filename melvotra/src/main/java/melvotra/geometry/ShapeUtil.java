/*
 * Maps 2D shapes and Bezier curves between local plane coordinates and 3D world coordinates using
 * vecmath Matrix4d transforms, where a local 2D point is lifted with z = 0 before transforming.
 * The boundary methods walk a java.awt PathIterator, carry the subpath start and the previous end
 * point from segment to segment, and turn each segment into a line or spline object. When the
 * shape is an Area, each segment is reversed and prepended, so the boundary comes out traversed
 * the other way. The remaining methods build paths, polygons and circular arcs from points,
 * segments or bulge values, and write or read shapes through a SerShape wrapper.
 */
package melvotra.geometry;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import melvotra.util.theUtil;

public class ShapeUtil
{
	/**
	 * Transforms all four corners of the 2D bounding rectangle, because a rotation or shear can
	 * move any corner to an extreme in world space.
	 */
	public static AABox getBounds(Shape s, Matrix4d lwXform)
	{
		Rectangle2D bounds = s.getBounds2D();
		AABox box = new AABox();
		box.add(xform(lwXform, bounds.getMinX(), bounds.getMinY()),
				xform(lwXform, bounds.getMinX(), bounds.getMaxY()),
				xform(lwXform, bounds.getMaxX(), bounds.getMinY()),
				xform(lwXform, bounds.getMaxX(), bounds.getMaxY()));
		return box;
	}

	public static boolean isZAligned(Matrix4d xform)
	{
		// True when the third row is [0 0 1 tz], so world z equals local z plus m23 and the local
		// xy plane lies flat at a constant world height. The test uses exact floating-point
		// equality.
		return xform.m20==0 && xform.m21==0 && xform.m22==1;
	}
	public static double getZLoc(Matrix4d xform)
	{
		// Precondition only; with assertions disabled, m23 is returned even for a tilted
		// transform.
		assert isZAligned(xform);
		return xform.m23;
	}
	public static void setZLoc(Matrix4d xform, double z)
	{
		// Overwrites the whole third row, which also discards any tilt, so the matrix becomes
		// z-aligned at height z.
		xform.setRow(2, 0, 0, 1, z);
	}

	/**
	 * The local point is placed on the z = 0 plane, and Matrix4d.transform(Point3d) applies the
	 * translation column.
	 */
	public static Point3d xform(Matrix4d localToWorldXform, double x, double y)
	{
		Point3d p = new Point3d(x,y,0);
		localToWorldXform.transform(p);
		return p;
	}
	public static Point3d xform(Matrix4d localToWorldXform, Point2d p)
	{
		Point3d p3d = new Point3d(p.x,p.y,0);
		localToWorldXform.transform(p3d);
		return p3d;
	}
	/**
	 * Matrix4d.transform(Vector3d) ignores translation, so only the direction is rotated or
	 * scaled.
	 */
	public static Vector3d xform(Matrix4d localToWorldXform, Vector2d v)
	{
		Vector3d v3d = new Vector3d(v.x,v.y,0);
		localToWorldXform.transform(v3d);
		return v3d;
	}
	/**
	 * Applies the given matrix as it is, so the caller must pass the world-to-local matrix. The
	 * argument is copied first and is left unchanged.
	 */
	public static Vector3d invXform(Matrix4d worldToLocalXform, Vector3d v)
	{
		Vector3d v2 = new Vector3d(v);
		worldToLocalXform.transform(v2);
		return v2;		
	}
	public static Point3d invXform(Matrix4d worldToLocalXform, Point3d p)
	{
		Point3d p2 = new Point3d(p);
		worldToLocalXform.transform(p2);
		return p2;
	}
	/**
	 * Drops the local z after transforming, so a point off the local plane is projected onto it.
	 */
	public static Point2d invXform2d(Matrix4d worldToLocalXform, Point3d p)
	{
		Point3d p2 = new Point3d(p);
		worldToLocalXform.transform(p2);
		return new Point2d(p2.x,p2.y);
	}

	/**
	 * coords uses the PathIterator layout of consecutive x,y pairs, and offset points at the x of
	 * one pair.
	 */
	public static Point3d extract3d(Matrix4d localToWorldXform, double[] coords, int offset)
	{
		return xform(localToWorldXform, coords[offset],coords[offset+1]);
	}
	public static Point2d extract2d(double[] coords, int offset)
	{
		return new Point2d(coords[offset], coords[offset+1]);
	}

	/**
	 * After clamping, the full range returns a clone and a range touching either end needs one
	 * split. Any other range needs two: splitting at t2 reparameterizes [0,t2] onto [0,1], so t1
	 * maps to t1/t2. For example, t1 = 0.25 and t2 = 0.5 splits at 0.5, then splits that left half
	 * at 0.5.
	 */
	public static CubicCurve2D subcurve(CubicCurve2D src, double t1, double t2)
	{
		double t[] = Util.clampTRange(t1, t2);
		t1 = t[0]; t2 = t[1];
		if (t1 == 0 && t2 == 1)
			return (CubicCurve2D)src.clone();
		if (t1 == 0) {
			CubicCurve2D left = new CubicCurve2D.Double();
			split(src, left,  null, t2);
			return left;
		}
		if (t2 == 1) {
			CubicCurve2D right = new CubicCurve2D.Double();
			split(src, null, right, t1);
			return right;
		}
		CubicCurve2D left = new CubicCurve2D.Double();
		split(src, left, null, t2);
		CubicCurve2D middle = new CubicCurve2D.Double();
		split(left, null, middle, t1/t2);
		return middle;
	}
	/**
	 * Splits a cubic at t by de Casteljau's construction; either output may be null when only one
	 * half is wanted.
	 */
	public static void split(CubicCurve2D src, CubicCurve2D left, CubicCurve2D right, double t)
	{
		// At or before the start, the left part collapses to the start point and the right part is
		// a copy of the whole curve.
		if (t <= 0) {
			if (left != null) {
				Point2D p = src.getP1();
				left.setCurve(p,p,p,p);
			}
			if (right != null) right.setCurve(src);
			return;
		}
		if (t >= 1) {
			Point2D p = src.getP2();
			if (left != null) left.setCurve(p,p,p,p);
			if (right != null) right.setCurve(p,p,p,p);
			return;
		}
		double x1 = src.getX1();
		double y1 = src.getY1();
		double ctrlx1 = src.getCtrlX1();
		double ctrly1 = src.getCtrlY1();
		double ctrlx2 = src.getCtrlX2();
		double ctrly2 = src.getCtrlY2();
		double x2 = src.getX2();
		double y2 = src.getY2();

		// Three levels of linear interpolation. With x values 0, 0, 1, 1 and t = 0.5, the first
		// level gives 0, 0.5, 1, the second gives 0.25, 0.75, and the final split point is x =
		// 0.5.
		double centerx = ctrlx1 + ((ctrlx2 - ctrlx1) * t);
		double centery = ctrly1 + ((ctrly2 - ctrly1) * t);
		ctrlx1 = x1 + ((ctrlx1 - x1) * t);
		ctrly1 = y1 + ((ctrly1 - y1) * t);
		ctrlx2 = ctrlx2 + ((x2 - ctrlx2) * t);
		ctrly2 = ctrly2 + ((y2 - ctrly2) * t);
		double ctrlx12 = ctrlx1 + ((centerx - ctrlx1) * t);
		double ctrly12 = ctrly1 + ((centery - ctrly1) * t);
		double ctrlx21 = centerx + ((ctrlx2 - centerx) * t);
		double ctrly21 = centery + ((ctrly2 - centery) * t);
		centerx = ctrlx12 + ((ctrlx21 - ctrlx12) * t);
		centery = ctrly12 + ((ctrly21 - ctrly12) * t);
		// Both halves share the split point, so the left half ends exactly where the right half
		// starts.
		if (left != null) 
			left.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx12, ctrly12, centerx, centery);
		if (right != null) 
			right.setCurve(centerx, centery, ctrlx21, ctrly21, ctrlx2, ctrly2, x2, y2);
	}

	/**
	 * Uses the same range handling as the cubic subcurve: a middle range splits at t2, then splits
	 * the left half at t1/t2.
	 */
	public static QuadCurve2D subcurve(QuadCurve2D src, double t1, double t2)
	{
		double t[] = Util.clampTRange(t1, t2);
		t1 = t[0]; t2 = t[1];
		if (t1 == 0 && t2 == 1)
			return (QuadCurve2D)src.clone();;
		if (t1 == 0) {
			QuadCurve2D left = new QuadCurve2D.Double();
			split(src, left,  null, t2);
			return left;
		}
		if (t2 == 1) {
			QuadCurve2D right= new QuadCurve2D.Double();
			split(src, null, right, t1);
			return right;
		}
		QuadCurve2D left = new QuadCurve2D.Double();
		split(src, left, null, t2);
		QuadCurve2D middle = new QuadCurve2D.Double();
		split(left, null, middle, t1/t2);
		return middle;
	}
	
	/**
	 * Quadratic de Casteljau split. With x1 = 0, ctrl = 2, x2 = 4 and t = 0.25, the first level
	 * gives 0.5 and 2.5, and the split point is 1.0, which is the curve's value at t = 0.25.
	 */
	public static void split(QuadCurve2D src, QuadCurve2D left, QuadCurve2D right, double t)
	{
		if (t <= 0) {
			if (left != null) {
				Point2D p = src.getP1();
				left.setCurve(p,p,p);
			}
			if (right != null) right.setCurve(src);
			return;
		}
		if (t >= 1) {
			Point2D p = src.getP2();
			if (left != null) left.setCurve(p,p,p);
			if (right != null) right.setCurve(p,p,p);
			return;
		}
		double x1 = src.getX1();
		double y1 = src.getY1();
		double ctrlx = src.getCtrlX();
		double ctrly = src.getCtrlY();
		double x2 = src.getX2();
		double y2 = src.getY2();
		
		
		double ctrlx1 = x1 + ((ctrlx - x1) * t);
		double ctrly1 = y1 + ((ctrly - y1) * t);
		double ctrlx2 = ctrlx + ((x2 - ctrlx) * t);
		double ctrly2 = ctrly + ((y2 - ctrly) * t);
		ctrlx = ctrlx1 + ((ctrlx2 - ctrlx1) * t);
		ctrly = ctrly1 + ((ctrly2 - ctrly1) * t);
        if (left != null) 
        	left.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx, ctrly);
        if (right != null) 
        	right.setCurve(ctrlx, ctrly, ctrlx2, ctrly2, x2, y2);		
	}
	
    public static double getFlatness(Shape s, double error)
    {
    	return getFlatness(s.getBounds2D(), error);
    }
    /**
     * Scales the tolerance by the smaller bounds dimension, so a 10 by 4 shape with error 0.01
     * gets flatness 0.04. A shape with zero width or height gets flatness 0.
     */
    public static double getFlatness(Rectangle2D bounds, double error)
    {
    	double minDim = Math.min(bounds.getWidth(), bounds.getHeight());
    	double flatness = minDim * error;
    	return flatness;
    }
    
    public static PathIterator getPathIterator(Shape s, AffineTransform xform, double curveError)
    {
    	// A positive error flattens curves, so the iterator yields only MOVETO, LINETO and CLOSE.
    	// The QUADTO and CUBICTO cases in the boundary methods are reached only when the error is
    	// zero or negative.
    	if (curveError > 0) {
    		double flatness = getFlatness(s, curveError);
    		return s.getPathIterator(xform, flatness);
    	}
    	return s.getPathIterator(xform);
    }
    
    public static <T extends IParametric2D> Collection<T> getBoundary2D(Shape s, AffineTransform xform, double curveError, Class<T> type)
    {
    	// Narrows the flat boundary list to the requested segment type through theUtil.filter; the
    	// cast is unchecked.
    	return (Collection<T>)theUtil.filter(getBoundary2D(s, xform, curveError), type);
    }
    
    //the returned LineSegs are not guaranteed to match vertices, and there may 
    //be more/fewer than boundary verts when curved portions are involved
    public static List<List<IParametric2D>> getBoundaries2D(Shape s, AffineTransform xform, double curveError)
    {
		// Produces one segment list per subpath, unlike getBoundary2D, which concatenates them
		// all.
		List<List<IParametric2D>> result = new ArrayList<List<IParametric2D>>();
		List<IParametric2D> currList = new ArrayList<IParametric2D>();
    	double[] coords = new double[6];
    	Point2d firstPoint = null, lastPoint = null;
    	// Area shapes are read in the opposite direction, as handled where segments are added
    	// below.
    	boolean reverse = s instanceof Area;
    	for (PathIterator path = getPathIterator(s, xform, curveError); !path.isDone(); path.next()) {
			int type = path.currentSegment(coords);
			IParametric2D parm = null;
    		switch (type) {
    		case PathIterator.SEG_MOVETO://if this isn't the first subpath
    			firstPoint = extract2d(coords, 0);
    			lastPoint = firstPoint;
    			// A new subpath closes off the previous one only if it produced segments, so empty
    			// subpaths are dropped.
    			if (!currList.isEmpty()) {
    				result.add(currList);
    				currList = new ArrayList<IParametric2D>();
    			}
    			break;
    		case PathIterator.SEG_LINETO:
    		{
    			Point2d currPoint = extract2d(coords, 0);
    			parm = new LineSeg2D(lastPoint,currPoint);
    			lastPoint = currPoint;
    			break;
    		}
    		case PathIterator.SEG_QUADTO:
    		{
    			Point2d c      = extract2d(coords, 0);
    			Point2d p2    = extract2d(coords, 2);
    			parm = new Spline2D.Quadratic(lastPoint, c, p2);
    			lastPoint = p2;
    			break;
    		}
    		case PathIterator.SEG_CUBICTO:
    		{
    			Point2d c1     = extract2d(coords, 0);
    			Point2d c2     = extract2d(coords, 2);
    			Point2d p2    = extract2d(coords, 4);
    			parm = new Spline2D.Cubic(lastPoint, c1, c2, p2);
    			lastPoint = p2;
    			break;
    		}
    		case PathIterator.SEG_CLOSE:
    			//don't add an extra vert if this is just closing up, e.g. if loop was square,
    			if (!lastPoint.equals(firstPoint))
    				parm = new LineSeg2D(lastPoint, firstPoint);
    			break;
    		}
    		if (parm != null) {
    			if (reverse) parm = parm.reverse();
    			// For an Area each segment is reversed and inserted at the front, so segments A,
    			// B, C become C', B', A'. Otherwise segments are appended in path order.
    			currList.add(reverse ? 0 : currList.size(), parm);
    		}
    	}
		// The final subpath has no following MOVETO to flush it, so it is added here.
		if (!currList.isEmpty()) result.add(currList);
    	return result;
    }
    /**
     * Concatenates every subpath into one list. For an Area, prepending across subpath boundaries
     * also reverses the order of the subpaths.
     */
    public static List<IParametric2D> getBoundary2D(Shape s, AffineTransform xform, double curveError)
    {
    	List<IParametric2D> parms = new ArrayList<IParametric2D>();
    	double[] coords = new double[6];
    	Point2d firstPoint = null, lastPoint = null;
    	boolean reverse = s instanceof Area;
    	for (PathIterator path = getPathIterator(s, xform, curveError); !path.isDone(); path.next()) {
			int type = path.currentSegment(coords);
			IParametric2D parm = null;
    		switch (type) {
    		case PathIterator.SEG_MOVETO:
    			firstPoint = extract2d(coords, 0);
    			lastPoint = firstPoint;
    			break;
    		case PathIterator.SEG_LINETO:
    		{
    			Point2d currPoint = extract2d(coords, 0);
    			parm = new LineSeg2D(lastPoint,currPoint);
    			lastPoint = currPoint;
    			break;
    		}
    		case PathIterator.SEG_QUADTO:
    		{
    			Point2d c      = extract2d(coords, 0);
    			Point2d p2    = extract2d(coords, 2);
    			parm = new Spline2D.Quadratic(lastPoint, c, p2);
    			lastPoint = p2;
    			break;
    		}
    		case PathIterator.SEG_CUBICTO:
    		{
    			Point2d c1     = extract2d(coords, 0);
    			Point2d c2     = extract2d(coords, 2);
    			Point2d p2    = extract2d(coords, 4);
    			parm = new Spline2D.Cubic(lastPoint, c1, c2, p2);
    			lastPoint = p2;
    			break;
    		}
    		case PathIterator.SEG_CLOSE:
    			//don't add an extra vert if this is just closing up, e.g. if loop was square,
    			if (!lastPoint.equals(firstPoint))
    				parm = new LineSeg2D(lastPoint, firstPoint);
    			break;
    		}
    		if (parm != null) {
    			if (reverse) parm = parm.reverse();
    			parms.add(reverse ? 0 : parms.size(), parm);
       		}
    	}
    	return parms;
    }
    public static <T extends IParametric3D> Collection<T> getBoundary3D(Shape s, Matrix4d lwXform, double error, Class<T> type)
    {
    	return (Collection<T>)theUtil.filter(getBoundary3D(s, lwXform, error), type);
    }
    /**
     * The iterator runs in local 2D coordinates (null transform), so flatness comes from the local
     * bounds. Each point is lifted into 3D through lwXform as it is read.
     */
    public static List<IParametric3D> getBoundary3D(Shape s, Matrix4d lwXform, double error)
    {
    	List<IParametric3D> parms = new ArrayList<IParametric3D>();
    	double[] coords = new double[6];
    	Point3d firstPoint = null, lastPoint = null;
    	boolean reverse = s instanceof Area;
    	
    	for (PathIterator path = getPathIterator(s, null, error); !path.isDone(); path.next()) {
			IParametric3D parm = null;
			int type = path.currentSegment(coords);
    		switch (type) {
    		case PathIterator.SEG_MOVETO:
    			firstPoint = extract3d(lwXform, coords, 0);
    			lastPoint = firstPoint;
    			break;
    		case PathIterator.SEG_LINETO:
    		{
    			Point3d currPoint = extract3d(lwXform, coords, 0);
    			parm = new LineSeg3D(lastPoint,currPoint);
    			lastPoint = currPoint;
    			break;
    		}
    		case PathIterator.SEG_QUADTO:
    		{
    			Point3d c      = extract3d(lwXform, coords, 0);
    			Point3d p2    = extract3d(lwXform, coords, 2);
    			parm = new Spline3D.Quadratic(lastPoint, c, p2);
    			lastPoint = p2;
    			break;
    		}
    		case PathIterator.SEG_CUBICTO:
    		{
    			Point3d c1     = extract3d(lwXform, coords, 0);
    			Point3d c2     = extract3d(lwXform, coords, 2);
    			Point3d p2    = extract3d(lwXform, coords, 4);
    			parm = new Spline3D.Cubic(lastPoint, c1, c2, p2);
    			lastPoint = p2;
    			break;
    		}
    		case PathIterator.SEG_CLOSE:
    			//don't add an extra vert if this is just closing up, e.g. if loop was square,
    			if (!lastPoint.equals(firstPoint))
    				parm = new LineSeg3D( lastPoint, firstPoint);
    			break;
    		} 			
    		if (parm != null) {
    			if (reverse) parm = parm.reverse();
    			parms.add(reverse ? 0 : parms.size(), parm);
    		}
    	}
    	return parms;
    }

    /**
     * Collects the MOVETO point and the end point of every segment, skipping curve control points.
     * CLOSE adds nothing, and the subpaths are concatenated with no separator between them.
     */
    public static Point3d[] getBoundaryVerts(Shape s, Matrix4d lwXform, double error)
    {
    	List<Point3d> verts = new ArrayList<Point3d>();

    	double[] coords = new double[6];
    	Point3d firstPoint = null;
    	boolean reverse = s instanceof Area;
    	for (PathIterator path = getPathIterator(s, null, error); !path.isDone(); path.next()) {
			int type = path.currentSegment(coords);
    		switch (type) {
    		case PathIterator.SEG_MOVETO:
    			firstPoint = extract3d(lwXform, coords, 0);
    			verts.add(firstPoint);
    			break;
    		case PathIterator.SEG_LINETO:
    		{
    			Point3d currPoint = extract3d(lwXform, coords, 0);
    			verts.add(currPoint);
    			break;
    		}
    		case PathIterator.SEG_QUADTO:
    		{
    			Point3d p2   = extract3d(lwXform, coords, 2);
    			verts.add(p2);
    			break;
    		}
    		case PathIterator.SEG_CUBICTO:
    		{
    			Point3d p2   = extract3d(lwXform, coords, 4);
    			verts.add(p2);
    			break;
    		}
    		}
    	}
    	Point3d[] varr = new Point3d[verts.size()];
    	// For an Area the vertices are copied in reverse order, matching the reversed order of the
    	// boundary segment methods.
    	if (reverse) {
    		for (int m=verts.size()-1; m>=0; --m)
    			varr[verts.size()-1-m] = verts.get(m);
    	} else {
    		verts.toArray(varr);
    	}
    	return varr;
    }
	
    /**
     * Builds a Plane3d from the points and the orientation flag, gets its world-to-local transform
     * from Util, then projects the points into that plane.
     */
    public static Path2D.Double toPolygon(boolean ccw, Point3d... points)
    {
    	assert points.length >= 3;
		Plane3d plane = new Plane3d(ccw, points);
		Matrix4d wlXform = Util.getWorldToLocalXform(plane);
		return toPolygon(wlXform, points);
    }

	/**
	 * Closes the path so the last point connects back to the first; the assertion asks for at
	 * least three points.
	 */
	public static Path2D.Double toPolygon(Matrix4d wlXform, Point3d... points)
	{
		assert points.length >= 3;
		Path2D.Double path = toPath(wlXform, points);
		path.closePath();
		return path;
	}

	public static Path2D.Double toPolygon(Point2d... points)
	{
		assert points.length >= 3;
		Path2D.Double path = toPath(points);
		path.closePath();
		return path;
	}
	/**
	 * Starts at the point returned by get(0) of the first segment, then lets each segment append
	 * itself. The segments are expected to be continuous, and an empty list adds nothing.
	 */
	public static void appendAsSubPath(Path2D.Double path, List<? extends IParametric2D> segments)
	{
		if (!segments.isEmpty()) {
			Point2d p1 = segments.get(0).get(0);
			path.moveTo(p1.x, p1.y);
			for (IParametric2D segment : segments)
				segment.append(path);
		}
	}
	public static Path2D.Double toPath(List<? extends IParametric2D> segments)
	{
		Path2D.Double path = new Path2D.Double();
		appendAsSubPath(path, segments);
		return path;
	}
	public static Path2D.Double toPaths(List<List<? extends IParametric2D>> segments)
	{
		Path2D.Double path = new Path2D.Double();
		for (List<? extends IParametric2D> subPath : segments)
			appendAsSubPath(path,subPath);
		return path;
	}
	/**
	 * Passed by reverseBoundary so that getBoundaries2D leaves coordinates unchanged.
	 */
	static public final AffineTransform IDENTITY = new AffineTransform();
	public static Area reverseBoundary(Area shape) { return (Area)reverseBoundary((Shape)shape); }
	/**
	 * Uses curve error 0 so curves stay exact and are not flattened. Each subpath is rebuilt back
	 * to front, with every segment reversed.
	 */
	public static Shape reverseBoundary(Shape shape)
	{
		List<List<IParametric2D>> boundaries = getBoundaries2D(shape, IDENTITY, 0);
		List<List<? extends IParametric2D>> revBoundaries = new ArrayList<List<? extends IParametric2D>>(boundaries.size());
		for (List<IParametric2D> boundary : boundaries) {
			List<IParametric2D> revBoundary = new ArrayList<IParametric2D>(boundary.size());
			for (int m=boundary.size()-1; m>=0; --m)
				revBoundary.add(boundary.get(m).reverse());
			revBoundaries.add(revBoundary);
		}
		Path2D.Double path = toPaths(revBoundaries);
		// Returns an Area when the input was an Area, otherwise the rebuilt path.
		return shape instanceof Area ? new Area(path) : path;
	}
	/**
	 * Maps each point through wlXform and drops z before building the open path.
	 */
	public static Path2D.Double toPath(Matrix4d wlXform, Point3d... points)
	{
		Point2d[] points2d = new Point2d[points.length];
		for (int m=0; m<points.length; ++m) points2d[m] = ShapeUtil.invXform2d(wlXform, points[m]);
		return toPath(points2d);
	}

	/**
	 * Needs at least one point, since points[0] is read unconditionally. The path is left open.
	 */
	public static Path2D.Double toPath(Point2d... points)
	{
		Path2D.Double path = new Path2D.Double();
		path.moveTo(points[0].x, points[0].y);
		for (int m=1; m<points.length; ++m) {
			Point2d p = points[m];
			path.lineTo(p.x, p.y);
		}
		return path;
	}
	/**
	 * Writes the shape wrapped in a SerShape, so readShape must read at the same position in the
	 * stream.
	 */
	public static void writeShape(ObjectOutputStream oos, Shape a) throws IOException
	{
		SerShape shape = new SerShape(a);
		oos.writeObject(shape);
	}
	public static Shape readShape(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		SerShape as = (SerShape)ois.readObject();
		return as.getShape();
	}
    /**
     * Accumulates one Path2D. bulgeTo needs a current point, so moveTo must come first;
     * getCurrentPoint returns null on an empty path.
     */
    static public class PolyLineBuilder 
    {
    	public Path2D.Double getPath() { return d_path; }
    	
    	public void moveTo(Point2d p) { getPath().moveTo(p.x, p.y); }
    	public void lineTo(Point2d p) { getPath().lineTo(p.x, p.y); }
    	public void bulgeTo(Point2d p, double bulge) 
    	{
    		Path2D.Double path = getPath();
    		Point2D currPoint = path.getCurrentPoint();
    		Arc2D.Double arc = newCircularArc(new Point2d(currPoint.getX(),currPoint.getY()), p, bulge);
    		// connect = true turns the arc's initial move into a line from the current point, so
    		// the arc joins the path without a gap.
    		path.append(arc, true);
    	}
    	public void close() { getPath().closePath(); }
    	public void clear() { getPath().reset(); }
    	
    	private final Path2D.Double d_path = new Path2D.Double();
    }
    /**
     * Treats bulge as the arc height divided by half the chord length. With half-chord db and
     * height h = db*|bulge|, the radius is (h^2 + db^2)/(2h), which simplifies to the form used
     * below. For example, p1 = (0,0), p2 = (2,0) and bulge = 1 give db = 1, h = 1, radius 1 and
     * center (1,0): a half circle.
     */
    public static Arc2D.Double newCircularArc(Point2d p1, Point2d p2, double bulge)
    {
    	double bulgeMag = Math.abs(bulge);
    	// local bisector of p1p2
    	double distTObx = 0.5*(p2.x-p1.x);
    	double distToby = 0.5*(p2.y-p1.y);
    	double dirbx, dirby;
    	// The sign of the bulge picks which perpendicular of the chord the arc bulges toward; a
    	// positive bulge uses (dy, -dx).
    	if (bulge > 0) {
    		dirbx = distToby;
    		dirby = -distTObx;
    	} else {
    		dirbx = -distToby;
    		dirby = distTObx;
    	}
    	double bx = p1.x + distTObx;
    	double by = p1.y + distToby;
    	double db = Math.sqrt(distTObx*distTObx + distToby*distToby);
    	double h = db*bulgeMag;
    	// r = (h + db/bulgeMag)/2
    	double radius = bulgeMag == 0 ? 0 : Math.abs(0.5*(h + db/bulgeMag));
    	// The center sits on the perpendicular through the chord midpoint at height minus radius.
    	// This is negative for arcs shallower than a half circle, which puts the center on the
    	// opposite side: bulge 0.5 with db = 1 gives h = 0.5, radius 1.25 and offset -0.75.
    	double bisectCenterDist = h - radius;
    	Vector2d centerVec = new Vector2d(dirbx, dirby);
    	centerVec.normalize();
    	centerVec.scale(bisectCenterDist);
    	double cx = bx + centerVec.x;
    	double cy = by + centerVec.y;
    	double angle1 = Util2D.sAngle(1,0, p1.x-cx, p1.y-cy);
    	double angle2 = Util2D.sAngle(1,0, p2.x-cx, p2.y-cy);
    	// A non-negative bulge gives a counterclockwise arc; a zero bulge gives radius 0.
    	return newCircularArc(cx, cy, radius, angle1, angle2, bulge>=0);
    }
	public static Arc2D.Double newCircularArc(double cx, double cy, double radius, double startAngle, double endAngle, boolean ccw)
	{
		double size = radius + radius;
		return newArc(cx,cy, size, size, startAngle, endAngle, ccw);
	}
	/**
	 * Arc2D takes degrees and measures angles toward negative y, while the radians here follow
	 * atan2 toward positive y, so both angles are converted and negated. The extent is taken after
	 * adjusting the end angle.
	 */
	public static Arc2D.Double newArc(double cx, double cy, double width, double height, double startAngle, double endAngle, boolean ccw)
	{
		endAngle = adjustAngle2(startAngle, endAngle, ccw);
		startAngle = -Math.toDegrees(startAngle);
		endAngle = -Math.toDegrees(endAngle);
		return new Arc2D.Double(
				cx-width*0.5, cy-height*0.5, width, height,
				startAngle, endAngle-startAngle, Arc2D.OPEN);
	}	
	/**
	 * Makes the extent's sign match the direction by adding or removing one full turn. For
	 * example, angle1 = 0, angle2 = pi/2 and ccw = false give an extent of -3pi/2.
	 */
	private static double adjustAngle2(double angle1, double angle2, boolean ccw)
	{
		// it seems positive angles go counterclockwise, negative clockwise
		double extent = angle2-angle1;
		if (angle1 < angle2 && !ccw)
			extent-=Math.PI*2;
		else if (angle1 > angle2 && ccw)
			extent+=Math.PI*2;
		return angle1+extent;
	}
	/**
	 * Centered on the origin, as is every ellipse from newEllipse.
	 */
	public static Ellipse2D.Double newCircle(double radius)
	{
		double diam = radius + radius;
		return newEllipse(diam, diam);
	}
	public static Ellipse2D.Double newEllipse(double width, double height)
	{
		return new Ellipse2D.Double(-width*0.5, -height*0.5, width, height);
	}

}
