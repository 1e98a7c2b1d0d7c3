package melvotra.scene3d.geom;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import melvotra.util.IPropertySet;
import melvotra.util.PropertySet;
import melvotra.util.theUtil;

/** Implementation of a material's attributes */
public class MatAttrs implements IMatAttrs, Serializable {
    static final long serialVersionUID = 1L;

    /* ---- Data -------------------------------- */
    private final PropertySet d_props;

    /* ---- Construction ------------------------ */
    public MatAttrs() { this( Collections.emptyList() ); }

    /** Creates the attributes for the given diffuse components */
    public MatAttrs( Color diffuseColor, Texture diffuseTex, double diffuseFade ) {
        // Normal, specular and options are left at their default values.
        this( diffuseColor, diffuseTex, diffuseFade, NORMAL.defVal );
        }

    public MatAttrs( Color diffuseColor, Texture diffuseTex, double diffuseFade, Texture normal ) {
        this( diffuseColor, diffuseTex, diffuseFade, SPECULAR_COLOR.defVal,
              SPECULAR_TEXTURE.defVal, SPECULAR_FADE.defVal, normal, OPTIONS.defVal );
        }

    /** Creates the attributes for the given material components */
    public MatAttrs( Color diffuseColor, Texture diffuseTex, double diffuseFade,
                     Color specColor, Texture specTex, double specFade,
                     Texture normal,
                     int options ) {
        // Expands into key/value pairs for the List constructor. Emissive, opacity, reflection and
        // bump are not passed.
        this( DIFFUSE_COLOR   , diffuseColor, DIFFUSE_TEXTURE, diffuseTex,
              DIFFUSE_FADE    , diffuseFade ,
              SPECULAR_COLOR  , specColor, SPECULAR_TEXTURE, specTex,
              SPECULAR_FADE   , specFade    ,
              NORMAL          , normal      ,

              OPTIONS         , options
              );
        }

    public MatAttrs(Object... props) { this( Arrays.asList(props) ); }

    /** Creates the instance from the given properties list, in the form:
     *   <pre><code>Prop<T> key0 T val0, Prop<T> key1, T val1, ...</code></pre> */
    public MatAttrs( List<Object> props ) {
        // Keys and values alternate, so the size must be even. With assertions off, an odd size
        // throws on the missing last value. A key that is not a Prop fails the cast.
        assert( props.size() % 2 == 0 );

        d_props = new PropertySet();
        for (int m = 0; m < props.size(); m += 2)
           d_props.setIfNotDefault( (IPropertySet.Prop<Object>)props.get(m+0), props.get(m+1) );
        }

    @Override
    public boolean equals( Object obj ) {
        if (obj == this) return true;
        if (!(obj instanceof IMatAttrs)) return false;

        IMatAttrs attrs = (IMatAttrs)obj;
        // Equal to any IMatAttrs that matches on every property in ALL, not only to a MatAttrs.
        // hashCode covers the same set.
        return compare( attrs, ALL );
        }


    public int hashCode() { return hash( ALL ); }

    /* ---- Access ------------------------------ */

    /** Not supported (immutable); throws UnsupportedOperationException */
    @Override public <T> void set( IPropertySet.Prop<T> prop, T val ) { throw new UnsupportedOperationException(); }
    @Override public <T> void remove( IPropertySet.Prop<T> prop )     { throw new UnsupportedOperationException(); }

    @Override
    public <T> T get( IPropertySet.Prop<T> prop ) {
        return d_props.get( prop );
        }

    /** Returns true if the given property is defined */
    @Override
    public <T> boolean isDefined( IPropertySet.Prop<T> prop ) {
        return d_props.isDefined( prop );
        }

    /** Returns a clone of these attributes with the given property added */
    public <T> MatAttrs apply( IPropertySet.Prop<T> prop, T val ) {

        // The copy merges into a fresh set, so this instance is never modified. The new value is
        // applied after the merge.
        MatAttrs result = new MatAttrs();

        result.d_props.merge( this.d_props, ALL );
        result.d_props.setIfNotDefault( prop, val );

        return result;
        }

    /** Returns a clone of these attributes with the given properties.
     * Properties are in the form:
     <pre><code>Prop<T> key0 T val0, Prop<T> key1, T val1, ...</code></pre> */
    public <T> MatAttrs apply(Object... props) {
        // Uses the same pairing as the List constructor. Pairs are applied in order, after the
        // merge of this instance's properties.
        assert( props.length % 2 == 0 );

        MatAttrs result = new MatAttrs();

        result.d_props.merge( this.d_props, ALL );
        for (int m = 0; m < props.length; m += 2)
           result.d_props.setIfNotDefault( (IPropertySet.Prop<Object>)props[m+0], props[m+1]);

        return result;
        }


