/*
 * Proxies a native video codec as an IVideoCompressor. The dialog methods first look up the native
 * window handle of the given AWT component, and they return false or do nothing when there is
 * none; otherwise they send the handle with the request. get, set and getDefault send the
 * property's Integer key. They convert DATARATE and QUALITY between the UnitDouble values used in
 * Java and the plain int or double exchanged with the native side. Any other property is read
 * using its declared type.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Component;
import java.util.function.Function;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;
import melvotra.io.nativexfer.NativeManager;
import melvotra.units.UnitDouble;
import melvotra.util.RProp;
import melvotra.util.RWProp;
import melvotra.util.Win32Native;
import melvotra.video.IVideoCompressor;

public class VideoCompressor extends ANativeObject implements IVideoCompressor {
    private enum Methods {
        get, set, isSupported, getDefault, hasPropsDlg, showPropsDlg, hasAboutDlg, showAboutDlg
    }

    /**
     * Wraps an existing native peer by key and pointer; with no public constructor,
     * VideoCompressors obtains instances by reading them from a native reply.
     */
    protected VideoCompressor(Integer key, long cptr) {
        super(key, cptr);
    }

    // binding to native
    @Override
    public Class resolveNativeClass() {
        return VideoCompressor.class;
    }

    private <T> T exec(Methods method, Function<NativeManager, T> get, Object... args) {
        return Native.manager.exec(VideoCompressor.class, this, method, get, args);
    }

    private void exec(Methods method, Object... args) {
        Native.manager.execMethod(VideoCompressor.class, this, method, args);
    }

    // methods

    /**
     * 是否有设置对话框
     */
    @Override
    public boolean hasPropsDlg(Component parent) {
        // A zero handle means no native window was found for the component, so false is returned
        // without any native call.
        long hwnd = Win32Native.findHwnd(parent);
        if (hwnd == 0) return false;
        return exec(Methods.hasPropsDlg, ABufferedNativeStream::readBoolean, hwnd);
    }

    /**
     * 弹出设置对话框
     */
    @Override
    public void showPropsDlg(Component parent) {
        long hwnd = Win32Native.findHwnd(parent);
        // Without a window handle there is nothing to parent the dialog to, so the call is
        // skipped.
        if (hwnd == 0) return;
        exec(Methods.showPropsDlg, hwnd);
    }

    /**
     * 是否有关于信息对话框
     */
    @Override
    public boolean hasAboutDlg(Component parent) {
        long hwnd = Win32Native.findHwnd(parent);
        if (hwnd == 0) return false;
        return exec(Methods.hasAboutDlg, ABufferedNativeStream::readBoolean, hwnd);
    }

    /**
     * 弹出关于信息对话框
     */
    @Override
    public void showAboutDlg(Component parent) {
        long hwnd = Win32Native.findHwnd(parent);
        if (hwnd == 0) return;
        exec(Methods.showAboutDlg, hwnd);
    }

    /**
     * Data rate travels as whole bits per second and quality as a plain dimensionless number.
     */
    private final static Unit DATARATE_UNIT = SI.BIT.divide(SI.SECOND);
    private final static Unit QUALITY_UNIT = Unit.ONE;

    @Override
    public <T> T get(RProp<T> prop) {
        if (prop == DATARATE) {
            // The native int is taken as bits per second, e.g. 8000 becomes a UnitDouble of 8000
            // bit/s.
            Integer v = exec(Methods.get, ABufferedNativeStream::readInt, (Integer) prop.key);
            return (T) new UnitDouble(v, DATARATE_UNIT);
        } else if (prop == QUALITY) {
            Double v = exec(Methods.get, ABufferedNativeStream::readDouble, (Integer) prop.key);
            return (T) new UnitDouble(v, QUALITY_UNIT);
        } else {
            // Other properties are decoded by the manager according to the property's declared
            // type.
            return exec(Methods.get, m -> m.read(prop.type), (Integer) prop.key);
        }
    }

    @Override
    public <T> void set(RWProp<T> prop, T value) {
        Object v;
        if (prop == DATARATE) {
            // Converted to bits per second and truncated toward zero by the int cast, e.g. 1.5
            // kbit/s sends 1500 and 1.9 bit/s sends 1.
            v = (int) ((UnitDouble) value).get(DATARATE_UNIT);
        } else if (prop == QUALITY) {
            // Quality is sent as a double with no rounding.
            v = ((UnitDouble) value).get(QUALITY_UNIT);
        } else {
            v = value;
        }
        exec(Methods.set, (Integer) prop.key, v);
    }

    @Override
    public <T> T getDefault(RWProp<T> prop) {
        if (prop == DATARATE) {
            // Same conversion as get, but reads the codec's default instead of its current value.
            Integer v = exec(Methods.getDefault, ABufferedNativeStream::readInt, (Integer) prop.key);
            return (T) new UnitDouble(v, DATARATE_UNIT);
        } else if (prop == QUALITY) {
            Double v = exec(Methods.getDefault, ABufferedNativeStream::readDouble, (Integer) prop.key);
            return (T) new UnitDouble(v, QUALITY_UNIT);
        } else {
            return exec(Methods.getDefault, m -> m.read(prop.type), (Integer) prop.key);
        }
    }

    @Override
    public <T> boolean isSupported(RWProp<T> prop) {
        // The reply is a single boolean for the property's key.
        return exec(Methods.isSupported, ABufferedNativeStream::readBoolean, (Integer) prop.key);
    }

}
