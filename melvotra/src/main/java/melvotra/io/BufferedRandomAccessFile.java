package melvotra.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** A RandomAccessFile that reads through a buffer. */
public class BufferedRandomAccessFile extends RandomAccessFile {
	private static final int DEFAULT_SIZE = 8192;

	private final byte[] d_buf;
	private long d_bufStart = 0; // file position of d_buf[0]; the file's own pointer is at its end
	private int d_bufLen = 0;
	private int d_bufPos = 0;

	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
		this(file, mode, DEFAULT_SIZE);
	}

	public BufferedRandomAccessFile(String name, String mode) throws FileNotFoundException {
		this(new File(name), mode, DEFAULT_SIZE);
	}

	public BufferedRandomAccessFile(String name, String mode, int size) throws FileNotFoundException {
		this(new File(name), mode, size);
	}

	public BufferedRandomAccessFile(File file, String mode, int size) throws FileNotFoundException {
		super(file, mode);
		d_buf = new byte[size];
	}

	@Override
	public int read() throws IOException {
		if (d_bufPos == d_bufLen && !fill()) {
			return -1;
		}
		return d_buf[d_bufPos++] & 0xFF;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (d_bufPos == d_bufLen && !fill()) {
			return -1;
		}
		int n = Math.min(len, d_bufLen - d_bufPos);
		System.arraycopy(d_buf, d_bufPos, b, off, n);
		d_bufPos += n;
		return n;
	}

	private boolean fill() throws IOException {
		d_bufStart += d_bufLen;
		d_bufLen = Math.max(0, super.read(d_buf, 0, d_buf.length));
		d_bufPos = 0;
		return d_bufLen > 0;
	}

	@Override
	public long getFilePointer() throws IOException {
		return d_bufStart + d_bufPos;
	}

	@Override
	public void seek(long pos) throws IOException {
		if (pos >= d_bufStart && pos <= d_bufStart + d_bufLen) {
			d_bufPos = (int) (pos - d_bufStart);
			return;
		}
		super.seek(pos);
		d_bufStart = pos;
		d_bufLen = 0;
		d_bufPos = 0;
	}

	@Override
	public void write(int b) throws IOException {
		beforeWrite();
		super.write(b);
		afterWrite();
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		beforeWrite();
		super.write(b, off, len);
		afterWrite();
	}

	private void beforeWrite() throws IOException {
		super.seek(getFilePointer());
	}

	private void afterWrite() throws IOException {
		d_bufStart = super.getFilePointer();
		d_bufLen = 0;
		d_bufPos = 0;
	}
}
