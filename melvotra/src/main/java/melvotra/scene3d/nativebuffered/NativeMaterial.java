/*
 * Wraps an IMatAttrs as a natively mirrored material. The constructor maps each texture image of
 * the material to a NativeImage before calling nativeConstructed. writeNativeData then serializes
 * the material with GeomWriter through a stream that swaps every IImage it meets for its mapped
 * NativeImage. update() rebuilds that map and marks the native copy dirty, so call it after the
 * material's textures change.
 */
package melvotra.scene3d.nativebuffered;

import java.io.IOException;
import java.util.Map;
import java.util.function.Function;

import melvotra.image.IImage;
import melvotra.io.nativexfer.ANativelyMirrored;
import melvotra.io.nativexfer.INativeStream;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.util.ListMap;

/**
 * native version of a {@link IMatAttrs}.<br><br>
 */
public class NativeMaterial extends ANativelyMirrored {
    private IMatAttrs d_material;
    
    /**
     * Keys are the distinct images found in the material's texture channels; writeNativeData reads
     * this map to replace each IImage with its native counterpart.
     */
    private Map<IImage, NativeImage> d_nimageMap;
    
    public NativeMaterial(IMatAttrs mat) {
        d_material = mat;
        
        d_nimageMap = new ListMap<IImage, NativeImage>();
        // Runs before nativeConstructed, so the map is already filled when that call is made.
        updateNativeImages();
        
        nativeConstructed(NativeMaterial.class);
    }
    
    protected NativeMaterial(Integer key, long cptr) {
        super(key, cptr);
    }
    
    @Override
    public Class resolveNativeClass() {
        return NativeMaterial.class;
    }
    
    public IMatAttrs getObject() {
        return d_material;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Equality goes by the wrapped material, so two wrappers around equal materials are equal;
        // hashCode XORs the same material hash with a constant, which keeps the two consistent.
        return obj == this || (obj instanceof NativeMaterial && ((NativeMaterial)obj).d_material.equals(d_material));
    }
    
    @Override
    public int hashCode() {
        return 0x33f8ffa ^ d_material.hashCode();
    }
    
    @Override
    public void writeNativeData(INativeStream writer) {
        NativeGeomWriterOutput nwriter = new NativeGeomWriterOutput(writer) {
            @Override
            public void writeObject(Object obj) throws IOException {
                // A texture is expanded by GeomWriter onto this same stream instead of being sent
                // as one object, so each object it writes passes through this override again.
                if (obj instanceof Texture) {
                    GeomWriter.write(this, (Texture)obj); //process fully
                    return;
                } else if (obj instanceof IImage) {
                    obj = d_nimageMap.get(obj);
                }
                super.writeObject(obj);
            }
        };
        
        try {
            GeomWriter.write(nwriter, d_material);
        } catch (IOException e) {
            e.printStackTrace();
            // With assertions enabled an IO failure is fatal; otherwise only the stack trace is
            // printed and writing stops.
            assert false;
        }
    }
    
    private void updateNativeImages() {
        d_nimageMap.clear();
        
        //grab any associated nativeImage, or request one be created if necessary
        Function<IImage, NativeImage> nimgGetter = (i)-> {
            return NativeImageMgr.getImage(i);
        };
        
        for(MatChannel chnl: MatChannel.values()) {
            Texture tex = d_material.getTexture(chnl);
            if (tex!=null && tex.image!=null) {
                // computeIfAbsent fetches an image used by several channels only once;
                // NativeImageMgr.getImage reuses the native image registered for that filename or
                // creates and registers a new one.
                d_nimageMap.computeIfAbsent(tex.image, nimgGetter);
            }
        }
    }
    
    public void update() {
        updateNativeImages();
        markNativeDirty();
    }
}
