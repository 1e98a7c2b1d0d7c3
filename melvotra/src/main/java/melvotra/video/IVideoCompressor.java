package melvotra.video;

import java.awt.Component;

import melvotra.units.UnitDouble;
import melvotra.util.RProp;
import melvotra.util.RWProp;

/** A video compressor (codec) with its settings; the keys are those of the native renderer. */
public interface IVideoCompressor {
    public static final RProp<String> DESCRIPTION = new RProp<>(0, String.class);
    public static final RWProp<UnitDouble> QUALITY = new RWProp<>(1, UnitDouble.class);
    public static final RWProp<UnitDouble> DATARATE = new RWProp<>(2, UnitDouble.class);
    public static final RWProp<Integer> KEYFRAME_INTERVAL = new RWProp<>(3, Integer.class);

    <T> T get(RProp<T> prop);

    <T> void set(RWProp<T> prop, T value);

    <T> T getDefault(RWProp<T> prop);

    <T> boolean isSupported(RWProp<T> prop);

    boolean hasPropsDlg(Component parent);

    void showPropsDlg(Component parent);

    boolean hasAboutDlg(Component parent);

    void showAboutDlg(Component parent);
}
