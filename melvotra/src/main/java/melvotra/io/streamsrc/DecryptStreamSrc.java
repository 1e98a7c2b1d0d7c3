package melvotra.io.streamsrc;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

import melvotra.io.TeciEncrypt;

/**
 * A source giving the decrypted data of another source. Data that begins with
 * the {@link TeciEncrypt#getHeader() header} is encrypted the simple way, in
 * blocks of the mask's length (each reversed, xored with the mask and rotated
 * left by the simple shift; a shorter tail is left plain); other data is given
 * as it is.
 */
public class DecryptStreamSrc implements IFilterStreamSrc {
	private static final long serialVersionUID = 1L;

	private final IStreamSrc d_base;

	public DecryptStreamSrc(IStreamSrc base) {
		d_base = base;
	}

	@Override
	public IStreamSrc getBaseSource() {
		return d_base;
	}

	@Override
	public InputStream open(int options) throws IOException {
		byte[] header = TeciEncrypt.getHeader();
		PushbackInputStream in = new PushbackInputStream(d_base.open(options), header.length);
		byte[] start = new byte[header.length];
		int n = in.readNBytes(start, 0, start.length);
		if (n == header.length && Arrays.equals(start, header)) {
			return new DecryptingStream(in);
		}
		in.unread(start, 0, n);
		return in;
	}

	@Override
	public long getSize(int options) throws IOException {
		long size = d_base.getSize(options);
		if (size < 0) {
			return size;
		}
		try (InputStream in = open(options)) {
			return in instanceof DecryptingStream ? size - TeciEncrypt.getHeader().length : size;
		}
	}

	private static class DecryptingStream extends InputStream {
		private final InputStream d_in;
		private final byte[] d_block = new byte[TeciEncrypt.getSimpleMask().length];
		private int d_pos = 0;
		private int d_len = 0;

		DecryptingStream(InputStream in) {
			d_in = in;
		}

		@Override
		public int read() throws IOException {
			if (d_pos == d_len && !nextBlock()) {
				return -1;
			}
			return d_block[d_pos++] & 0xFF;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			if (d_pos == d_len && !nextBlock()) {
				return -1;
			}
			int n = Math.min(len, d_len - d_pos);
			System.arraycopy(d_block, d_pos, b, off, n);
			d_pos += n;
			return n;
		}

		private boolean nextBlock() throws IOException {
			d_len = d_in.readNBytes(d_block, 0, d_block.length);
			d_pos = 0;
			if (d_len == d_block.length) {
				TeciEncrypt.ror(d_block, TeciEncrypt.getSimpleShift());
				TeciEncrypt.eor(d_block, TeciEncrypt.getSimpleMask());
				TeciEncrypt.swap(d_block);
			}
			return d_len > 0;
		}

		@Override
		public void close() throws IOException {
			d_in.close();
		}
	}
}
