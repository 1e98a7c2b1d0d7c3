/*
 * Moves colors, 4x4 matrices, 2-, 3- and 4-component tuples, viewports, dimensions and
 * axis-aligned boxes through an INativeStream, and registerTypes hands these writers and readers
 * to NativeManager by class. Each reader consumes values in exactly the order its writer emits
 * them, and no type tag is written, so a writer and its reader must always change together. The
 * file also renders a list of panels into one CPU-side RGB buffer and saves it as an image. It
 * also picks the first concrete render surface from a collection, which is the kind of surface
 * takeScreenshot needs.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Tuple4d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import melvotra.geometry.AABox;
import melvotra.io.nativexfer.INativeStream;
import melvotra.io.nativexfer.NativeManager;

/**
 * Util methods for native buffered 3d.
 */
public class nb3dUtil {
    /**
     * Writers are registered on the supertypes Tuple2d, Tuple3d and Tuple4d, while readers are
     * registered on the concrete Point and Vector classes. A point and a vector therefore share
     * one wire layout, and the reader that is looked up decides which one is rebuilt. Color is
     * written through writeFloats rather than a write overload.
     */
    public static void registerTypes() {
        NativeManager.registerWriter(Color.class, nb3dUtil::writeFloats);
        NativeManager.registerReader(Color.class, nb3dUtil::readColor);
        
        NativeManager.registerWriter(Matrix4d.class, nb3dUtil::write);
        NativeManager.registerReader(Matrix4d.class, nb3dUtil::readMatrix);
        
        NativeManager.registerWriter(Tuple2d.class, nb3dUtil::write);
        NativeManager.registerReader(Point2d.class, nb3dUtil::readP2d);
        NativeManager.registerReader(Vector2d.class, nb3dUtil::readV2d);
        
        NativeManager.registerWriter(Tuple3d.class, nb3dUtil::write);
        NativeManager.registerReader(Point3d.class, nb3dUtil::readP3d);
        NativeManager.registerReader(Vector3d.class, nb3dUtil::readV3d);
        
        NativeManager.registerWriter(Tuple4d.class, nb3dUtil::write);
        NativeManager.registerReader(Point4d.class, nb3dUtil::readP4d);
        NativeManager.registerReader(Vector4d.class, nb3dUtil::readV4d);
        
        NativeManager.registerWriter(Viewport.class, nb3dUtil::write);
        NativeManager.registerReader(Viewport.class, nb3dUtil::readViewport);
        
        NativeManager.registerWriter(Dimension.class, nb3dUtil::write);
        NativeManager.registerReader(Dimension.class, nb3dUtil::readDimension);

        NativeManager.registerWriter(AABox.class, nb3dUtil::write);
        NativeManager.registerReader(AABox.class, nb3dUtil::readAABox);
    }
    
    /**
     * The layout is two ints, width then height.
     */
    public static void write(INativeStream writer, Dimension d) {
        writer.writeInt(d.width);
        writer.writeInt(d.height);
    }
    
    public static Dimension readDimension(INativeStream reader) {
        // Java evaluates constructor arguments left to right, so the first int read becomes the
        // width, matching write.
        return new Dimension(reader.readInt(), reader.readInt());
    }
    
    /**
     * The layout is six doubles: the min corner x, y, z, then the max corner x, y, z. readAABox
     * passes them in that order to the six-argument constructor.
     */
    public static void write(INativeStream writer, AABox b) {
        writer.writeDouble(b.getMinX());
        writer.writeDouble(b.getMinY());
        writer.writeDouble(b.getMinZ());
        writer.writeDouble(b.getMaxX());
        writer.writeDouble(b.getMaxY());
        writer.writeDouble(b.getMaxZ());
    }
    
    public static AABox readAABox(INativeStream reader) {
        return new AABox(reader.readDouble(), reader.readDouble(), reader.readDouble(),
                         reader.readDouble(), reader.readDouble(), reader.readDouble());
    }
    
    /**
     * The layout is four ints in the order x, y, w, h.
     */
    public static void write(INativeStream writer, Viewport vp) {
        writer.writeInt(vp.x());
        writer.writeInt(vp.y());
        writer.writeInt(vp.w());
        writer.writeInt(vp.h());
    }
    
    public static Viewport readViewport(INativeStream reader) {
        return new Viewport(reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt());
    }
    
