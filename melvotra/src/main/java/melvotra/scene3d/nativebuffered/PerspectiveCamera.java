package melvotra.scene3d.nativebuffered;

import java.io.Serializable;
import java.util.function.Function;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Util3D;
import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;
import melvotra.util.theUtil;

public class PerspectiveCamera 
	extends Camera
{
	private static final double s_maxFOVRad = 2.9845130209103035;
	private static final double s_minFarClip = 10000;
	private static final double s_maxNearClip = .1;
	private static enum Methods
	{
		setFOV,
		getFOV,
	}
	
	private double d_resetFovRad;
	
	private PerspectiveCamera(){
	}
	
	public PerspectiveCamera(Point3d pos, Point3d ref, Vector3d up, double near, double far, double fovDeg){
		super(pos, ref, up, near, far);
		d_resetFovRad = Math.toRadians(fovDeg);
		setFOV(d_resetFovRad);
	}
	
	protected PerspectiveCamera(Integer key, long cptr){
		super(key, cptr);
	}
	
	@Override
	public Class resolveNativeClass(){
		return PerspectiveCamera.class;
	}
	
	@Override
	public Camera createCopyCam(){
		final PerspectiveCamera cam = new PerspectiveCamera();
		cam.setCopyCam(this);
		return cam;
	}
	
	public void setFOV(double fov){
		d_resetFovRad = fov;
		Native.manager.execMethod(PerspectiveCamera.class, this, Methods.setFOV, fov);
	}
	
	public double getFOV(){
		return Native.manager.exec(PerspectiveCamera.class, this, Methods.getFOV, ABufferedNativeStream::readDouble).doubleValue();
	}
	
	protected double getMinZoom(){
		return .25;
	}
	
	@Override
	protected Point3d constrainPointToView(Point3d refPoint, Point3d desiredLocation){
		final Point3d refLocV = worldToView(refPoint);
		final Point3d desiredLocV = worldToView(desiredLocation);
		
		//move the desired location onto the same view space depth as the reference point
		desiredLocV.z = refLocV.z;
		
		//now that we have the proper location in view space coordinates, 
		//put it back into world coordinates
		return viewToWorld(desiredLocV);
	}

	@Override
    protected double calcScreenZValue(double distFromCamera){
    	final double invfmn = 1.0 / (getFarClip() - getNearClip());
    	final double a = -(getFarClip() + getNearClip()) * invfmn;
    	final double b = -2.0 * getNearClip() * getFarClip() * invfmn;
    	
    	//camera is looking out in -z, so the depth is negated
    	final double view = (-a - b/-distFromCamera);
    	
    	//map from [-1, 1] to the [0, 1] depth range
    	return .5 * view + .5;
    }
    
	@Override
    public AABox ensureValidForReset(AABox bb, double maxVal){
    	return bb.ensureValidSize(maxVal, 1e-6);
    }
    
	@Override
    public double getSubjectSize(){
    	return getFOV() * getDistance();
    }
    
    //does not apply supplied parameters directly but rather calculates a new view based on the bb.
	@Override
    protected void reset(Vector3d viewDir, Vector3d upDir, AABox bb, int screenWidth, int screenHeight, boolean resetForRotation){
    	super.reset(viewDir, upDir, bb, screenWidth, screenHeight, resetForRotation);
    	assert Math.abs(viewDir.angle(upDir)-Math.PI/2) <= 1e-4;
    	
    	//accept the new view direction and up vector and the reset
    	//fov (see constructor), but position and focus the camera on the extents
    	//of the bb so the whole thing can be seen on screen.
    	
    	//restore the reset field of view
    	setFOV(d_resetFovRad);
    	final double size = bb.getMin().distance(bb.getMax());
    	final double halfSize = size*.5;
    	
    	final Point3d center = new Point3d();
    	center.add(bb.getMin(), bb.getMax());
    	center.scale(.5);
    	
    	final double dist = halfSize / Math.sin(getFOV()*.5);
    	
    	final Vector3d eyeOffset = new Vector3d(viewDir);
    	eyeOffset.normalize();
    	eyeOffset.scale(dist);
    	
    	final Point3d eye = new Point3d();
    	eye.sub(center, eyeOffset);
    	
    	setPosition(eye);
    	setReference(center);
    	setUpVector(upDir);

    	fitClipping(bb);
    	
    	markDirty();
    }
    
	@Override
    public Vector3d getViewVector(Point3d loc){
    	final Vector3d view = new Vector3d();
    	view.sub(loc, getPosition());
    	return view;
    }
    
	@Override
    public Function<Point3d, Vector3d> getViewVectorFunction(){
    	final Point3d pos = getPosition();
    	return (Point3d p) -> Util3D.vector(pos, p);
    }
    
	@Override
    public CameraRecord capture(){
    	return new CameraRecord(getPosition(), getReference(), getUpVector(), getZoom(), getZoomLoc(), getNearClip(), getFarClip(), new FrustumRecord(getFOV()));
    }
    
	@Override
    public void apply(CameraRecord cc){
    	super.apply(cc);
    	if(cc.frustum instanceof FrustumRecord){
    		setFOV(((FrustumRecord)cc.frustum).fov);
    	}
    }
    
	public static class FrustumRecord 
	implements CameraRecord.IFrustumRecord, Serializable
	{
		private static final long serialVersionUID = 1L;
		public final double fov;
		
		public FrustumRecord(double fov){
			this.fov = fov;
		}

		@Override
		public boolean equals(Object obj){
			return obj == this || obj instanceof FrustumRecord && ((FrustumRecord)obj).fov == fov;
		}

		@Override
		public boolean tolEquals(CameraRecord.IFrustumRecord record, double tol){
			return record == this || record instanceof FrustumRecord && theUtil.eq(fov, ((FrustumRecord)record).fov, tol);
		}

		@Override
		public CameraRecord.IFrustumRecord slerp(CameraRecord.IFrustumRecord record, double t){
			if(!(record instanceof FrustumRecord)){
				return this;
			}
			final FrustumRecord ofr = (FrustumRecord)record;
			
			return new FrustumRecord(theUtil.lerp(fov, ofr.fov, t));
		}
	}
}
