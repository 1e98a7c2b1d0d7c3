package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;

/**
 * A render panel that saves the current color and/or depth buffer contents
 * before its children render and restores them afterwards.
 */

public class QuickSaveRestoreLayer
	extends RenderPanel
{
	private static enum Methods
	{
		setColorEnabled,
		isColorEnabled,
		setDepthEnabled,
		isDepthEnabled,
	}
	
	public QuickSaveRestoreLayer(){
	}
	
	protected QuickSaveRestoreLayer(Integer key, long cptr){
		super(key, cptr);
	}
	
	@Override
	public Class resolveNativeClass(){
		return QuickSaveRestoreLayer.class;
	}
	
	/**
	 * Sets whether the color buffer contents are saved and restored.
	 * @param enabled
	 * 		True if the contents of the color buffer are to be saved
	 * 		and restored.
	 */
	public void setColorEnabled(boolean enabled){
		Native.manager.execMethod(QuickSaveRestoreLayer.class, this, Methods.setColorEnabled, enabled);
	}
	
	/**
	 * @return
	 * 		True if the content of the color buffer is to be saved.
	 */
	public boolean isColorEnabled(){
		return Native.manager.exec(QuickSaveRestoreLayer.class, this, Methods.isColorEnabled, ABufferedNativeStream::readBoolean).booleanValue();
	}
	
	/**
	 * Sets whether the depth buffer contents are saved and restored.
	 * @param enabled
	 * 		true if the contents of the depth buffer are to be saved
	 * 		and then restored when this and all children have finished
	 * 		rendering content.
	 */
	public void setDepthEnabled(boolean enabled){
		Native.manager.execMethod(QuickSaveRestoreLayer.class, this, Methods.setDepthEnabled, enabled);
	}
	
	public boolean isDepthEnabled(){
		return Native.manager.exec(QuickSaveRestoreLayer.class, this, Methods.isDepthEnabled, ABufferedNativeStream::readBoolean).booleanValue();
	}
}
