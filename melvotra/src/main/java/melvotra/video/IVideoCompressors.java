package melvotra.video;

import java.util.List;

/** The video compressors installed on the system. */
public interface IVideoCompressors {
    public enum Type {
        VIDEO, IMAGE
    }

    List<IVideoCompressor> getCompressors(Type type);
}