    /**
     * The layout is sixteen doubles in row-major order, m00 to m03 first. Matrix4d's
     * sixteen-argument constructor in readMatrix takes them back in the same order.
     */
    public static void write(INativeStream writer, Matrix4d mat) {
        writer.writeDoubles(mat.m00, mat.m01, mat.m02, mat.m03,
                            mat.m10, mat.m11, mat.m12, mat.m13,
                            mat.m20, mat.m21, mat.m22, mat.m23,
                            mat.m30, mat.m31, mat.m32, mat.m33);
    }
    
    public static Matrix4d readMatrix(INativeStream reader) {
        return new Matrix4d(reader.readDouble(), reader.readDouble(), reader.readDouble(), reader.readDouble(),
                            reader.readDouble(), reader.readDouble(), reader.readDouble(), reader.readDouble(),
                            reader.readDouble(), reader.readDouble(), reader.readDouble(), reader.readDouble(),
                            reader.readDouble(), reader.readDouble(), reader.readDouble(), reader.readDouble());
    }
    
    /**
     * Four floats are read as red, green, blue and alpha, each of which the float Color
     * constructor requires to lie in 0..1.
     */
    public static Color readColor(INativeStream reader) {
        return new Color(reader.readFloat(), reader.readFloat(), reader.readFloat(), 
                reader.readFloat());
    }
    
    /**
     * Allocates a new four-element array on every call; the three-argument form lets a caller
     * reuse one.
     */
    public static void writeFloats(INativeStream writer, Color color) {
        writeFloats(writer, color, new float[4]);
    }
    
    /**
     * getComponents fills tempArr with the color's components followed by alpha. The whole array
     * is then written, so readColor only lines up when tempArr holds exactly four floats.
     */
    public static void writeFloats(INativeStream writer, Color color, float[] tempArr) {
        color.getComponents(tempArr);
        writer.writeFloats(tempArr);
    }
    
    /**
     * Writes x then y; Point2d and Vector2d produce identical bytes.
     */
    public static void write(INativeStream writer, Tuple2d p) {
        writer.writeDouble(p.x);
        writer.writeDouble(p.y);
    }
    
    public static Point2d readP2d(INativeStream reader) {
        return new Point2d(reader.readDouble(), reader.readDouble());
    }
    
    public static Vector2d readV2d(INativeStream reader) {
        return new Vector2d(reader.readDouble(), reader.readDouble());
    }
    
    public static void write(INativeStream writer, Tuple3d p) {
        writer.writeDouble(p.x);
        writer.writeDouble(p.y);
        writer.writeDouble(p.z);
    }
    
    public static Point3d readP3d(INativeStream reader) {
        return new Point3d(reader.readDouble(), reader.readDouble(), reader.readDouble());
    }
    
    public static Vector3d readV3d(INativeStream reader) {
        return new Vector3d(reader.readDouble(), reader.readDouble(), reader.readDouble());
    }
    
    /**
     * Writes x, y, z, w, which readP4d and readV4d consume in the same order.
     */
    public static void write(INativeStream writer, Tuple4d p) {
        writer.writeDouble(p.x);
        writer.writeDouble(p.y);
        writer.writeDouble(p.z);
        writer.writeDouble(p.w);
    }
    
    public static Point4d readP4d(INativeStream reader) {
        return new Point4d(reader.readDouble(), reader.readDouble(), reader.readDouble(),
                reader.readDouble());
    }
    
    public static Vector4d readV4d(INativeStream reader) {
        return new Vector4d(reader.readDouble(), reader.readDouble(), reader.readDouble(),
                reader.readDouble());
    }
    
