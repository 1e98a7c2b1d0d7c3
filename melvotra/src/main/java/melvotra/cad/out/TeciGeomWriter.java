/*
 * Serializes a set of display objects and background images into one binary file, and saves the
 * images they use as separate files beside it. writeVis writes a format version int, then
 * writeBGImages, then writeGeom, all through one DataOutputStream. writeGeom first walks every
 * primitive of every object to give each distinct material an integer id. It then writes all
 * materials through MatlWriter, which turns nested images into saved files plus their names. Last
 * it writes each object, where MatlRefWriter replaces every material reference with its id.
 */
package melvotra.cad.out;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.vecmath.Matrix4d;

import melvotra.geometry.objs.node.IGeomNode;
import melvotra.image.HashableImage;
import melvotra.image.IImage;
import melvotra.image.Image;
import melvotra.io.DataOutputProxy;
import melvotra.io.FileSystem;
import melvotra.io.IOUtil;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.Texture;
import melvotra.util.LinkedIdentityHashMap;

public class TeciGeomWriter {
	/**
	 * Format versions, where value() is the ordinal plus one, so inserting or reordering constants
	 * changes the numbers written; curr() is the last constant, V0004, which gives 4.
	 */
	public static enum Version {
		V0001,
		V0002,
		V0003,
		V0004,
		;
		static Version curr() { return values()[values().length-1]; }
		public int value() { return ordinal() + 1; }
	}
	
	/**
	 * Tessellation tolerances, handed unchanged to GeomWriter for each object's edges and faces.
	 */
	public static class Options {
		public final double displayEdgeError, displayFaceError;
		
		public Options(double displayEdgeError, double displayFaceError) {
			this.displayEdgeError = displayEdgeError;
			this.displayFaceError = displayFaceError;
		}
	}
	
	/**
	 * Each constant's ordinal is written as the object's type, so the declaration order is part of
	 * the file format.
	 */
	public static enum Type {
		FDS_OBST(true), FDS_VENT(true), FDS_MESH(true),
		GENERIC(false),
		;
		
		public final boolean fds;
		
		private Type(boolean fds) { this.fds = fds; }
	}
	
	public static interface IObject {
		public Type getType();
		public String getName();
		public DisplayGeom getDisplay();
		public Collection<Integer> getFDSRepIds();
	}
	
	public static class DefaultObj implements IObject {
		public final DisplayGeom geom;
		public final Type type;
		public final Collection<Integer> fdsRepIds;
		public final String name;
		
		public DefaultObj(Type type, String name, DisplayGeom geom, Collection<Integer> fdsRepIds) {
			this.geom = geom;
			this.type = type;
			this.fdsRepIds = fdsRepIds;
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public DisplayGeom getDisplay() {
			return geom;
		}

		@Override
		public Type getType() {
			return type;
		}

		@Override
		public Collection<Integer> getFDSRepIds() {
			return fdsRepIds;
		}
	}
	
	private static final Logger LOGGER = Logger.getLogger(TeciGeomWriter.class.getName());
	
	/**
	 * Creates or overwrites file, and writes image files into its parent directory. Any Throwable
	 * that is not an IOException, including runtime exceptions from the providers, is rethrown
	 * wrapped in an IOException, so callers handle one exception type.
	 */
	public static void writeVis(File file, Options options, Collection<? extends IObject> displays,
			Collection<? extends BGImage> bgImages) throws IOException {
		try (DataOutputStream output = new DataOutputStream(
				new BufferedOutputStream(new FileOutputStream(file)))) {
			//file version
			output.writeInt(Version.curr().value());
			//write background images
			writeBGImages(file, output, bgImages);
			//write geometry
			writeGeom(file, output, options, displays);
		} catch (IOException ex) {
			throw ex;
		} catch (Throwable t) {
			throw new IOException(t);
		}
	}

	/**
	 * Writes the image count, then one record per image: the saved image file name, the opacity,
	 * and the local-to-world matrix as 16 floats.
	 */
	private static void writeBGImages(File file, DataOutputStream output, Collection<? extends BGImage> bgImages)
			throws IOException {
		File outputDir = file.getParentFile();
		//Write image data
		output.writeInt(bgImages.size());
		for (BGImage bgImage : bgImages) {
			String imageName = writeImage(outputDir, bgImage.getName(), bgImage.getImage());
			Matrix4d iwXform = bgImage.getLWXform();
			
			writeString(output, imageName);
			output.writeFloat(bgImage.getOpacity());
			// Row-major order: element (row 0, col 3) is the fourth float written and (1, 0) is
			// the fifth.
			for (int row = 0; row < 4; ++row)
				for (int col = 0; col < 4; ++col)
					output.writeFloat((float) iwXform.getElement(row, col));
		}
	}
	
