/*
 * Defines a material as a fixed set of typed properties: a color, texture and fade for each
 * lighting channel, plus bump, normal, shininess and an integer of option bits. Each property
 * carries its own functions for reading from and writing to TeciProps. The channel accessors map a
 * MatChannel to its matching property, and return null or 1 where a channel has no color or fade.
 * load() reads every property in ALL into a MatAttrs and converts data written before V001; save()
 * writes the current version number and then each property.
 */
package melvotra.scene3d.geom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import melvotra.TeciIO;
import melvotra.image.IImage;
import melvotra.util.IPropertySet;
import melvotra.util.TeciProps;
import melvotra.util.TriConsumer;
import melvotra.util.TypedProp;

/** represents all of the attributes of a material
 */
public interface IMatAttrs extends IPropertySet {
	
	/**
	 * curr() is always the last declared constant, so a version appended at the end becomes
	 * current. parse() maps any ordinal past the end to V000.
	 */
	public enum XmlVersion {V000, V001;
		public static XmlVersion curr() { return values()[values().length-1]; }
		public static XmlVersion parse(int val) { if (val >= values().length) return V000; return values()[val]; }
	};
	
	/**
	 * The version is stored under its own key, apart from the properties in ALL. load() reads it
	 * to decide whether older data must be converted.
	 */
	public static final TypedProp<Integer> PROP_XML_VERSION = new TypedProp<>("mat.version", XmlVersion.V000.ordinal()); 
	
	public static final MatProp<Texture> 
		BUMP = MatUtil.newTexProp(0, "bump.tex");
	public static final MatProp<Double>
		BUMP_SCALE = MatUtil.newProp(1, "bump.scale", 1.0);
		
	public static final MatProp<Color>
		AMBIENT_COLOR = MatUtil.newColorProp(2, "ambient.color", new Color(0.2f, 0.2f, 0.2f));
	public static final MatProp<Texture>
		AMBIENT_TEXTURE = MatUtil.newTexProp(3, "ambient.tex");
	public static final MatProp<Double>
		AMBIENT_FADE = MatUtil.newProp(4, "ambient.fade", 1.0);
		
	public static final MatProp<Color>
		DIFFUSE_COLOR = MatUtil.newColorProp(5, "diffuse.color", Color.WHITE);
	public static final MatProp<Texture>
		DIFFUSE_TEXTURE = MatUtil.newTexProp(6, "diffuse.tex");
	public static final MatProp<Double>
		DIFFUSE_FADE = MatUtil.newProp(7, "diffuse.fade", 1.0);
		
	public static final MatProp<Color>
		EMISSIVE_COLOR = MatUtil.newColorProp(8, "emissive.color", Color.BLACK);
	public static final MatProp<Texture>
		EMISSIVE_TEXTURE = MatUtil.newTexProp(9, "emissive.tex");
	public static final MatProp<Double>
		EMISSIVE_FADE = MatUtil.newProp(10, "emissive.fade", 1.0);
		
	public static final MatProp<Texture>
		NORMAL = MatUtil.newTexProp(11, "normal.tex");
		
	public static final MatProp<Color>
		OPACITY_COLOR = MatUtil.newColorProp(12, "opacity.color", Color.WHITE);
	public static final MatProp<Texture>
		OPACITY_TEXTURE = MatUtil.newTexProp(13, "opacity.tex");
	public static final MatProp<Double>
		OPACITY_FADE = MatUtil.newProp(14, "opacity.fade", 1.0);
		
	public static final MatProp<Color>
		REFLECTION_COLOR = MatUtil.newColorProp(15, "reflection.color", Color.BLACK);
	public static final MatProp<Texture>
		REFLECTION_TEXTURE = MatUtil.newTexProp(16, "reflection.tex");
	public static final MatProp<Double>
		REFLECTION_FADE = MatUtil.newProp(17, "reflection.fade", 1.0);
		
	public static final MatProp<Color>
		SPECULAR_COLOR = MatUtil.newColorProp(18, "specular.color", Color.BLACK);
	public static final MatProp<Texture>
		SPECULAR_TEXTURE = MatUtil.newTexProp(19, "specular.tex");
	public static final MatProp<Double>
		SPECULAR_FADE = MatUtil.newProp(20, "specular.fade", 1.0),
		
		SHININESS = MatUtil.newProp(21, "shininess", 0.0);
	
	public static final MatProp<Integer>
	
		OPTIONS = MatUtil.newProp(22, "options", 0);
	/**
	 * load() and save() iterate only this list, so a property missing from it is never read or
	 * written. It holds 23 properties.
	 */
	public static final List<MatProp<?>> ALL = Arrays.asList(BUMP, BUMP_SCALE,
			AMBIENT_COLOR, AMBIENT_TEXTURE, AMBIENT_FADE,
			DIFFUSE_COLOR, DIFFUSE_TEXTURE, DIFFUSE_FADE,
			EMISSIVE_COLOR, EMISSIVE_TEXTURE, EMISSIVE_FADE,
			NORMAL, 
			OPACITY_COLOR, OPACITY_TEXTURE, OPACITY_FADE,
			REFLECTION_COLOR, REFLECTION_TEXTURE, REFLECTION_FADE,
			SPECULAR_COLOR, SPECULAR_TEXTURE, SPECULAR_FADE,
			SHININESS, OPTIONS);
	
