package melvotra.scene3d.nativebuffered;

import melvotra.util.IPropertySet;

/**
 * this is a {@link ISceneRenderOptions} which applies the same sets/removes 
 * to all {@link ISceneRenderOptions} it tracks, and returns values obtained from 
 * the first {@link ISceneRenderOptions} it tracks (or its own default values if untracked).<br><br>
 */
public class MultiSceneRenderOptions implements ISceneRenderOptions {
    
    private final ISceneRenderOptions[] d_options;
    
    public MultiSceneRenderOptions(ISceneRenderOptions... options) {
        // Keeps the caller's array itself; getOptions returns that same array.
        d_options = options;
    }
    
    public ISceneRenderOptions[] getOptions() {return d_options;}
    
    @Override
    public <T> void set(IPropertySet.Prop<T> prop, T val) {
        for (ISceneRenderOptions sro: d_options) {
            sro.set(prop, val);
        }
    }
    
    @Override
    public <T> void remove(IPropertySet.Prop<T> prop) {
        for (ISceneRenderOptions sro: d_options) {
            sro.remove(prop);
        }
    }
    
    @Override
    public <T> T get(IPropertySet.Prop<T> prop) {
        // With nothing tracked, get gives the property's default and isDefined gives false.
        if (d_options.length==0) {
            return prop.defVal;
        }
        
        // Reads only the first entry. Sets and removes go to every entry, so all tracked options
        // receive the same writes.
        return d_options[0].get(prop);
    }
    
    @Override
    public <T> boolean isDefined(IPropertySet.Prop<T> prop) {
        if (d_options.length==0) {
            return false;
        }
        
        return d_options[0].isDefined(prop);
    }
}
