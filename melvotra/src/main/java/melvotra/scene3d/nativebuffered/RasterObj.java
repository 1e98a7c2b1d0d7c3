/*
 * Proxy for a native raster object drawn on the canvas; every setter forwards a Methods constant
 * and its arguments through Native.manager. The constructor pushes defaults: no image, visible,
 * unselected, identity transform and white.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;

import javax.vecmath.Matrix4d;

import melvotra.geometry.GeomConstants;
import melvotra.io.nativexfer.Native;

/**
    A raster-based object to be drawn on the canvas
*/
public class RasterObj
	extends Object3D 
	implements IRenderable
{
private static enum Methods
{
	setImage,
	getImage,
	setColor,
	setSelected,
	setVisible,
	setTransform,
}

	static{
		// Runs once at class load, before any instance makes native calls.
		nb3dUtil.registerTypes();
	}


	public RasterObj()
    {
		super();
		setImage(null);
		setVisible(true);
		setSelected(false);
		setTransform(GeomConstants.IDENTITY4d);
		setColor(Color.WHITE);
    }
	
	@Override
	public Class resolveNativeClass(){
		return RasterObj.class;
	}
	
	/**
	 * All setters share this path, so each call is keyed by the enum constant.
	 */
	private void exec(Methods method, Object... args){
		Native.manager.execMethod(RasterObj.class, this, method, args);
	}
	
	public void setSelected(boolean selected){
		exec(Methods.setSelected, selected);
	}
	
	@Override
	public void setVisible(boolean visible){
		exec(Methods.setVisible, visible);
	}

	public void setImage(NativeImage image){
		exec(Methods.setImage, image);
	}

	public NativeImage getImage(){
		// Reads the image back from the native side and returns it as a NativeImage.
		return Native.manager.execGet(RasterObj.class, this, Methods.getImage, NativeImage.class);
	}

	public void setTransform(Matrix4d xform){
		exec(Methods.setTransform, xform);
	}

	public void setColor(Color color){
		exec(Methods.setColor, color);
	}
}
