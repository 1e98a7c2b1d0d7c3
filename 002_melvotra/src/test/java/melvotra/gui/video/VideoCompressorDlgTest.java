package melvotra.gui.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.jscience.physics.units.Unit;
import org.junit.jupiter.api.Test;

import melvotra.gui.guiSliderVal;
import melvotra.scene3d.nativebuffered.VideoCompressors;
import melvotra.video.IVideoCompressor;
import melvotra.video.IVideoCompressors;

/** The video export dialog on the renderer stand-in's compressors. */
public class VideoCompressorDlgTest {

    private static <T> T edt(java.util.concurrent.Callable<T> c) throws Exception {
        AtomicReference<T> res = new AtomicReference<>();
        AtomicReference<Exception> err = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                res.set(c.call());
            } catch (Exception e) {
                err.set(e);
            }
        });
        if (err.get() != null) {
            throw err.get();
        }
        return res.get();
    }

    private static <T extends Component> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T found = find(c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsReachTheCompressor() throws Exception {
        List<IVideoCompressor> compressors = new VideoCompressors().getCompressors(IVideoCompressors.Type.VIDEO);
        IVideoCompressor mjpeg = compressors.stream()
            .filter(c -> c.get(IVideoCompressor.DESCRIPTION).startsWith("Motion JPEG")).findFirst().get();
        assertTrue(mjpeg.isSupported(IVideoCompressor.QUALITY));

        IVideoCompressor saved = edt(() -> {
            VideoCompressorDlg dlg = new VideoCompressorDlg(null, "Export Video", IVideoCompressors.Type.VIDEO, compressors, true);
            dlg.load(mjpeg);
            find(dlg, guiSliderVal.class).setValue(.4f);
            IVideoCompressor c = dlg.save();
            dlg.dispose();
            return c;
        });

        assertSame(mjpeg, saved);
        assertEquals(.4, mjpeg.get(IVideoCompressor.QUALITY).get(Unit.ONE), 1e-6);
        assertEquals(15, mjpeg.get(IVideoCompressor.KEYFRAME_INTERVAL).intValue());
    }

    @Test
    public void noCompressorSelectedIsRefusedWhenOneIsRequired() throws Exception {
        List<IVideoCompressor> compressors = new VideoCompressors().getCompressors(IVideoCompressors.Type.VIDEO);
        boolean[] valid = edt(() -> {
            VideoCompressorDlg none = new VideoCompressorDlg(null, "t", IVideoCompressors.Type.VIDEO, Collections.emptyList(), true);
            VideoCompressorDlg optional = new VideoCompressorDlg(null, "t", IVideoCompressors.Type.VIDEO, Collections.emptyList(), false);
            VideoCompressorDlg some = new VideoCompressorDlg(null, "t", IVideoCompressors.Type.VIDEO, compressors, true);
            boolean[] r = { none.validateData(false, false), optional.validateData(false, false), some.validateData(false, false) };
            none.dispose();
            optional.dispose();
            some.dispose();
            return r;
        });
        assertFalse(valid[0], "a required compressor is missing");
        assertTrue(valid[1]);
        assertTrue(valid[2], "the first compressor is preselected");
    }
}
