/*
 * Wraps a native text-drawing object: each setter and getter hands a Methods constant and its
 * arguments to Native.manager, which runs the named operation on the native peer bound to this
 * instance. The public constructor pushes a full default state (face, color, size, padding,
 * leader, mode and render type), so a new renderer starts configured. The key/pointer constructor
 * wraps an existing peer and leaves its state alone. getDefaultFont resolves a font path that can
 * be opened from disk, copying the font out of a jar to a temporary file when needed and caching
 * that path.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Function;

import javax.vecmath.Matrix4d;

import melvotra.gui.Application;
import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;
import melvotra.io.nativexfer.NativeManager;

/**
 * Represents a scene object that renders text to a graphics context.
 */
public class TextRenderer extends Object3D implements IRenderable {

    static {
        // Registers the package's transferable types once, when the class loads, before any
        // instance is built or marshalled.
        nb3dUtil.registerTypes();
    }

    /**
     * Mode values passed unchanged through setMode; the public constructor selects MODE_2D.
     */
    public static final int MODE_2D = 0;
    public static final int MODE_3D = 1;

    /**
     * Render type values passed unchanged through setRenderType; the public constructor selects
     * RENDERTYPE_TEXTURE.
     */
    public static final int RENDERTYPE_PIXMAP = 0;
    public static final int RENDERTYPE_TEXTURE = 1;
    public static final int RENDERTYPE_BITMAP = 2;

    private static final String DEFAULT_FACE_NAME = "Code2003Miao.ttf";

    /**
     * Path of the temporary copy of the font taken from a jar; set on the first successful copy
     * and returned by later calls, so the font is copied once per run.
     */
    private static String s_extractedFontPath;

    public static String getDefaultFont() {
        // 尝试在应用资源目录下寻找
        File file = new File(Application.getApp().getResourceFile(DEFAULT_FACE_NAME));
        // A file in the application resource directory takes precedence over any copy on the
        // classpath.
        if (file.exists()) return file.getAbsolutePath();
        // 尝试从jar包或者classpath下寻找，注意字体文件在jar中的路径
        URL fonturl = TextRenderer.class.getResource("lib/"+DEFAULT_FACE_NAME);
        // With no classpath resource either, a relative path is returned as a last resort, left
        // for the reader of the path to resolve.
        if (fonturl == null) {
            return "lib/" + DEFAULT_FACE_NAME;
        }
        // A resource inside a jar has no file path of its own, so its bytes are copied into a
        // temporary .ttf file that can be opened by path.
        if ("jar".equals(fonturl.getProtocol())) {
            if (s_extractedFontPath != null) return s_extractedFontPath;
            try (InputStream in = fonturl.openStream()) {
                File tmp = File.createTempFile("font", ".ttf");
                // The temporary copy is removed when the JVM exits normally.
                tmp.deleteOnExit();
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                s_extractedFontPath = tmp.getAbsolutePath();
                return s_extractedFontPath;
            } catch (IOException exp) {
                // On a failed copy the cache stays null, so the next call tries the copy again.
                exp.printStackTrace();
                return "lib/" + DEFAULT_FACE_NAME;
            }
        }
        String ff = fonturl.getFile();
        file = null;
        try {
            // A file URL percent-encodes spaces and non-ASCII characters, e.g. a space appears as
            // %20; decoding restores a path the file system accepts.
            file = new File(java.net.URLDecoder.decode(ff, "UTF-8"));// urldecoder for chinese characters in path
            return file.getPath();
        } catch (UnsupportedEncodingException exp) {
            exp.printStackTrace();
        }
        return "lib/" + DEFAULT_FACE_NAME;
    }

    /**
     * Each constant is handed to Native.manager as the name of the operation to run on the native
     * peer.
     */
    private enum Methods {
        setRenderSurface, setCamera,
        setFace, setFontColor, setFontSize, setLeaderEnabled, isLeaderEnabled,
        setMode, getMode, setPadding, setRenderType, getRenderType, setTransform
    }

    public TextRenderer() {
        this.setFace(getDefaultFont());
        setFontColor(Color.BLACK);
        setFontSize(12);
        setPadding(new int[]{0, 0, 0, 0});
        setLeaderEnabled(false);
        setMode(MODE_2D);
        setRenderType(RENDERTYPE_TEXTURE);
    }

    protected TextRenderer(Integer key, long cptr) {
        super(key, cptr);
    }

    // binding to native
    @Override
    public Class resolveNativeClass() {
        return TextRenderer.class;
    }

    /**
     * Fire-and-forget call: sends the operation and its arguments and reads no reply.
     */
    private void exec(Methods method, Object... args) {
        Native.manager.execMethod(TextRenderer.class, this, method, args);
    }

    /**
     * Returns a reply that the manager decodes as an instance of retType.
     */
    private <T> T exec(Methods method, Class<T> retType, Object... args) {
        return Native.manager.execGet(TextRenderer.class, this, method, retType, args);
    }

    /**
     * Returns whatever the supplied function reads from the manager after the call, e.g. one int
     * or one boolean.
     */
    private <T> T exec(Methods method, Function<NativeManager, T> get, Object... args) {
        return Native.manager.exec(TextRenderer.class, this, method, get, args);
    }


    public void setGraphicsContext(IRenderSurface surface) {
        exec(Methods.setRenderSurface, surface);
    }

    public void setMode(int mode) {
        exec(Methods.setMode, mode);
    }

    public int getMode(int mode) {
        return exec(Methods.getMode, ABufferedNativeStream::readInt);
    }

    public void setRenderType(int type) {
        exec(Methods.setRenderType, type);
    }

    public int getRenderType() {
        return exec(Methods.getRenderType, ABufferedNativeStream::readInt);
    }

    /**
     * Sets the text transform; a null transform clears it.
     */
    public void setTransform(Matrix4d xform) {
        // The leading boolean tells the native side whether a matrix follows: {false} clears the
        // transform, {true, xform} sets it. The array is passed as the varargs array itself.
        Object[] args = (xform == null) ? new Object[]{false} : new Object[]{true, xform};
        exec(Methods.setTransform, args);
    }

    public void setLeaderEnabled(boolean enabled) {
        exec(Methods.setLeaderEnabled, enabled);
    }

    public boolean isLeaderEnabled() {
        return exec(Methods.isLeaderEnabled, ABufferedNativeStream::readBoolean);
    }

    public void setFace(String face) {
        exec(Methods.setFace, face);
    }

    public void setFontColor(Color c) {
        exec(Methods.setFontColor, c);
    }

    public void setFontSize(float size) {
        exec(Methods.setFontSize, size);
    }

    public void setCamera(Camera c) {
        exec(Methods.setCamera, c);
    }

    /**
     * text padding
     */
    public void setPadding(int[] padding) {
        // The array is sent as given; the public constructor sends four zeros.
        exec(Methods.setPadding, padding);
    }
}
