package melvotra.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

import melvotra.io.streamsrc.IFileSrc;
import melvotra.io.streamsrc.IStreamSrc;

/** The local disk's file system. */
public class FileSystem implements IFileSystem, Serializable {
	private static final long serialVersionUID = 1L;

	public static final FileSystem INSTANCE = new FileSystem();

	private FileSystem() {
	}

	@Override
	public IStreamSrc getStreamSrc(String filename, int options) {
		return new FileSrc(filename, (options & 1) != 0);
	}

	private Object readResolve() throws ObjectStreamException {
		return INSTANCE;
	}

	/** A file on the local disk. */
	public static class FileSrc implements IFileSrc {
		private static final long serialVersionUID = 1L;

		private final String d_filename;
		private final boolean d_buffered;

		public FileSrc(String filename, boolean buffered) {
			d_filename = filename;
			d_buffered = buffered;
		}

		@Override
		public IFileSystem getFileSystem() {
			return INSTANCE;
		}

		@Override
		public String getFilename() {
			return d_filename;
		}

		@Override
		public InputStream open(int options) throws FileNotFoundException {
			InputStream in = new FileInputStream(d_filename);
			return d_buffered ? new BufferedInputStream(in) : in;
		}

		@Override
		public long getSize(int options) throws FileNotFoundException {
			File f = new File(d_filename);
			if (!f.isFile()) {
				throw new FileNotFoundException(d_filename);
			}
			return f.length();
		}
	}
}
