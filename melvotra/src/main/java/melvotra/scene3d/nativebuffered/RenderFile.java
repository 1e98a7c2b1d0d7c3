/*
 * Wraps a native render buffer that can render itself and write its image to a file. Every call
 * forwards to the native peer through Native.manager, named by a Methods constant. The static
 * block calls nb3dUtil.registerTypes() once, when the class is loaded. The filename lives only on
 * the native side.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Dimension;

import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;

public class RenderFile extends RenderBuffer {    
    static {
        nb3dUtil.registerTypes();
    }

    private enum Methods {
        writeFile,
        render,
        setFilename,
        getFilename
    }

    public RenderFile(IConcreteRenderSurface backingSurface)  {
        super(backingSurface);
    }
    
    protected RenderFile(Integer key, long cptr) {
        super(key,cptr);
    }

    /**
     * Null is sent as an empty string, and getFilename turns an empty string back into null, so a
     * null filename round-trips.
     */
    public void setFilename(String filename) {
        Native.manager.execMethod(RenderFile.class, this, Methods.setFilename,
                filename == null ? "" : filename);
    }
    
    public String getFilename() {
        String fn = Native.manager.exec(RenderFile.class, this, Methods.getFilename,
                ABufferedNativeStream::readString);
        return fn.isEmpty() ? null : fn;
    }

    @Override
    public Class resolveNativeClass() {
        return RenderFile.class;
    }

    @Override
    public void render(Viewport clippingVP) {        
        // The flush sends the render call out at once instead of leaving it in the buffer.
        Native.manager.execMethod(RenderFile.class, this, Methods.render, clippingVP);
        Native.manager.flush();
    }
    
    /**
     * A null viewport becomes the full buffer from getSize(); for example, a 640x480 buffer writes
     * Viewport(0,0,640,480). The flush afterwards sends the write out immediately.
     */
    public void writeFile(String filename, Viewport clippingVP) {
        if (clippingVP == null) {
            Dimension size = getSize();
            clippingVP = new Viewport(0,0,size.width,size.height);
        }
        Native.manager.execMethod(RenderFile.class, this, Methods.writeFile, filename, clippingVP);
        Native.manager.flush();
    }
    
    public void writeFile(String filename) {
        Dimension size = getSize();
        writeFile(filename, new Viewport(0, 0, size.width, size.height));
    }
}
