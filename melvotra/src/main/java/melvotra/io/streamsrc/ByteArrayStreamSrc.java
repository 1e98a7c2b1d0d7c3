package melvotra.io.streamsrc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** A source over a range of a byte array. */
public class ByteArrayStreamSrc implements ILocalStreamSrc {
	private static final long serialVersionUID = 1L;

	private final byte[] d_data;
	private final int d_offset;
	private final int d_length;

	public ByteArrayStreamSrc(byte[] data, int offset, int length) {
		d_data = data;
		d_offset = offset;
		d_length = length;
	}

	@Override
	public InputStream open(int options) {
		return new ByteArrayInputStream(d_data, d_offset, d_length);
	}

	@Override
	public long getSize(int options) {
		return d_length;
	}

	@Override
	public ByteBuffer getLocalData() {
		return ByteBuffer.wrap(d_data, d_offset, d_length).slice();
	}
}
