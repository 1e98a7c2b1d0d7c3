package melvotra.io.streamsrc;

import java.nio.ByteBuffer;

/** A source whose data is held in memory. */
public interface ILocalStreamSrc extends IStreamSrc {
	/** The data, as a buffer positioned at its start. */
	public ByteBuffer getLocalData();
}
