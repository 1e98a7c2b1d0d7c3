package melvotra.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Optional;

/**
 * Types of file encodings (indicated by byte order marks at the start of the file)
 */
public enum TextFileEncoding {
    /**
     * Order matters: find returns the first match, and UTF-32LE must be tried before UTF-16LE
     * because both start with FF FE.
     */
    UTF32BE("UTF-32BE", 0, 0, 0xFE, 0xFF),
    UTF32LE("UTF-32LE", 0xFF, 0xFE, 0, 0),
    UTF8("UTF-8", 0xEF, 0xBB, 0xBF),
    UTF16BE("UTF-16BE", 0xFE, 0xFF),
    UTF16LE("UTF-16LE", 0xFF, 0xFE);

    public final String name;
    public final byte[] bom;

    TextFileEncoding(String name, int... bom) {
        this.bom = new byte[bom.length];
        for (int i = 0; i < bom.length; i++) {
            // The cast stores 0xFE as -2, matching bytes read from a file.
            this.bom[i] = (byte) bom[i];
        }
        this.name = name;
    }

    /** Find encoding based on the given byte order mark */
    public static Optional<TextFileEncoding> find(byte[] bom) {
        for (TextFileEncoding enc : values()) {
            if (enc.equalsBOM(bom)) {
                return Optional.of(enc);
            }
        }
        return Optional.empty();
    }

    private boolean equalsBOM(byte[] bom) {
        // Input shorter than this mark cannot match.
        if (bom.length < this.bom.length) return false;
        for (int i = 0; i < this.bom.length; i++) {
            if (bom[i] != this.bom[i]) return false;
        }
        return true;
    }

    /**
     * Parse byte order mark and set seek position immediately after the BOM for the given file.
     * Reads up to 4 bytes and sets position to after the coding mark if found.
     *
     * @param in input file stream
     * @return TextFileEncoding if BOM found, empty if not
     */
    public static Optional<TextFileEncoding> read(FileInputStream in) throws IOException {
        byte[] bom = new byte[4];

        // May read fewer than 4 bytes on short files; the copy below trims to what was read.
        int bomLen = in.read(bom);

        if (bomLen == -1) {
            return Optional.empty();
        }

        Optional<TextFileEncoding> enc = find(Arrays.copyOf(bom, bomLen));
        int bomlen = enc.map(e -> e.bom.length).orElse(0);
        // Absolute position: the BOM is assumed at file start, and without one the stream returns
        // to offset 0.
        in.getChannel().position(bomlen);
        return enc;
    }

    public void writeBOM(OutputStream out) throws IOException {
        out.write(bom);
    }
}
