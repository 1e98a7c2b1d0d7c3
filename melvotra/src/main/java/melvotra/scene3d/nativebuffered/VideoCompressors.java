/*
 * Asks the native side for the available codecs of one Type and returns them as a list of
 * VideoCompressor proxies.
 */
package melvotra.scene3d.nativebuffered;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;
import melvotra.io.nativexfer.NativeManager;
import melvotra.video.IVideoCompressor;
import melvotra.video.IVideoCompressors;

public class VideoCompressors extends ANativeObject implements IVideoCompressors {
    private enum Methods {
        getCompressors
    }

    @Override
    public Class resolveNativeClass() {
        return VideoCompressors.class;
    }

    private <T> T exec(Methods method, Function<NativeManager, T> get, Object... args) {
        return Native.manager.exec(VideoCompressors.class, this, method, get, args);
    }

    @Override
    public List<IVideoCompressor> getCompressors(Type type) {
        return exec(Methods.getCompressors, m -> {
            // The reply is a count followed by that many compressor objects. Type is sent by
            // ordinal, so reordering its constants changes what is requested. Arrays.asList yields
            // a fixed-size list, and add or remove on it throws.
            int count = m.readInt();
            return Arrays.asList(m.readArray(VideoCompressor[].class, count));
        }, type.ordinal());
    }
}
