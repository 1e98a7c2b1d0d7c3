package melvotra.io.streamsrc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/** A source of data that can be opened as a stream any number of times. */
public interface IStreamSrc extends Serializable {
	/** Open a new stream over the data. */
	public InputStream open(int options) throws IOException;

	/** The number of bytes a stream opened with these options gives, -1 if not known. */
	public long getSize(int options) throws IOException;
}
