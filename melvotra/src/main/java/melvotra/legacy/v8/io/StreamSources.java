/*
 * Groups old serialized descriptions of stream sources, and each one resolves into a current
 * stream source object when it is read. A file source asks its file system for a stream by name.
 * Byte array and buffer sources wrap their stored data, and a decrypt source wraps its base source
 * at most once.
 */
package melvotra.legacy.v8.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import melvotra.io.IFileSystem;
import melvotra.io.IOUtil;
import melvotra.io.streamsrc.ByteArrayStreamSrc;
import melvotra.io.streamsrc.ByteBufferStreamSrc;
import melvotra.io.streamsrc.DecryptStreamSrc;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.util.theUtil;

public class StreamSources {
	/** Filename and file system for an IStreamSrc */
	public static class FileSrc implements Serializable {
		private static final long serialVersionUID = 0L;
		private String filename;
		private IFileSystem fileSystem;
		private boolean buffered;

		public Object readResolve() throws ObjectStreamException {
			final int fsOptions = 3;
			// A fixed options value of 3 is passed, whatever else the record stored.
			return fileSystem.getStreamSrc(filename, fsOptions);
		}
	}

	public static class ByteArraySrc implements Serializable {
		private static final long serialVersionUID = 0L;
		private byte[] data;
		private int offset;
		private int length;

		public Object readResolve() throws ObjectStreamException {
			return new ByteArrayStreamSrc(data, offset, length);
		}
	}

	public static class ByteBufferSrc implements Serializable {
		private static final long serialVersionUID = 0L;
		private transient ByteBuffer buffer;

		@SuppressWarnings("unused")
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	  	   in.readInt(); // skipped, unused
	  	   final boolean direct = in.readBoolean();
	  	   final boolean littleEndian = in.readBoolean();
	  	   final ByteOrder order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
	  	   final int bufSize = in.readInt();
	  	   final ByteBuffer bbuf = IOUtil.readByteBuffer(in, bufSize, direct, order);
		   try {
			   // The buffer is set by field name through a helper, and any failure there is
			   // rethrown as an IOException so that deserialization stops.
			   theUtil.assignFinalField(this, ByteBufferSrc.class, "buffer", bbuf);
		   } catch (Exception e) { throw new IOException(e); }
		}

		public Object readResolve() throws ObjectStreamException {
			// This relies on readObject having filled the transient buffer, since serialization
			// runs readObject before readResolve.
			return new ByteBufferStreamSrc(buffer);
		}
	}

	/** Base source for a decrypting IStreamSrc */
	public static class DecryptSrc implements Serializable {
		private static final long serialVersionUID = 0L;
		private IStreamSrc baseSrc;

		public Object readResolve() throws ObjectStreamException {
			if (baseSrc instanceof DecryptStreamSrc) {
				// do not wrap twice
				return baseSrc;
			} else {
				return new DecryptStreamSrc(baseSrc);
			}
		}
	}
}
