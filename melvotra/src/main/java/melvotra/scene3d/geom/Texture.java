package melvotra.scene3d.geom;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

import melvotra.image.IImage;
import melvotra.util.IPropertySet;
import melvotra.util.theUtil;

/**
 * Encapsulates textures mapped onto faces. Textures consist of a texture image,
 * a mode, a wrapping mode, and the name of a UV set.
 *
 * @see IImage
 */
public class Texture implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Flag to indicate that the image referenced by this texture should be
     * cached when this texture is written to an
     * {@link java.io.ObjectOutputStream} that is an {@link IPropertySet}. By
     * default is set to {@code false}.
     *
     * @see IPropertySet
     */
    public static final IPropertySet.Prop<Boolean> PROP_CACHE_IN_STREAM
            = new IPropertySet.Prop<>("Texture.CACHE_IN_STREAM", false);

    /**
     * Default name for UV result set.
     */
    public static final String DEFAULT_UVSET_NAME = "uvset";

    /**
     * Specifies how the lighting model handles texture colors.
     */
    public static enum Mode {
        MODULATE, REPLACE, DECAL, BLEND
    }

    /**
     * Specifies how fragments with texture coordinates outside [0,1] are
     * shaded.
     */
    public static enum Wrap {
        CLAMP(true),
        CLAMP_TO_EDGE(false),
        REPEAT(false);

        /**
         * Only CLAMP needs a border color; equals and hashCode ignore borderColor for the other
         * modes.
         */
        public boolean requiresBorderColor;

        Wrap(boolean requiresBorderColor) {
            this.requiresBorderColor = requiresBorderColor;
        }
    }
    public final IImage image;
    public final Mode mode;
    public final Wrap wrap;
    public final Color borderColor; // null unless needed
    public final String uvSet;

    /**
     * Creates a new texture.
     *
     * @param image image from which texels are drawn
     * @param mode mode for applying texels to surfaces
     * @param wrap wrapping mode for texels at the edge of {@code image}
     * @param borderColor color to which texture coordinates outside the image
     * are set when {@code wrap == CLAMP}; ignored for other wrap modes.
     * @param uvSet name of UV set that stores UV coordinates
     */
    public Texture(IImage image, Mode mode, Wrap wrap, Color borderColor, String uvSet) {
        // The constructor checks these only when assertions are enabled. Deserialized instances
        // never run it, so readObject maps the literal uvSet name to DEFAULT_UVSET_NAME instead.
        assert !wrap.requiresBorderColor || borderColor != null;
        assert !Objects.equals(uvSet, "teciuv0x193fa"); // special case for earlier type of uv set
        this.mode = mode;
        this.image = image;
        this.wrap = wrap;
        this.borderColor = borderColor;
        this.uvSet = uvSet;
    }

    /**
     * Creates a texture that is clamped to the edge of its associated image.
     *
     * @param image image from which texels are drawn
     * @param mode mode for applying texels to surfaces
     * @param uvSet name of UV set that stores UV coordinates
     * @return new Texture instance
     */
    public static Texture clampedToEdge(IImage image, Mode mode, String uvSet) {
        return new Texture(image, mode, Wrap.CLAMP_TO_EDGE, null, uvSet);
    }

    /**
     * Creates a texture that is clamped to the edge of its associated image,
     * using MODULATE mode.
     *
     * @param image image from which texels are drawn
     * @param uvSet name of UV set that stores UV coordinates
     * @return new Texture instance
     * @see #clampedToEdge(melvotra.image.IImage, melvotra.scene3d.geom.Texture.Mode,
     * java.lang.String)
     */
    public static Texture clampedToEdge(IImage image, String uvSet) {
        return clampedToEdge(image, Mode.MODULATE, uvSet);
    }

    /**
     * Creates a texture that is clamped to a color outside its associated
     * image.
     *
     * @param image image from which texels are drawn
     * @param mode mode for applying texels to surfaces
     * @param borderColor material color outside texel bounds
     * @param uvSet name of UV set that stores UV coordinates
     * @return new Texture instance
     */
    public static Texture clampedToBorder(IImage image, Mode mode, Color borderColor, String uvSet) {
        return new Texture(image, mode, Wrap.CLAMP, borderColor, uvSet);
    }

    /**
     * Creates a texture that is clamped to a color outside its associated
     * image, using MODULATE mode.
     *
     * @param image image from which texels are drawn
     * @param borderColor material color outside texel bounds
     * @param uvSet name of UV set that stores UV coordinates
     * @return new Texture instance
     * @see #clampedToBorder(melvotra.image.IImage,
     * melvotra.scene3d.geom.Texture.Mode, java.awt.Color, java.lang.String)
     */
    public static Texture clampedToBorder(IImage image, Color borderColor, String uvSet) {
        return clampedToBorder(image, Mode.MODULATE, borderColor, uvSet);
    }

    /**
     * Creates a texture that is repeated infinitely in all directions across the
     * face.
     *
     * @param image image from which texels are drawn
     * @param mode mode for applying texels to surfaces
     * @param uvSet name of UV set that stores UV coordinates
     * @return new Texture instance
     */
    public static Texture repeated(IImage image, Mode mode, String uvSet) {
        return new Texture(image, mode, Wrap.REPEAT, null, uvSet);
    }

    /**
     * Creates a texture that is repeated infinitely in all directions across
     * the face, using MODULATE mode.
     *
     * @param image image from which texels are drawn
     * @param uvSet name of UV set that stores UV coordinates
     * @return new Texture instance
     * @see #repeated(melvotra.image.IImage, melvotra.scene3d.geom.Texture.Mode,
     * java.lang.String)
     */
    public static Texture repeated(IImage image, String uvSet) {
        return repeated(image, Mode.MODULATE, uvSet);
    }

    /**
     * Returns a new {@code Texture} that references {@code image} but is
     * configured identically to this one.
     *
     * @param image image for new {@code Texture}
     * @return new {@code Texture}
     */
    public Texture apply(IImage image) {
        // Returns this only when the image is the same reference; an equal but distinct image
        // still yields a new Texture.
        if (image == this.image) {
            return this;
        } else {
            return new Texture(image, mode, wrap, borderColor, uvSet);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // image must not be null, since its equals is called directly. Border colors are compared
        // only when the wrap mode uses them.
        return (obj == this) || (obj instanceof Texture)
                && (mode == ((Texture) obj).mode)
                && (wrap == ((Texture) obj).wrap)
                && borderColorsEqual(this, ((Texture) obj))
                && image.equals(((Texture) obj).image)
                && Objects.equals(uvSet, ((Texture) obj).uvSet);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with the border color contributing 0 when the wrap mode
        // ignores it, so equal textures hash equally.
        return 107099379 + image.hashCode() + mode.hashCode()
                + wrap.hashCode() + borderColorHash(this)
                + Objects.hashCode(uvSet);
    }

    private static boolean borderColorsEqual(Texture tex1, Texture tex2) {
        return !tex1.wrap.requiresBorderColor || theUtil.equal(tex1.borderColor, tex2.borderColor);
    }

    private static int borderColorHash(Texture tex) {
        return !tex.wrap.requiresBorderColor
                ? 0 : theUtil.hashCode(tex.borderColor);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // readObject reads the fields in this exact order and relies on the version to know
        // whether uvSet follows the image.
        final int version = 1;
        oos.writeInt(version);
        oos.writeObject(mode);
        oos.writeObject(wrap);
        oos.writeObject(borderColor);
        // The image is cached only when the stream itself is an IPropertySet with
        // PROP_CACHE_IN_STREAM set. Other streams write the image as held.
        boolean cacheImage = oos instanceof IPropertySet
                && ((IPropertySet) oos).get(PROP_CACHE_IN_STREAM);
        IImage img = cacheImage ? image.cacheImage() : image;
        oos.writeObject(img);
        oos.writeObject(uvSet);
    }

    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
        int version = ois.readInt();
        // The fields are final, so they are set through theUtil.assignFinalField instead of plain
        // assignment.
        try {
            theUtil.assignFinalField(this, Texture.class, "mode", ois.readObject());
            theUtil.assignFinalField(this, Texture.class, "wrap", ois.readObject());
            theUtil.assignFinalField(this, Texture.class, "borderColor", ois.readObject());
            theUtil.assignFinalField(this, Texture.class, "image", ois.readObject());
            // A stream whose version is below 1 has no uvSet entry, so the default name is used.
            Object uvSet = version >= 1 ? ois.readObject() : DEFAULT_UVSET_NAME;
            if (Objects.equals(uvSet, "teciuv0x193fa")) {
                uvSet = DEFAULT_UVSET_NAME; // special case for earlier type of uv set
            }
            theUtil.assignFinalField(this, Texture.class, "uvSet", uvSet);
        } catch (IllegalAccessException e) {
            // Reflection failures surface as IOException to fit the readObject signature.
            throw new IOException(e.getCause());
        } catch (NoSuchFieldException e) {
            throw new IOException(e.getCause());
        }
    }
}