    /** Returns a clone of these attributes with the given color property added */
    public <T> MatAttrs applyColor( MatChannel chnl, Color val ) {

        MatAttrs result = new MatAttrs();

        result.d_props.merge( this.d_props, ALL );
        // Only channels with a color property are handled. Any other channel, such as BUMP or
        // NORMAL, returns an unchanged copy.
        switch (chnl) {
            case DIFFUSE      : result.d_props.setIfNotDefault( DIFFUSE_COLOR      , val ); break;
            case EMISSIVE     : result.d_props.setIfNotDefault( EMISSIVE_COLOR     , val ); break;
            case OPACITY      : result.d_props.setIfNotDefault( OPACITY_COLOR      , val ); break;
            case REFLECTION   : result.d_props.setIfNotDefault( REFLECTION_COLOR   , val ); break;
            case SPECULAR     : result.d_props.setIfNotDefault( SPECULAR_COLOR     , val ); break;
            }

        return result;
        }

    /** Returns a clone of these attributes with the given fade property
     * (where applicable) added */
    public <T> MatAttrs applyFade( MatChannel chnl, double val ) {

        MatAttrs result = new MatAttrs();

        result.d_props.merge( this.d_props, ALL );
        // Only channels with a fade property are handled. BUMP and NORMAL return an unchanged
        // copy.
        switch (chnl) {
            case DIFFUSE      : result.d_props.setIfNotDefault( DIFFUSE_FADE    , val ); break;
            case EMISSIVE     : result.d_props.setIfNotDefault( EMISSIVE_FADE   , val ); break;
            case OPACITY      : result.d_props.setIfNotDefault( OPACITY_FADE    , val ); break;
            case REFLECTION   : result.d_props.setIfNotDefault( REFLECTION_FADE , val ); break;
            case SPECULAR     : result.d_props.setIfNotDefault( SPECULAR_FADE   , val ); break;
            }

        return result;
        }

    /** Returns a clone of these attributes with the given texture property
     * added */
    public <T> MatAttrs applyTexture( MatChannel chnl, Texture val ) {

        MatAttrs result = new MatAttrs();

        result.d_props.merge( this.d_props, ALL );
        // A channel not listed here returns an unchanged copy.
        switch (chnl) {
            case DIFFUSE      : result.d_props.setIfNotDefault( DIFFUSE_TEXTURE     , val ); break;
            case EMISSIVE     : result.d_props.setIfNotDefault( EMISSIVE_TEXTURE    , val ); break;
            case OPACITY      : result.d_props.setIfNotDefault( OPACITY_TEXTURE     , val ); break;
            case REFLECTION   : result.d_props.setIfNotDefault( REFLECTION_TEXTURE  , val ); break;
            case SPECULAR     : result.d_props.setIfNotDefault( SPECULAR_TEXTURE    , val ); break;
            case BUMP         : result.d_props.setIfNotDefault( BUMP                , val ); break;
            case NORMAL       : result.d_props.setIfNotDefault( NORMAL              , val ); break;
            }

        return result;
        }

    /**
     * A stream without d_props would leave the final field null. It is replaced with an empty set,
     * so get() and isDefined() still have a set to query.
     */
    private void readObject(ObjectInputStream in)
       throws IOException, ClassNotFoundException {

        in.defaultReadObject();

        // In case we are reading an older variant
        if (d_props == null) {
            try {
                theUtil.assignFinalField( this, MatAttrs.class, "d_props", new PropertySet() );
                }
            catch (Throwable t) { t.printStackTrace(); }
            }
        }

    /** Returns a clone of these attributes with the given color applied
     * to the diffuse channel, and its alpha to the opacity channel */
    public MatAttrs applyColorToDiffuseAndOpacity( Color col ) {

        // Moves the alpha out of the diffuse color into a gray opacity color. Example:
        // (255,0,0,128) gives diffuse (255,0,0) opaque and opacity (128,128,128). A null or opaque
        // color gives opacity (255,255,255).
        int alpha = 0xFF;
        if (col != null && col.getAlpha() != 0xFF) {
           alpha = col.getAlpha();
           // The three-argument Color constructor makes the diffuse color fully opaque.
           col = new Color( col.getRed(), col.getGreen(), col.getBlue() );
           }

        return apply( DIFFUSE_COLOR, col,
                      OPACITY_COLOR, new Color( alpha, alpha, alpha )
                      );
        }

    } // end of class 'MatAttrs'
