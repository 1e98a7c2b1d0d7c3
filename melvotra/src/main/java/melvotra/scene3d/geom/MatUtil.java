package melvotra.scene3d.geom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import melvotra.image.HashableImage;
import melvotra.image.IImage;
import melvotra.util.IPropertySet;
import melvotra.util.Pair;
import melvotra.util.TypedProp;
import melvotra.util.theUtil;

/** Miscellaneous material utilities */
public class MatUtil {

    /** Returns true if the given material attributes define a color or texture for the given channel */
    public static boolean isSupported( IMatAttrs mat, MatChannel chnl ) {
        return mat.getColor( chnl ) != null || mat.getTexture( chnl ) != null;
        }

    /** Returns all the channels supported (have a color and/or texture) by the given material attributes */
    public static MatChannel[] getSupportedChannels( IMatAttrs mat ) {

        List<MatChannel> sChannels = new ArrayList<>( MatChannel.values().length );

        // The result keeps the enum declaration order.
        for (MatChannel chnl : MatChannel.values()) {
            if (isSupported( mat, chnl ))
               sChannels.add( chnl );
            }

        return sChannels.toArray( new MatChannel[ sChannels.size() ] );
        }

    public static Pair<Color,Texture> getChannel( IMatAttrs mat, MatChannel chnl ) {
        return new Pair<>( mat.getColor( chnl ), mat.getTexture( chnl ) );
        }

    /** Returns a list of all the UV sets used by the given material attributes */
    public static Set<String> getUVSets( IMatAttrs mat ) {
        // The LinkedHashSet drops duplicate UV set names and keeps them in the order the channels
        // are visited.
        Set<String> uvSets = new LinkedHashSet<>();

        for (MatChannel chnl : MatChannel.values()) {
            Texture tex = mat.getTexture( chnl );
            if (tex != null) uvSets.add( tex.uvSet );
            }

        return uvSets;
        }

    /** Returns a (possibly) new instance with the images of all textures converted to
     * HashableImage */
    public static IMatAttrs makeImagesHashable( IMatAttrs attrs ) {
        // Any texture marks the result as modified, even one whose image is already hashable. A
        // textured material therefore always comes back as a new MatAttrs.
        boolean modified = false;

        List<Object> props = new ArrayList<>();
        for (IPropertySet.Prop prop : IMatAttrs.ALL) {
            // Every property in ALL is copied as a key/value pair, with whatever get() returns for
            // it.
            props.add( prop );

            Object val = attrs.get( prop );

            if (val instanceof Texture) {
                val = makeImageHashable( (Texture)val );
                modified = true;
                }
            props.add( val );
            }

        if (!modified) return attrs;
        return new MatAttrs( theUtil.toArray( props, Object.class ) );
        }

    public static Texture makeImageHashable( Texture t ) {
        // An already hashable image keeps the same Texture instance.
        if (t.image instanceof HashableImage) return t;
        return t.apply( new HashableImage( t.image ) );
        }

    /** Creates a new Prop suitable for a texture */
    public static IMatAttrs.MatProp<Texture> newTexProp( Object key, String xmlKey ) {
        TypedProp<String> xmlFNProp    = new TypedProp<>( xmlKey               , String .class );
        TypedProp<String> xmlUVSetProp = new TypedProp<>( xmlKey+".uvSet"      , "uvset" );

        return new IMatAttrs.MatProp<Texture>( key, null,
              (tp,imgSaver,tex) -> {
                  // Nothing is written when there is no image or the saver returns no file name.
                  if (tex != null && tex.image != null) {
                      String fn = imgSaver.apply( tex.image );
                      if (fn != null) {
                          tp.set( xmlFNProp, fn );
                          tp.set( xmlUVSetProp, tex.uvSet );
                          }
                      }
                  },
                (tp,imgLoader)    -> {
                    String name  = tp.get( xmlFNProp    );
                    String uvSet = tp.get( xmlUVSetProp );

                    // Map the legacy uvSet name to the default one
                    if (uvSet.equals( "teciuv0x193fa" ))
                        uvSet = "uvset";

                    // A missing or empty file name, or an image the loader cannot supply, yields
                    // no texture.
                    if (name == null || name.isEmpty( )) return null;
                    IImage img = imgLoader.apply( name );
                    if (img == null) return null;
                    return Texture.repeated( img, uvSet );
                    }
                );
        }

    /** Creates a new Prop suitable for a color; a null color is not stored */
    public static IMatAttrs.MatProp<Color> newColorProp( Object key, String xmlKey, Color defVal ) {
        TypedProp<Integer> xmlProp   = new TypedProp<>( xmlKey, Integer.class );

        return new IMatAttrs.MatProp<Color>( key, defVal,
              (tp,imgSaver,color) -> {
                  // A null color writes nothing, so loading falls back to defVal.
                  if (color != null) tp.set( xmlProp, encodeARGB( color ) );
                  },
                (tp,imgLoader)    -> {
                    Integer colorARGB = tp.get( xmlProp );
                    if (colorARGB == null) return defVal;
                    return new Color( colorARGB, true );   // Supports alpha channel in color
                    }
                );
        }

    /** Creates a new Prop suitable for most types */
    public static <T> IMatAttrs.MatProp<T> newProp( Object key, String xmlKey, T defVal ) {
        return newProp( key, new TypedProp<>( xmlKey, defVal ) );
        }

    /** Creates a new Prop suitable for most types */
    public static <T> IMatAttrs.MatProp<T> newProp( Object key, String xmlKey, Class<T> type ) {
        return newProp( key, new TypedProp<>( xmlKey, type ) );
        }

    private static <T> IMatAttrs.MatProp<T> newProp( Object key, TypedProp<T> xmlProp ) {

        // Values are stored and read through the same TypedProp, with no conversion in between.
        return new IMatAttrs.MatProp<T>( key, xmlProp.defVal,
                (tp,imgSaver,val) -> tp.set( xmlProp, val ),
                (tp,imgLoader)    -> tp.get( xmlProp )
                );
        }

    /** Encodes the given Color as an ARGB int */
    private static int encodeARGB( Color color ) {

        final int r = color.getRed   ();
        final int g = color.getGreen ();
        final int b = color.getBlue  ();
        // Example: (r,g,b,a) = (255,128,0,64) gives 0x40FF8000. Alpha fills the top byte, so any
        // alpha of 128 or more makes the int negative. Color(int, true) reads it back unchanged.
        final int a = color.getAlpha ();

        // Encode as ARGB, or compatible with Color(int, true)
        final int rgba = (a << 24) & 0xFF000000 |
                         (r << 16) & 0x00FF0000 |
                         (g << 8 ) & 0x0000FF00 |
                         (b << 0 ) & 0x000000FF;

        return rgba;
        }

    } // end of class 'MatUtil'
