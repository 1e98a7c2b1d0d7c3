package melvotra.io.streamsrc;

import melvotra.io.IFileSystem;

/** A source whose data is a file of a file system. */
public interface IFileSrc extends IStreamSrc {
	public IFileSystem getFileSystem();

	public String getFilename();
}
