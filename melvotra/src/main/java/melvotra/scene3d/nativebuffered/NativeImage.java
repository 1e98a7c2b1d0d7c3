package melvotra.scene3d.nativebuffered;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import melvotra.image.IImage;
import melvotra.io.FileSystem;
import melvotra.io.IOUtil;
import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;
import melvotra.io.streamsrc.DecryptStreamSrc;
import melvotra.io.streamsrc.IFileSrc;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.util.Pair;

/**
 * native version of a {@link IImage}.<br><br>
 */
public class NativeImage extends ANativeObject {
    static final long serialVersionUID = 1L;
    
    private final IImage d_baseImage;
    
    private static final int method_setFilename = 1;
    
    /**
     * create native image from a base {@link IImage}
     */
    protected NativeImage(IImage baseImage) {
        d_baseImage = baseImage;
        // Flushes buffered commands so they reach the native side before setData runs there.
        Native.manager.flush(); //avoid out of order / late instantiation
        
        // Blocks until setData finishes, so the data is associated before setFilename is queued.
        Native.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                setData(baseImage);
            }
        });
        
        Native.manager.execMethod(NativeImage.class, this, method_setFilename, baseImage.getFilename());
    }
    
    protected NativeImage(Integer key, long cptr) {
        super(key, cptr);
        // Instances made from the native side have no base image; getBaseImage returns null for
        // them.
        d_baseImage = null; //never needed on native-side
    }
    
    @Override
    public Class resolveNativeClass() {
        return NativeImage.class;
    }
    
    public IImage getBaseImage() {
        return d_baseImage;
    }
    
    protected void setData(IImage image) {
        //determine if data needs to be transferred, or can directly be loaded from disk on native side
        IStreamSrc src = image.getSource();
        // A DecryptStreamSrc is unwrapped to its base source. The flag tells the native side the
        // content is encrypted.
        boolean supportEncrypted = false;
        if (src instanceof DecryptStreamSrc) {
            supportEncrypted = true;
            src = ((DecryptStreamSrc)src).getBaseSource();
        }
        
        if (src instanceof IFileSrc) {
            IFileSrc fs = (IFileSrc)src;
            // Only a FileSystem source is loaded by filename on the native side. Every other
            // source falls through to copying the bytes.
            if (fs.getFileSystem() instanceof FileSystem) { //supported
                associateFilename(getKey(), fs.getFilename(), supportEncrypted); //needed to support loading direct on backend from disk, instead of sending over image
                return;
            }
        }
        
        //did not have a FileSystem supported on native-side -- need to copy image data to native
        Pair<ByteBuffer, Boolean> result = null;
        // On IOException the error is only printed and no data is associated with this image.
        try {
            result = IOUtil.loadData(d_baseImage.getSource(), 0, true, ByteOrder.nativeOrder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (result != null) {
            // v1 is the loaded buffer; v2 is passed as the direct flag.
            associateBuffer(getKey(), result.v1, supportEncrypted, result.v2);
        }
    }
    
    private native void associateBuffer(int key, ByteBuffer buffer, boolean supportEncrypted, boolean direct);
    private native void associateFilename(int key, String filename, boolean supportEncrypted);
}
