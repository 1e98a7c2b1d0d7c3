package melvotra.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import melvotra.io.streamsrc.ByteArrayStreamSrc;
import melvotra.io.streamsrc.DecryptStreamSrc;
import melvotra.util.Pair;

class DecryptStreamSrcTest {
	private static final byte[] PLAIN = "Fire model data, 4-byte blocks and a tail.".getBytes(StandardCharsets.UTF_8);

	/** Encrypts as TeciEncrypt's simple type: header, then each whole block reversed, xored, rotated left. */
	private static byte[] encrypt(byte[] plain) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(TeciEncrypt.getHeader());
		int n = TeciEncrypt.getSimpleMask().length;
		for (int i = 0; i < plain.length; i += n) {
			byte[] block = Arrays.copyOfRange(plain, i, Math.min(plain.length, i + n));
			if (block.length == n) {
				TeciEncrypt.swap(block);
				TeciEncrypt.eor(block, TeciEncrypt.getSimpleMask());
				TeciEncrypt.rol(block, TeciEncrypt.getSimpleShift());
			}
			out.writeBytes(block);
		}
		return out.toByteArray();
	}

	private static byte[] readAll(DecryptStreamSrc src) throws IOException {
		try (InputStream in = src.open(0)) {
			return in.readAllBytes();
		}
	}

	@Test
	void encryptedDataReadsBackDecrypted() throws IOException {
		byte[] enc = encrypt(PLAIN);
		DecryptStreamSrc src = new DecryptStreamSrc(new ByteArrayStreamSrc(enc, 0, enc.length));
		assertArrayEquals(PLAIN, readAll(src));
		assertEquals(PLAIN.length, src.getSize(0));

		// loaded through IOUtil, as a native image is: decrypted, unless filters are unwrapped
		Pair<ByteBuffer, Boolean> data = IOUtil.loadData(src, 0, true, ByteOrder.nativeOrder());
		byte[] loaded = new byte[data.v1.remaining()];
		data.v1.get(loaded);
		assertArrayEquals(PLAIN, loaded);
		Pair<ByteBuffer, Boolean> raw = IOUtil.loadData(src, 1, false, ByteOrder.nativeOrder());
		assertEquals(enc.length, raw.v1.remaining());
		assertEquals(true, raw.v2);
	}

	@Test
	void dataWithoutHeaderAndShortDataPassUnchanged() throws IOException {
		assertArrayEquals(PLAIN, readAll(new DecryptStreamSrc(new ByteArrayStreamSrc(PLAIN, 0, PLAIN.length))));
		byte[] part = Arrays.copyOf(TeciEncrypt.getHeader(), 5);
		DecryptStreamSrc src = new DecryptStreamSrc(new ByteArrayStreamSrc(part, 0, part.length));
		assertArrayEquals(part, readAll(src));
		assertEquals(5, src.getSize(0));
		byte[] headerOnly = encrypt(new byte[0]);
		assertArrayEquals(new byte[0], readAll(new DecryptStreamSrc(new ByteArrayStreamSrc(headerOnly, 0, headerOnly.length))));
	}
}
