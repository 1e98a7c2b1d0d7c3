package melvotra.io.streamsrc;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import melvotra.io.IOUtil;

/** A source over the whole content of a byte buffer. */
public class ByteBufferStreamSrc implements ILocalStreamSrc {
	private static final long serialVersionUID = 1L;

	private transient ByteBuffer d_buffer;

	public ByteBufferStreamSrc(ByteBuffer buffer) {
		d_buffer = buffer.duplicate().order(buffer.order());
		d_buffer.position(0);
	}

	@Override
	public InputStream open(int options) {
		final ByteBuffer b = getLocalData();
		return new InputStream() {
			@Override
			public int read() {
				return b.hasRemaining() ? b.get() & 0xFF : -1;
			}

			@Override
			public int read(byte[] dst, int off, int len) {
				if (len == 0) {
					return 0;
				}
				if (!b.hasRemaining()) {
					return -1;
				}
				len = Math.min(len, b.remaining());
				b.get(dst, off, len);
				return len;
			}
		};
	}

	@Override
	public long getSize(int options) {
		return d_buffer.capacity();
	}

	@Override
	public ByteBuffer getLocalData() {
		ByteBuffer b = d_buffer.duplicate().order(d_buffer.order());
		b.clear();
		return b;
	}

	// layout: unused int, direct, little endian, size, bytes
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeInt(0);
		out.writeBoolean(d_buffer.isDirect());
		out.writeBoolean(d_buffer.order() == ByteOrder.LITTLE_ENDIAN);
		out.writeInt(d_buffer.capacity());
		byte[] bytes = new byte[d_buffer.capacity()];
		getLocalData().get(bytes);
		out.write(bytes);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		in.readInt();
		boolean direct = in.readBoolean();
		ByteOrder order = in.readBoolean() ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
		d_buffer = IOUtil.readByteBuffer(in, in.readInt(), direct, order);
	}
}
