package melvotra.gui.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.jscience.physics.units.Unit;
import org.junit.jupiter.api.Test;

import melvotra.gui.GuiTestUtil;
import melvotra.gui.guiSliderVal;
import melvotra.scene3d.nativebuffered.VideoCompressors;
import melvotra.video.IVideoCompressor;
import melvotra.video.IVideoCompressors;

/** The video export dialog on the renderer stand-in's compressors. */
public class VideoCompressorDlgTest {

    @Test
    public void settingsReachTheCompressor() throws Exception {
        List<IVideoCompressor> compressors = new VideoCompressors().getCompressors(IVideoCompressors.Type.VIDEO);
        IVideoCompressor mjpeg = compressors.stream()
            .filter(c -> c.get(IVideoCompressor.DESCRIPTION).startsWith("Motion JPEG")).findFirst().get();
        assertTrue(mjpeg.isSupported(IVideoCompressor.QUALITY));

        IVideoCompressor saved = GuiTestUtil.edt(() -> {
            VideoCompressorDlg dlg = new VideoCompressorDlg(null, "Export Video", IVideoCompressors.Type.VIDEO, compressors, true);
            dlg.load(mjpeg);
            GuiTestUtil.find(dlg, guiSliderVal.class, s -> true).setValue(.4f);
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
        boolean[] valid = GuiTestUtil.edt(() -> {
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