    /**
     * Grab a screenshot from a native buffered surface.
     * 
     * @param filename screenshot filename. File type determined by extension (e.g,. "foo.jpg")
     * @param width output image width in pixels
     * @param height output image height in pixels
     * @param fillColor fill color/background when the output image aspect ratio differs from the
     *        render surface
     * @param renderSurface the render surface to copy from.
     * @param layouts the list of layouts to draw
     * @param layoutBounds the 2D rectangles in *world* coordinates that the layouts lie in.
     *        e.g., this would be a regular array of tile rectangles
     * @return true if the screenshot succeeded, false on invalid inputs.
     * @throws IOException if writing the image file fails
     */
    public static boolean takeScreenshot(String filename, int width, int height, Color fillColor,
            IConcreteRenderSurface renderSurface, List<? extends RenderPanel> layouts,
            List<Rectangle> layoutBounds) throws IOException {
        // Each layout needs exactly one world rectangle, so mismatched lists return false before
        // anything is rendered or written.
        if (layouts.size() != layoutBounds.size()) return false;
        // The text after the last dot becomes the ImageIO format name, so "shot.png" gives "png".
        // A name without a dot returns false.
        int extix = filename.lastIndexOf('.');
        if (extix == -1) return false;
        String ext= filename.substring(extix + 1); 
        // The union starts from an empty rectangle at the origin, so bounds always contains (0,0).
        // The offsets below use each rectangle's min X directly because of this.
        Rectangle bounds = new Rectangle();
        for (int i = 0; i < layouts.size(); i++) {
            Rectangle rect = layoutBounds.get(i);
            bounds.add(rect);
        }
        
        // render into a cpu-side RGB buffer
        int pitch = width * 3;
        // Each pixel takes three bytes and rows have no padding, so 640x480 gives a pitch of 1920
        // and 921,600 bytes.
        int numBytes = pitch * height;
        ByteBuffer buffer = ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
        
        // With a null fillColor, bytes that no layout covers keep the zero value a new direct
        // buffer starts with, which is black.
        if (fillColor != null) {
            for (int i = 0; i < numBytes; i += 3) {
                buffer.put((byte)fillColor.getRed());
                buffer.put((byte)fillColor.getGreen());
                buffer.put((byte)fillColor.getBlue());
            }
            // The fill loop left the position at the end, so it is rewound before the absolute
            // positioning done per layout.
            buffer.position(0);
        }
        
        // One RenderBuffer is reused for every layout; each pass replaces its root panel, size and
        // target slice.
        RenderBuffer rb = new RenderBuffer(renderSurface);
            
        for (int i = 0; i < layouts.size(); i++) {
            RenderPanel layout = layouts.get(i);
            Rectangle lbounds = layoutBounds.get(i);
            
            // World sizes are scaled to output pixels. With bounds 200x100, output 400x200 and a
            // layout at (100,0) sized 100x100, newWidth is 200, newHeight is 200, x is 200 and y
            // is (100-100)/100*200 = 0.
            double newWidth = lbounds.getWidth() / bounds.getWidth() * width;
            double newHeight = lbounds.getHeight() / bounds.getHeight() * height;
            double x = lbounds.getMinX() / bounds.getWidth() * width;
            // y is measured up from the bottom of bounds, so buffer row 0 is the bottom of the
            // world; the copy loop below flips it.
            double y = (bounds.getHeight() - lbounds.getMaxY()) / bounds.getHeight() * height;
            rb.setRootPanel(layout);
            rb.setSize((int)newWidth, (int)newHeight);
            // Offsets are truncated to whole pixels. In the example, y 0 and x 200 give byte
            // offset 600. The slice starts at that pixel, and pitch lets the renderer step down
            // whole output rows.
            buffer.position((int)y * pitch + (int)x * 3);
            rb.setBuffer(buffer.slice(), pitch);
            rb.render();
        }

        // The position was left at the last layout's offset, so it is reset before reading the
        // pixels in order.
        buffer.position(0);
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int r = buffer.get() & 0xff;
                int g = buffer.get() & 0xff;
                int b = buffer.get() & 0xff;
                // Packs an opaque ARGB value, which is the form setRGB expects.
                int data = 0xff000000 | (r << 16) | (g << 8) | b;
                // Flips vertically: buffer row 0 lands on image row height-1.
                bi.setRGB(col, height - row - 1, data);
            }
        }
        // A failure to write the file propagates as IOException.
        ImageIO.write(bi, ext, new File(filename));
        return true;
    }
    
    /**
     * Find the first concrete render surface given a collection of surfaces.
     *
     * @param surfaces the candidate render surfaces.
     * @return the first found surface if any, otherwise null.
     */
    public static IConcreteRenderSurface findRenderSurface(
            Collection<? extends IRenderSurface> surfaces) {
        // The collection's iteration order decides which match wins; the first match ends the
        // search.
        for (IRenderSurface surf : surfaces) {
            if (surf instanceof IConcreteRenderSurface) {
                return (IConcreteRenderSurface)surf;
            } else if (surf instanceof VirtualRenderSurface) {
                // A virtual surface with no backing surface is skipped and the search continues.
                IConcreteRenderSurface cs = ((VirtualRenderSurface)surf).getBackingSurface();
                if (cs != null) return cs;
            }
        }
        return null;
    }
}
