package melvotra.scene3d.nativebuffered;

import melvotra.image.IImage;
import melvotra.io.nativexfer.Native;

/**
 * API for managing loading of nativeimages
 */
public class NativeImageMgr {
    private static final int method_registerResource = 0;
    private static final int method_unregisterResource1 = 1; //by key
    private static final int method_unregisterResource2 = 2; //by name
    private static final int method_getImage = 3;
    
    /**
     * takes ownership of the passed NativeImage
     */
    private static final void registerImage(NativeImage image) {
        Native.manager.execStaticMethod(NativeImageMgr.class, 
                method_registerResource, image.getBaseImage().getFilename(), image);
    }
    
    /** grab an existing NativeImage for the specified baseimage, or create one if necessary */
    public static final NativeImage getImage(IImage baseImage) {
        //check if resource is already loaded
        Native.manager.lockWriteBuffer(); //ensure thread-safe
        Native.manager.execStaticMethod(NativeImageMgr.class, 
                method_getImage, baseImage.getFilename());
        Native.manager.flush();
        NativeImage image = (NativeImage) Native.manager.read();
        Native.manager.unlockWriteBuffer();
        // Null means no image is registered under that filename, so one is created and registered.
        if (image == null) {
            image = new NativeImage(baseImage);
            registerImage(image);
        }
        return image;
    }
}
