package melvotra.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileEncodingTest {
	@TempDir
	Path d_dir;

	/** Writes the text with the encoding's BOM, then reads it back as the program does. */
	private String roundTrip(TextFileEncoding enc, String text, TextFileEncoding[] found) throws IOException {
		File f = d_dir.resolve(enc.name + ".txt").toFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			enc.writeBOM(out);
			out.write(text.getBytes(Charset.forName(enc.name)));
		}
		try (FileInputStream in = new FileInputStream(f)) {
			found[0] = TextFileEncoding.read(in).orElse(null);
			Reader r = new InputStreamReader(in, Charset.forName(found[0].name));
			StringBuilder sb = new StringBuilder();
			for (int c; (c = r.read()) >= 0;) {
				sb.append((char) c);
			}
			return sb.toString();
		}
	}

	@Test
	void utf8AndUtf16AreToldApartByTheirBOM() throws IOException {
		String text = "Brandabschnitt \u00e4\u00f6 \u706b";
		TextFileEncoding[] found = new TextFileEncoding[1];
		for (TextFileEncoding enc : new TextFileEncoding[] { TextFileEncoding.UTF8, TextFileEncoding.UTF16LE,
				TextFileEncoding.UTF16BE }) {
			assertEquals(text, roundTrip(enc, text, found));
			assertEquals(enc, found[0]);
		}
	}

	@Test
	void fileWithoutBOMKeepsItsStart() throws IOException {
		Path f = d_dir.resolve("plain.txt");
		Files.write(f, "&HEAD CHID='x'/".getBytes("US-ASCII"));
		try (FileInputStream in = new FileInputStream(f.toFile())) {
			assertEquals(Optional.empty(), TextFileEncoding.read(in));
			assertEquals('&', in.read());
		}
		Path empty = d_dir.resolve("empty.txt");
		Files.write(empty, new byte[0]);
		try (FileInputStream in = new FileInputStream(empty.toFile())) {
			assertEquals(Optional.empty(), TextFileEncoding.read(in));
		}
		// FF FE 00 00 is UTF-32LE, not UTF-16LE
		assertEquals(Optional.of(TextFileEncoding.UTF32LE), TextFileEncoding.find(TextFileEncoding.UTF32LE.bom));
	}
}