	/**
	 * A bit flag to test against getOptions(); its value is 2.
	 */
	public static final int OPT_ONESIDED = (1 << 1);

	
	/**
	 * The trailing return covers any MatChannel constant that has no case here.
	 */
	public default Texture getTexture(MatChannel chnl) {
		switch (chnl) {
		case AMBIENT: return get(AMBIENT_TEXTURE);
		case BUMP: return get(BUMP);
		case DIFFUSE: return get(DIFFUSE_TEXTURE);
		case EMISSIVE: return get(EMISSIVE_TEXTURE);
		case NORMAL: return get(NORMAL);
		case OPACITY: return get(OPACITY_TEXTURE);
		case REFLECTION: return get(REFLECTION_TEXTURE);
		case SPECULAR: return get(SPECULAR_TEXTURE);
		}
		return null;
	}

	public default Color getColor(MatChannel chnl) {
		switch (chnl) {
		case AMBIENT: return get(AMBIENT_COLOR);
		case BUMP: return null;
		case DIFFUSE: return get(DIFFUSE_COLOR);
		case EMISSIVE: return get(EMISSIVE_COLOR);
		case NORMAL: return null;
		case OPACITY: return get(OPACITY_COLOR);
		case REFLECTION: return get(REFLECTION_COLOR);
		case SPECULAR: return get(SPECULAR_COLOR);
		}
		return null;
	}
	
	public default double getFade(MatChannel chnl) {
		switch (chnl) {
		case AMBIENT: return get(AMBIENT_FADE);
		case BUMP: return 1;
		case DIFFUSE: return get(DIFFUSE_FADE);
		case EMISSIVE: return get(EMISSIVE_FADE);
		case NORMAL: return 1;
		case OPACITY: return get(OPACITY_FADE);
		case REFLECTION: return get(REFLECTION_FADE);
		case SPECULAR: return get(SPECULAR_FADE);
		}
		return 1;
	}
	
	public default int getOptions() {return get(OPTIONS);}
	
	/**
	 * vals alternates each property with its loaded value, and that pair list is what the MatAttrs
	 * constructor receives. Anything whose version ordinal is below V001 is then passed through
	 * TeciIO.resolvePre16MatAttrs.
	 */
	static IMatAttrs load(TeciProps props, Function<String, IImage> imgLoader) {
		List<Object> vals = new ArrayList<>();
		for (MatProp prop : ALL) {
			vals.add(prop);
			vals.add(prop.load(props, imgLoader));
		}
		XmlVersion ver = XmlVersion.parse(props.getInt(PROP_XML_VERSION));
		MatAttrs result = new MatAttrs(vals);
		if (ver.ordinal() < XmlVersion.V001.ordinal()) result = TeciIO.resolvePre16MatAttrs(result);
		return result;
	}
	
	default void save(TeciProps props, Function<IImage, String> imgSaver) {
		props.setIfNotDefault(PROP_XML_VERSION, XmlVersion.curr().ordinal());
		for (MatProp prop : ALL) {
			prop.save(props, imgSaver, get(prop));
		}
	}

	default Set<String> getUVSets() {
		return MatUtil.getUVSets(this);
	}
	
	/**
	 * Couples a property key and its default with the two functions that move its value to and
	 * from TeciProps. load and save only delegate to these functions and pass the image loader or
	 * saver through.
	 */
	class MatProp<T> extends IPropertySet.Prop<T> {
		
		public final TriConsumer<TeciProps, Function<IImage, String>, T> xmlSaver;
		public final BiFunction<TeciProps, Function<String, IImage>, T> xmlLoader;
		
		public MatProp(Object key, T defVal, TriConsumer<TeciProps, Function<IImage, String>, T> xmlSaver,
				BiFunction<TeciProps, Function<String, IImage>, T> xmlLoader ) {
			super(key, defVal);
			this.xmlSaver = xmlSaver;
			this.xmlLoader = xmlLoader;
		}
		
		public T load(TeciProps props, Function<String, IImage> imgLoader) {
			return xmlLoader.apply(props, imgLoader);
		}
		
		public void save(TeciProps props, Function<IImage, String> imgSaver, T val) {
			xmlSaver.accept(props, imgSaver, val);
		}
	}
	
	/** combines the diffuse alpha with the red channel of the opacity color
	 */
	default int getAlphaFromDiffuseAndOpacity() {
		Color d = getColor(MatChannel.DIFFUSE);
		Color o = getColor(MatChannel.OPACITY);
		// Scales the diffuse alpha by the opacity red channel, read as a fraction of 255. For
		// example, alpha 200 with red 128 gives 200*128/255 = 100 after integer division.
		return d.getAlpha()*o.getRed()/255;
	}
	
	default Color getDiffuseColorWithOpacity() {
		Color c = getColor(MatChannel.DIFFUSE);
		// A null diffuse color is returned as is, before the opacity color is read.
		if (c == null) return c;
		Color opac = getColor(MatChannel.OPACITY);
		int a = c.getAlpha()*opac.getRed()/255;
		// When the opacity red is 255, a equals the original alpha, so the same Color object is
		// returned and no new one is built.
		if (a == c.getAlpha()) return c;
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
	}
}
