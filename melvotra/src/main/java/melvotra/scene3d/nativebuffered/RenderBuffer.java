package melvotra.scene3d.nativebuffered;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import melvotra.io.nativexfer.Native;

/**
 * Pretends to be a rendering surface, stores a bytebuffer of pixels
 * representing the result of the last call to render.
 * 
 * Inserting an instance of this class is a simple way to 
 * copy the contents of a canvas element to a ByteBuffer.
 */

public class RenderBuffer
extends VirtualRenderSurface
{
/**
 * Method id passed to execMethod for render.
 */
private static final int method_render = 0;

	static{
		// Runs once when the class loads, before any instance exists.
		nb3dUtil.registerTypes();
	}
	
	public RenderBuffer(IConcreteRenderSurface backingSurface){
		super(backingSurface);
	}
	
	protected RenderBuffer(Integer key, long cptr){
		super(key, cptr);
	}
	
	@Override
	public Class resolveNativeClass(){
		return RenderBuffer.class;
	}

	private native ByteBuffer getBuffer(final int cptr);
	
	public ByteBuffer getBuffer(){
		// Flush first so queued execMethod calls, such as render, are sent before the buffer is
		// read.
		Native.manager.flush();
		return Native.invokeAndWait(new Callable<ByteBuffer>(){
			@Override
			public ByteBuffer call()
			throws Exception
			{
				return getBuffer(getKey().intValue());
			}
		});
	}
	
	private native void setBuffer(final int cptr, final ByteBuffer buffer, final int pitch);
	
	public void setBuffer(final ByteBuffer buffer, final int pitch){
		// Flush first so queued calls are sent before the buffer is replaced.
		Native.manager.flush();
		Native.invokeAndWait(new Runnable(){
			@Override
			public void run(){
				setBuffer(getKey().intValue(), buffer, pitch);
			}
		});
	}
	
	@Override
	public void render(Viewport clippingVP){
		Native.manager.execMethod(RenderBuffer.class, this, method_render, new Object[]{clippingVP});
		// Sends the render call at once instead of leaving it queued.
		Native.manager.flush();
	}
}
