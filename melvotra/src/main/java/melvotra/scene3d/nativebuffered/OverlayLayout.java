package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;

/**
 * FLAG_* values are separate bits (1, 2, 4, 8, 16), so they combine with |; FLAG_ANCHOR_TOP |
 * FLAG_ANCHOR_LEFT is 10.
 */
public class OverlayLayout
extends ANativeObject
implements ILayoutManager
{
	/**
	 * Indicates that this surface must maintain its aspect
	 * ratio when resizing.
	 */
	public static final int FLAG_FIXED_RATIO = 1;
	
	/**
	 * Indicates that this surface maintains its vertical
	 * offset from the top of the containing surface.
	 */
	public static final int FLAG_ANCHOR_TOP = FLAG_FIXED_RATIO << 1;
	
	/**
	 * Same as FLAG_ANCHOR_TOP but anchors the bottom.
	 */
	public static final int FLAG_ANCHOR_BOTTOM = FLAG_FIXED_RATIO << 2;
	
	/**
	 * Same as FLAG_ANCHOR_TOP but applies to the
	 * horizontal coordinates of this surface
	 */
	public static final int FLAG_ANCHOR_LEFT = FLAG_FIXED_RATIO << 3;
	
	/**
	 * Same as FLAG_ANCHOR_BOTTOM but applies to the
	 * horizontal coordinates of this surface
	 */
	public static final int FLAG_ANCHOR_RIGHT = FLAG_FIXED_RATIO << 4;
	
	
	/**
	 * Each constant's ordinal is the method id passed to execMethod, so reordering or inserting
	 * constants changes which native method runs.
	 */
	private static enum Methods
	{
		add,
		remove,
		clear,
	}
	
	public OverlayLayout(){}
	
	protected OverlayLayout(Integer key, long cptr){
		super(key, cptr);
	}
	
	@Override
	public Class resolveNativeClass(){
		return OverlayLayout.class;
	}
	
	public void add(IRenderComponent comp){
		// Adds with no flags at full width and height.
		add(comp, 0);
	}
	
	/**
	 * Adds the supplied component to this layout with
	 * the supplied flags at full width and height.
	 * @param comp
	 * 		The component to add
	 * @param flags
	 * 		The flags to associate with this surface, one or more of FLAG_*
	 */
	public void add(IRenderComponent comp, int flags){
		add(comp, flags, 1f, 1f);
	}
	
	/**
	 * Adds the supplied component to this layout with
	 * the supplied parameters.
	 * @param comp
	 * 		The component to add
	 * @param flags
	 * 		The flags to associate with this surface, one or more of FLAG_*
	 * @param fw
	 * 		The initial width of this component as a screen fraction 
	 * 		in the range [0 - 1]. 0 means 0 pixels, 1 means full screen width.
	 * @param fh
	 * 		Like fw, this is the initial height as a screen fraction 
	 * 		in the range [0 - 1].
	 */
	public void add(IRenderComponent comp, int flags, float fw, float fh){
		Native.manager.execMethod(OverlayLayout.class, this, Methods.add.ordinal(), comp, flags, fw, fh);
	}
	
	public void remove(IRenderComponent comp){
		Native.manager.execMethod(OverlayLayout.class, this, Methods.remove.ordinal(), comp);
	}
	
	public void clear(){
		// An explicit empty array sends no arguments to the native call.
		Native.manager.execMethod(OverlayLayout.class, this, Methods.clear.ordinal(), new Object[0]);
	}
}
