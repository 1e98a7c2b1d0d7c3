/*
 * Helpers that move bytes between streams and ByteBuffers, load a stream source fully into memory,
 * locate files under a search root and write text. loadData returns a local source's own buffer
 * when it fits the request, and otherwise opens the source and passes the stream to
 * readByteBuffer, which gets its target buffer from allocate. Both path resolvers try the given
 * path first and then shorter forms of it under the search root, returning the first that exists
 * and passes their test.
 */
package melvotra.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import melvotra.Intl;
import melvotra.io.streamsrc.IFilterStreamSrc;
import melvotra.io.streamsrc.ILocalStreamSrc;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.util.Pair;

public class IOUtil {
	// A little hacky, if this is a big issue we could check endianness when necessary.
	public static DataInput constructNativeDataInput(InputStream is) {
		// Big-endian native order uses the standard DataInputStream, which reads big-endian; any
		// other order uses LEDataInputStream.
		return ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN) ? new DataInputStream(is) : new LEDataInputStream(is);
	}
	
	public static DataOutput constructNativeDataOutput(OutputStream os) {
		return ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN) ? new DataOutputStream(os) : new LEDataOutputStream(os);
	}
	
	public static void write(OutputStream out, ByteBuffer bbuffer) throws IOException {
		// The duplicate leaves the caller's position untouched, and only the bytes from position
		// to limit are written.
		bbuffer = bbuffer.duplicate();
		
		if(bbuffer.hasArray()) {
			byte buffer[] = bbuffer.array();
			out.write(buffer, bbuffer.arrayOffset() + bbuffer.position(), bbuffer.remaining());
		} else {
			byte buffer[] = new byte[8192];
			
			// Buffers without an accessible array are copied in chunks of up to 8192 bytes, so
			// 20000 bytes go out as 8192, 8192 and 3616.
			while(bbuffer.hasRemaining()) {
				int toRead = Math.min(bbuffer.remaining(), buffer.length);
				bbuffer.get(buffer, 0, toRead);
				out.write(buffer, 0, toRead);
			}
		}
	}
	
	public static ByteBuffer readByteBuffer(InputStream in, int size, boolean direct, ByteOrder bo) throws IOException {
		// A size of -1 means read to the end of the stream, and a read of zero bytes also ends the
		// loop.
		if(size == -1) {
			CustomByteArrayOutputStream baos = new CustomByteArrayOutputStream();
			byte buffer[] = new byte[8192];
			for(;;) {
				int count = in.read(buffer);
				if(count <= 0) {
					break;
				}
				baos.write(buffer, 0, count);
			}
			// The exposed internal array is usually longer than the data, so only the first size
			// bytes are copied.
			size = baos.getSize();
			
			ByteBuffer bbuffer = allocate(size, direct, bo);
			bbuffer.put(baos.getBuffer(), 0, size);
			// Rewinds so the caller reads from the start; the limit already equals size.
			bbuffer.position(0);

			return bbuffer;
		} else {
			ByteBuffer bbuffer = allocate(size, direct, bo);
			
			if(bbuffer.hasArray()) {
				int count;
				for(int remaining = size; remaining > 0; remaining -= count) {
					// A new heap buffer has array offset zero, so size - remaining is the next
					// free index: with size 100 and a first read of 60, the next read fills from
					// index 60 onward.
					count = in.read(bbuffer.array(), size - remaining, remaining);
					if(count <= 0) {
						throw new IOException(Intl.intl("Could not read ByteBuffer."));
					}
				}
			} else {
				byte buffer[] = new byte[8192];
				while(bbuffer.hasRemaining()) {
					int count = in.read(buffer, 0, Math.min(buffer.length, bbuffer.remaining()));
					if(count <= 0) {
						throw new IOException(Intl.intl("Could not read ByteBuffer"));
					}
					bbuffer.put(buffer, 0, count);
				}
				// put moved the position to the end; the array branch never moves the position, so
				// only this branch rewinds.
				bbuffer.position(0);
			}
			
			return bbuffer;
		}
	}
	
	private static ByteBuffer allocate(int size, boolean direct, ByteOrder bo) {
		ByteBuffer bbuffer = direct ? ByteBuffer.allocateDirect(size) : ByteBuffer.allocate(size);
		bbuffer.order(bo);
		
		return bbuffer;
	}
	
	/**
	 * Exposes the protected buffer and count so readByteBuffer avoids the copy that toByteArray
	 * makes.
	 */
	private static class CustomByteArrayOutputStream extends ByteArrayOutputStream {
		public byte[] getBuffer() {
			return this.buf;
		}
		
		public int getSize() {
			return this.count;
		}
	}
	
	
	
	/**
	 * The flag is true when the buffer belongs to the local source and false when it was read
	 * fresh. Failures other than IOException, including the OutOfMemoryError thrown for sizes over
	 * Integer.MAX_VALUE, reach the caller wrapped in an IOException.
	 */
	public static Pair<ByteBuffer,Boolean> loadData(IStreamSrc src, int streamOptions, boolean requireDirect, ByteOrder bo) throws IOException {
		// Option bit 1: unwrap filter sources down to their base source
		if((streamOptions & 1) == 1) {
			while(src instanceof IFilterStreamSrc) {
				src = ((IFilterStreamSrc)src).getBaseSource();
			}
		}
		
		if(src instanceof ILocalStreamSrc) {
			ByteBuffer buffer = ((ILocalStreamSrc)src).getLocalData();
			// A local buffer is reused only if direct memory isn't required or it is already
			// direct; otherwise the source is read as a stream.
			if(!requireDirect || buffer.isDirect()) {
				if(buffer.order() == bo) {
					return new Pair<ByteBuffer,Boolean>(buffer, true);
				} else {
					return new Pair<ByteBuffer,Boolean>(buffer.order(bo), true);
				}
			}
		}
		
		InputStream is = null;
		
		try {
			long size = src.getSize(streamOptions);
			if(size > Integer.MAX_VALUE) {
				throw new OutOfMemoryError(Intl.intl("Data is too big to fit into memory."));
			}
			
			is = src.open(streamOptions);
			ByteBuffer buffer = IOUtil.readByteBuffer(is, (int)size, requireDirect, bo);
			
			return new Pair<ByteBuffer,Boolean>(buffer, false);
		} catch(IOException e) {
			throw e;
		} catch(Throwable t) {
			throw new IOException(t);
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(IOException e) {
					// Ignore, nothing we can do.
				}
			}
		}
	}
	
	
	
	/**
	 * A null isFile accepts either kind, true needs a regular file and false a non-file. After the
	 * path itself, suffixes are tried under the root from the last name outward: for a/b/c.txt
	 * under R, the order is R/c.txt, then R/b/c.txt, then R/a/b/c.txt.
	 */
	public static File resolvePath(String path, File searchRoot, Boolean isFile) {
		File file = new File(path);
		
		if(file.exists() && (isFile == null || isFile == file.isFile())) {
			return file;
		}
		
		if(searchRoot.isFile()) {
			searchRoot = searchRoot.getParentFile();
		}
		
		String testPath = "";
		for(; file != null; file = file.getParentFile()) {
			testPath = testPath.isEmpty() ? file.getName() : (file.getName() + File.separator + testPath);
			File testFile = new File(searchRoot, testPath);
			if(testFile.exists() && (isFile == null || isFile == testFile.isFile())) {
				return testFile;
			}
		}
		
		return null;
	}
	
	/**
	 * Unlike resolvePath, leading components are dropped one at a time, so the longest form is
	 * tried first: for a/b/c.txt under R, the order is R/a/b/c.txt, then R/b/c.txt, then R/c.txt.
	 */
	public static File resolvePath2(String path, File searchRoot, Predicate<File> filter) {
		if(searchRoot.isFile()) {
			searchRoot = searchRoot.getParentFile();
		}
		File file = new File(path);
		if(file.exists() && filter.test(file)) {
			return file;
		}

		for(; file != null; file = removeRoot(file)) {
			File testFile = new File(searchRoot, file.getPath());
			if(testFile.exists() && filter.test(testFile)) {
				return testFile;
			}
		}
		
		return null;
	}
	
	// Returns the path without its first component, or null if nothing is left.
	private static File removeRoot(File file) {
		Deque<String> paths = new ArrayDeque<>();
		
		for(;file != null;) {
			File parent = file.getParentFile();
			if(parent != null) {
				paths.addFirst(file.getName());
			}
			file = parent;
		}
		
		if(paths.isEmpty()) {
			return null;
		}
		file = new File(paths.removeFirst());
		while(!paths.isEmpty()) {
			file = new File(file, paths.removeFirst());
		}
		return file;
	}
	
	public static void closeSilently(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static PrintWriter newPrintWriterUTF8(String filename)
		throws IOException
	{
		return newPrintWriter(filename, Charset.forName("UTF-8"));
	}
	
	public static PrintWriter newPrintWriterUTF8(File f)
			throws IOException
		{
			return newPrintWriter(f, Charset.forName("UTF-8"));
		}
	
	public static PrintWriter newPrintWriter(String filename, Charset charset)
		throws IOException
	{
		// FileOutputStream creates or truncates the file; closing the writer flushes the encoded
		// bytes.
		return new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), charset));
	}
	
	public static PrintWriter newPrintWriter(File file, Charset charset) throws IOException
	{
		return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), charset));
	}
	
	public static void writeUTF8(DataOutput output, String string) throws IOException {
		write(output, string, StandardCharsets.UTF_8);
	}
	
	public static void write(DataOutput output, String string, Charset charset) throws IOException {
		byte bytes[] = string.getBytes(charset);
		
		// The four-byte length counts encoded bytes, not characters: naïve is five characters but
		// six UTF-8 bytes, so 6 is written.
		output.writeInt(bytes.length);
		output.write(bytes, 0, bytes.length);
	}
	
	
	
	
	public static void main(String args[]) {
		Predicate<File> filter = o->o.isFile();
		
		String path = "C:\\.\\Temp\\MultiFloorStairwell.txt";
		File f = resolvePath2(path, new File("C:\\Users\\sampleuser\\Documents"), filter);
		System.out.println(f.getAbsolutePath());
		
		path = "test.txt";
		f = resolvePath2(path, new File("D:\\sampleuser\\Documents\\temp"), filter);
		System.out.println(f.getAbsolutePath());
		
		path = "nodir\\blah\\test.txt";
		f = resolvePath2(path, new File("D:\\sampleuser\\Documents\\temp"), filter);
		System.out.println(f.getAbsolutePath());
	}
}