	private static void writeGeom(File outFile, DataOutputStream output, Options options,
			Collection<? extends IObject> objects) throws IOException {
		output.writeInt(GeomWriter.CURR_VERSION);
		//Gather materials
		Map<IMaterial, Integer> matIds = new LinkedIdentityHashMap<>();
		// Caches each object's DisplayGeom by identity, so getDisplay runs once per distinct
		// object and both passes below see the same geometry.
		Map<IObject, DisplayGeom> geoms = new IdentityHashMap<>();
		for (IObject object : objects) {
			DisplayGeom display = geoms.computeIfAbsent(object, IObject::getDisplay);
			IGeomNode node = display.node;
			IPropsSrc props = display.props;
			
			// This pass assigns material ids 0, 1, 2 and so on in order of first appearance,
			// matching materials by identity rather than equals. For example, primitives using
			// materials M, N, M yield M=0 and N=1. Null materials get no id and are later written
			// as -1.
			for (int i = 0, numPrims = node.getNumPrims(7); i < numPrims; ++i) {
				IPrimProps primProps = props.get(i);
				IMaterial mat = primProps.getMaterial();
				if (mat == null)
					continue;
				Integer id = matIds.get(mat);
				if (id == null) {
					id = matIds.size();
					matIds.put(mat, id);
				}
			}
		}
		
		File outDir = outFile.getParentFile();
		{//Write materials
			output.flush();
			final MatlWriter matlWriter = new MatlWriter(output, outDir);
			// The material table: a count, then each material serialized by GeomWriter, with
			// nested attributes, textures and images routed back through MatlWriter.writeObject.
			matlWriter.writeInt(matIds.size());
			for (IMaterial mat : matIds.keySet())
				GeomWriter.write(matlWriter, mat);
			matlWriter.flush();
		}
		// Pushes the material bytes out before the object section writes through a second proxy on
		// the same stream.
		output.flush();
		//Write objects
		final MatlRefWriter objOutput = new MatlRefWriter(output, matIds);
		// Object section: a count, then for each object its type ordinal, its UTF-8 name, the FDS
		// id count and ids, and its geometry.
		objOutput.writeInt(geoms.size());
		for (IObject obj : objects) {
			final DisplayGeom geom = geoms.computeIfAbsent(obj, IObject::getDisplay);
			
			objOutput.writeInt(obj.getType().ordinal());
			writeString(objOutput, obj.getName());
			Collection<Integer> fdsIds = obj.getFDSRepIds();
			objOutput.writeInt(fdsIds.size());
			for (int fdsRepId : fdsIds)
				objOutput.writeInt(fdsRepId);
			
			// Geometry is written through MatlRefWriter, so each primitive's material becomes its
			// integer id from matIds rather than a full copy.
			GeomWriter.write(objOutput, geom.node, geom.props, options.displayEdgeError, options.displayFaceError);
		}
		objOutput.flush();
	}
	
	/**
	 * Returns the file name, relative to outDir, that the image ends up under. The default name
	 * comes from the image's own filename, not from imgName; imgName is used only to build the
	 * alternate name.
	 */
	public static String writeImage(File outDir, String imgName, IImage img) {
		File imageFile = new File(img.getFilename());
		String imageName = imageFile.getName();
		File outputImageFile = new File(outDir, imageName);
		final int
				alpha = 0x1,
				saveOptions = alpha;
		// If no file has that name, the image is saved with the alpha flag. If a file exists and
		// holds an equal image, nothing is written and the plain name is returned.
		if (!outputImageFile.exists()) {
			LOGGER.log(Level.INFO, String.format("Saving image %s...", imageName));
			img.save(outputImageFile.getAbsolutePath(), saveOptions);
			LOGGER.log(Level.INFO, "Done");
		} else if (getWriteAlternateImage(img, outputImageFile)) {
			// The alternate name is built from imgName's hash and the image size: imgName "x"
			// (hash 120) for a 64x32 image gives "120-64x32.png".
			String imageNameAlt = String.format("%d-%dx%d.png", imgName.hashCode(), img.getWidth(), img.getHeight());
			outputImageFile = new File(outDir, imageNameAlt);
			LOGGER.log(Level.INFO, String.format("A file called \"%s\" already exists! Using alternate name \"%s\"%n",
					imageName, imageNameAlt));
			img.save(outputImageFile.getPath(), saveOptions);
			imageName = imageNameAlt;
		}
		return imageName;
	}

