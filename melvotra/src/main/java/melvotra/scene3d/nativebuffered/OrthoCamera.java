/*
 * Proxy for an orthographic camera whose state lives on the native side, reached through
 * Native.manager calls keyed by the Methods constants. The world height, which is the vertical
 * extent of the visible area, is set and read only through those calls. The class supplies the
 * depth mapping, the point constraint and the fit to a bounding box for this projection. capture
 * and apply carry the height in a FrustumRecord, so camera states can be compared and
 * interpolated. Every point sees the same view vector.
 */
package melvotra.scene3d.nativebuffered;

import java.io.Serializable;
import java.util.function.Function;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;
import melvotra.util.theUtil;

public class OrthoCamera 
	extends Camera
{
	private static enum Methods
	{
		setHeight,
		getHeight,
	}
	
	private OrthoCamera(){
	}
	
	public OrthoCamera(Point3d pos, Point3d ref, Vector3d up, double near, double far, double worldHeight){
		super(pos, ref, up, near, far);
		setWorldHeight(worldHeight);
	}
	
	protected OrthoCamera(Integer key, long cptr){
		super(key, cptr);
	}
	
	@Override
	public Class resolveNativeClass(){
		return OrthoCamera.class;
	}
	
	@Override
	public Camera createCopyCam(){
		final OrthoCamera cam = new OrthoCamera();
		cam.setCopyCam(this);
		return cam;
	}
	
	public void setWorldHeight(double worldHeight){
		// No Java-side copy is kept, so getWorldHeight reads the value back from the native side
		// on each call.
		Native.manager.execMethod(OrthoCamera.class, this, Methods.setHeight, worldHeight);
	}
	
	public double getWorldHeight(){
		return Native.manager.exec(OrthoCamera.class, this, Methods.getHeight, ABufferedNativeStream::readDouble).doubleValue();
	}
	
	@Override
	protected Point3d constrainPointToView(Point3d refPoint, Point3d desiredLocation){
		final Point3d camLoc = getPosition();
		final Vector3d viewDir = getViewVector();
		// Normalising makes each dot product below a signed distance along the view axis.
		viewDir.normalize();
		
		final Vector3d camToRef = new Vector3d();
		camToRef.sub(refPoint, camLoc);
		final double refDistFromCamPlane = viewDir.dot(camToRef);
		
		final Vector3d camToDesired = new Vector3d();
		camToDesired.sub(desiredLocation, camLoc);
		final double desiredDistFromCamPlane = viewDir.dot(camToDesired);
		
		// Example: camera at the origin looking along (0,0,-1), ref at (0,0,-10) with depth 10,
		// desired at (3,0,-4) with depth 4; moveDist is 6, so the result is (3,0,-10): same screen
		// position, ref's depth.
		final double moveDist = refDistFromCamPlane - desiredDistFromCamPlane;
		final Point3d constrainedLoc = new Point3d(viewDir);
		constrainedLoc.scale(moveDist);
		constrainedLoc.add(desiredLocation);
		return constrainedLoc;
	}
	
	@Override
    protected double calcScreenZValue(double distFromCamera){
    	final double invfmn = 1.0 / (getFarClip() - getNearClip());
    	final double a = 2.0 * invfmn;
    	final double b = -(getFarClip() + getNearClip()) * invfmn;
    	
    	// Linear in distance: near maps to -1 and far to 1. For example, with near 1 and far 11, a
    	// is 0.2 and b is -1.2, so distance 6 gives 0 and returns 0.5.
    	final double view = (a * distFromCamera + b);
    	
    	//map from [-1, 1] to the [0, 1] depth range
    	return .5 * view + .5;
    }
	
	@Override
	public double getSubjectSize(){
		return getWorldHeight();
	}
	
	@Override
	protected void reset(Vector3d viewDir, Vector3d upDir, AABox bb, int screenWidth, int screenHeight, boolean resetForRotation){
		super.reset(viewDir, upDir, bb, screenWidth, screenHeight, resetForRotation);

		final Point3d bbMin = bb.getMin();
		final Point3d bbMax = bb.getMax();
		final Point3d bbCenter = Util3D.getMidPoint(bbMin, bbMax);
		
		final Vector3d viewVec = Util3D.normalize(viewDir);
		final Vector3d diag = Util3D.vector(bbMin, bbMax);
		
		double orthoScale;
		// A zero screen size or a rotation reset skips the aspect fit and uses the full box
		// diagonal plus 5%, which covers any view direction.
		if(screenWidth == 0 || screenHeight == 0 || resetForRotation){
			//no screen size known or resetting for rotation: fit the whole diagonal
			orthoScale = diag.length() * 1.05;
		}
		else {
			// The box corners are moved into a frame whose xy plane is perpendicular to the view
			// through the box centre, so the local x and y extents are the on-screen width and
			// height.
			final Plane3d viewPlane = new Plane3d(viewVec, bbCenter);
			final Matrix4d wlXform = melvotra.geometry.Util.getWorldToLocalXform(viewPlane);
			final Point3d bbVerts[] = bb.getVerts(false);
			for(Point3d bbVert : bbVerts){
				wlXform.transform(bbVert);
			}
			//now find the bb in the local coordinate system whose xy 
			//axes lie on the viewing plane
			final AABox localBounds = new AABox(bbVerts);
			final Vector3d localDiag = Util3D.vector(localBounds.getMin(), localBounds.getMax());
			
			//compare the aspect ratio of the bounds with the screen's h/w ratio
			//to decide which dimension limits the orthographic area
			
			final double boundsAspect = localDiag.y / localDiag.x;
			final double screenAspect = (double)screenHeight / (double)screenWidth;
			// Example: local extents 4 wide and 2 high on an 800x600 screen give a bounds aspect
			// of 0.5 and a screen aspect of 0.75, so the height is 4*0.75=3, then 3.3 with the
			// margin.
			if(boundsAspect >= screenAspect){
				//extend vertical dimension
				orthoScale = localDiag.y;
			}
			else {
				//must increase horizontal, ie, the 'height' of the orthographic area
				orthoScale = localDiag.x * screenAspect;
			}
			
			//margin around the bounds
			final double pctScale = 1.1;
			
			//now adjust
			orthoScale *= pctScale;
		}
		
		//position the camera back from the center along the view axis
		final double scale = diag.length() * .5 * 1.1;
		
		final Point3d camLoc = new Point3d();
		// The camera sits 1.1 half-diagonals back from the centre, against the view direction, so
		// it is outside the box's bounding sphere.
		camLoc.scale(scale, viewVec);
		camLoc.sub(bbCenter, camLoc);
		//size up the orthographic zone
		setWorldHeight(orthoScale);
		//and position for the reset parameters
		setPosition(camLoc);
		setUpVector(upDir);
		setReference(bbCenter);
		
		// Runs after position and reference are set, so clipping is fitted to the new placement.
		fitClipping(bb);
		markDirty();
	}
	
	@Override
	public Vector3d getViewVector(Point3d loc){
		// Rays are parallel, so loc is ignored.
		return getViewVector();
	}
	
	@Override
	public Function<Point3d, Vector3d> getViewVectorFunction(){
		// The vector is read once, so the returned function keeps the direction from creation time
		// even if the camera later turns.
		final Vector3d vvec = getViewVector();
		return (Point3d p) -> vvec;
	}
	
	@Override
	public CameraRecord capture(){
		return new CameraRecord(getPosition(), getReference(), getUpVector(), getZoom(), getZoomLoc(), getNearClip(), getFarClip(), new FrustumRecord(getWorldHeight()));
	}
	
	@Override
	public void apply(CameraRecord cc){
		super.apply(cc);
		// Records from another camera type change only the common fields; the world height is left
		// as it was.
		if(cc.frustum instanceof FrustumRecord){
			setWorldHeight(((FrustumRecord)cc.frustum).worldHeight);
		}
	}
	
	public static class FrustumRecord 
	implements CameraRecord.IFrustumRecord, Serializable
	{
		private static final long serialVersionUID = 1L;
		public final double worldHeight;
		
		public FrustumRecord(double worldHeight){
			this.worldHeight = worldHeight;
		}
		
		@Override
		public boolean equals(Object obj){
			return obj == this || (obj instanceof FrustumRecord && ((FrustumRecord)obj).worldHeight == worldHeight);
		}

		@Override
		public boolean tolEquals(CameraRecord.IFrustumRecord record, double tol){
			return record == this || record instanceof FrustumRecord && theUtil.eq(worldHeight, ((FrustumRecord)record).worldHeight, tol);
		}

		@Override
		public CameraRecord.IFrustumRecord slerp(CameraRecord.IFrustumRecord record, double t){
			// A record of another type cannot be blended, so this record is returned unchanged.
			if(!(record instanceof FrustumRecord)){
				return this;
			}
			final FrustumRecord ofr = (FrustumRecord)record;
			
			// The new height comes from theUtil.lerp of the two heights at t.
			return new FrustumRecord(theUtil.lerp(worldHeight, ofr.worldHeight, t));
		}
	}
}
