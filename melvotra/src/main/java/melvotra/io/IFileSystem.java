package melvotra.io;

import melvotra.io.streamsrc.IStreamSrc;

/** A place files are read from by name. */
public interface IFileSystem {
	/** The source of the named file; with option bit 1 its streams are buffered. */
	public IStreamSrc getStreamSrc(String filename, int options);
}
