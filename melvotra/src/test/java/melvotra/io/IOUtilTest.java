package melvotra.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melvotra.util.Pair;

class IOUtilTest {
	@TempDir
	Path d_dir;

	@Test
	void fileIsWrittenLoadedAndFoundUnderAnotherRoot() throws IOException {
		File sub = d_dir.resolve("models").toFile();
		sub.mkdirs();
		File file = new File(sub, "bg.txt");
		try (PrintWriter pw = IOUtil.newPrintWriterUTF8(file)) {
			pw.print("Geschoss \u00fc");
		}
		byte[] expected = "Geschoss \u00fc".getBytes(StandardCharsets.UTF_8);

		Pair<ByteBuffer, Boolean> data = IOUtil.loadData(FileSystem.INSTANCE.getStreamSrc(file.getPath(), 3), 0, true,
				ByteOrder.nativeOrder());
		assertFalse(data.v2);
		byte[] read = new byte[data.v1.remaining()];
		data.v1.get(read);
		assertArrayEquals(expected, read);

		// a path saved on another machine is found below the model's folder
		String foreign = "/elsewhere/project/models/bg.txt";
		assertEquals(file.getCanonicalFile(), IOUtil.resolvePath(foreign, d_dir.toFile(), true).getCanonicalFile());
		assertNull(IOUtil.resolvePath(foreign, d_dir.toFile(), false));
		assertNull(IOUtil.resolvePath("/elsewhere/missing.txt", d_dir.toFile(), null));

		assertThrows(IOException.class, () -> IOUtil.loadData(
				FileSystem.INSTANCE.getStreamSrc(new File(sub, "none.png").getPath(), 3), 0, false, ByteOrder.BIG_ENDIAN));
	}

	@Test
	void nativeOrderDataRoundTrips() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutput out = IOUtil.constructNativeDataOutput(bytes);
		out.writeInt(0x01020304);
		out.writeDouble(2.5);
		out.writeUTF("Dach");
		IOUtil.writeUTF8(out, "T\u00fcr");
		byte[] b = bytes.toByteArray();
		assertEquals(0x01020304, ByteBuffer.wrap(b).order(ByteOrder.nativeOrder()).getInt());

		DataInput in = IOUtil.constructNativeDataInput(new ByteArrayInputStream(b));
		assertEquals(0x01020304, in.readInt());
		assertEquals(2.5, in.readDouble());
		assertEquals("Dach", in.readUTF());
		byte[] s = new byte[in.readInt()];
		in.readFully(s);
		assertEquals("T\u00fcr", new String(s, StandardCharsets.UTF_8));
	}

	@Test
	void searchableFileFindsAcrossItsBuffer() throws IOException {
		Path f = d_dir.resolve("in.fds");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			sb.append("&OBST XB=0,1,0,1,0,1 /\n");
		}
		sb.append("&TAIL VALUE=42 /\n");
		Files.write(f, sb.toString().getBytes(StandardCharsets.US_ASCII));
		try (SearchableFile sf = new SearchableFile(f.toFile(), "r", 64)) {
			assertEquals("VALUE=42", sf.findStringAfter("&TAIL", true));
			assertEquals("/", sf.getNextString());
			assertEquals(0, sf.findString("&OBST", true));
			assertEquals(-1, sf.findString("&MISC", false));
		}
	}
}