	/**
	 * Returns true when the existing file's image differs from img under HashableImage equality,
	 * or when the file cannot be loaded, so a write is attempted rather than reusing a file of
	 * unknown content.
	 */
	private static boolean getWriteAlternateImage(IImage img, File outputImageFile) {
		final String outPath = outputImageFile.getPath();
		final IStreamSrc src = FileSystem.INSTANCE.getStreamSrc(outPath, 3);
		try {
			final Image existing = Image.load(outPath, src);
			if (!new HashableImage(existing).equals(new HashableImage(img)))
				return true;
			LOGGER.log(Level.INFO, String.format("Image \"%s\" already exists and is equal. Write skipped.%n",
					outputImageFile.getName()));
			return false;
		} catch (IOException e) { //on exception, try to write out again anyway
			LOGGER.log(Level.SEVERE, e.toString(), e);
			return true;
		}
	}
	
	/**
	 * Adapts a DataOutput into an ObjectOutput so GeomWriter can emit object references. flush and
	 * close forward only when the wrapped output supports them; otherwise they do nothing.
	 */
	private static abstract class ObjectWriter extends DataOutputProxy implements ObjectOutput {
		public ObjectWriter(DataOutput out) {
			super(out);
		}
		
		@Override
		public void flush() throws IOException {
			if (getOutput() instanceof Flushable)
				((Flushable)getOutput()).flush();
		}
		
		@Override
		public void close() throws IOException {
			if (getOutput() instanceof Closeable)
				((Closeable)getOutput()).close();
		}
	}
	
	private static class MatlWriter extends ObjectWriter {
		private final File outDir;
		
		public MatlWriter(DataOutput out, File outDir) {
			super(out);
			this.outDir = outDir;
		}

		/**
		 * Each object is prefixed by a presence boolean, so a null writes just false. An IImage is
		 * saved via writeImage and replaced by its file name; any other type writes only the true
		 * flag.
		 */
		@Override
		public void writeObject(Object obj) throws IOException {
			writeBoolean(obj != null);
			if (obj == null)
				return;
			if (obj instanceof IMatAttrs)
				GeomWriter.write(this, (IMatAttrs)obj);
			else if (obj instanceof Texture)
				GeomWriter.write(this, (Texture)obj);
			else if (obj instanceof IImage) {
				IImage image = (IImage) obj;
				final String
						name = new File(image.getFilename()).getName(),
						imageLoc = writeImage(outDir, name, image);
				writeString(this.getOutput(), imageLoc);
			} else
				assert false;
		}
	}
	
	private static class MatlRefWriter extends ObjectWriter {
		private final Map<IMaterial, Integer> matIds;
		
		public MatlRefWriter(DataOutput out, Map<IMaterial, Integer> matIds) {
			super(out);
			this.matIds = matIds;
		}

		/**
		 * A material reference becomes the id assigned in writeGeom's first pass, or -1 for null.
		 * The material must have been gathered there, because an unknown one unboxes a null id and
		 * throws.
		 */
		@Override
		public void writeObject(Object obj) throws IOException {
			if (obj == null)
				writeInt(-1);
			else {
				assert obj instanceof IMaterial;
				IMaterial mat = (IMaterial) obj;
				Integer id = matIds.get(mat);
				assert id != null;
				writeInt(id);
			}
		}
	}
	
	/**
	 * Supplies one background image record to writeBGImages.
	 */
	public static interface BGImage {
		//Get the xform from local space to world rendering space
		public Matrix4d getLWXform();
		public float getOpacity();
		public String getName();
		public IImage getImage();
	}
	
	@SuppressWarnings("unused")
	private static void writeColor(DataOutput out, Color c) throws IOException {
		out.writeByte(c.getRed());
		out.writeByte(c.getGreen());
		out.writeByte(c.getBlue());
		out.writeByte(c.getAlpha());
	}
	
	/**
	 * Every string in the file goes through IOUtil's UTF-8 writer.
	 */
	private static void writeString(DataOutput out, String text) throws IOException {
		IOUtil.writeUTF8(out, text);
	}
}
