/*
 * Supplies byte-array primitives for a simple encryption scheme: a fixed section header, the shift
 * and XOR mask used by the SIMPLE type, and in-place reversal, XOR and multi-byte rotation. Every
 * operation mutates the array it is given. The rotations treat the whole array as one bit string
 * and move at most 8 bits per pass, repeating until count bits have moved; the plain variants
 * treat index 0 as the most significant byte, the Inverted ones the last index.
 */
package melvotra.io;

public class TeciEncrypt {
    /**
     * getHeader returns this array itself, so callers share it and any change they make to it is
     * seen by every later caller.
     */
    private static final byte[] s_header = new byte[]{-97, 35, 126, 58, -121, -82, 68, 65, 109, 28, 67, 52, -18, 89, 0, 120};
    private static final byte[] s_mask = new byte[]{0, 0, 0, 0};

    /** The header bytes of an encrypted section */
    public static byte[] getHeader() {
        return s_header;
    }

    /** The bit shift used by the simple encryption */
    public static int getSimpleShift() { return 7; }

    /** The mask that gets xored in simple encryption */
    public static byte[] getSimpleMask() {
        return s_mask;
    }

    /** Reverse byte order */
    public static void swap(byte[] data) {
        // An odd-length array keeps its middle byte in place; an empty array is left unchanged.
        int count = data.length / 2;
        for (int i = 0; i < count; i++) {
            int swapIx = data.length - i - 1;
            byte temp = data[i];
            data[i] = data[swapIx];
            data[swapIx] = temp;
        }
    }

    /** XOR this array with the given mask */
    public static void eor(byte[] data, byte[] mask) {
        // The assert runs only when assertions are enabled; without it a shorter mask throws
        // ArrayIndexOutOfBoundsException and extra mask bytes are ignored.
        assert (data.length == mask.length);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ mask[i]);
        }
    }

    /** Rotate left */
    public static void rol(byte[] data, int count) {
        for (int remaining = count; remaining > 0;) {
            // A count of 12 runs one pass of 8 and one of 4; a zero or negative count changes
            // nothing.
            int lshift = Math.min(8, remaining); // rotate 1 byte or remainder
            int rshift = 8 - lshift;
            // Selects the top lshift bits of each byte, the ones carried out to the next lower
            // index; e.g. lshift 3 leaves 0xE0 inside the byte.
            int mask = 0xFF << (8 - lshift);
            int prev = 0;
            for (int i = data.length - 1; i >= 0; i--) {
                int bdata = data[i] & 0xFF;
                int next = (bdata & mask) >>> rshift & 0xFF;
                data[i] = (byte) (bdata << lshift | prev);
                prev = next;
            }
            // prev now holds the top bits of data[0], which wrap into the last byte; e.g. {0x81,
            // 0x00} rotated by 1 becomes {0x02, 0x01}. An empty array with a positive count throws
            // here.
            data[data.length - 1] |= prev;
            remaining -= lshift;
        }
    }

    /** Rotate left with partial bits going upward. */
    public static void rolInverted(byte[] data, int count) {
        for (int remaining = count; remaining > 0;) {
            int lshift = Math.min(8, remaining);
            int rshift = 8 - lshift;
            int mask = 0xFF << (8 - lshift);
            int prev = 0;
            for (int i = 0; i < data.length; i++) {
                int bdata = data[i] & 0xFF;
                int next = (bdata & mask) >>> rshift & 0xFF;
                data[i] = (byte) (bdata << lshift | prev);
                prev = next;
            }
            // Here the top bits of the last byte wrap into data[0], since carries move toward
            // higher indexes.
            data[0] |= prev;
            remaining -= lshift;
        }
    }

    /** Rotate right */
    public static void ror(byte[] data, int count) {
        for (int remaining = count; remaining > 0;) {
            int rshift = Math.min(8, remaining);
            int lshift = 8 - rshift;
            // Selects the low rshift bits, which become the top bits of the byte at the next
            // higher index.
            int mask = 0xFF >>> (8 - rshift);
            int prev = 0;
            for (int i = 0; i < data.length; i++) {
                int bdata = data[i] & 0xFF;
                int next = (bdata & mask) << lshift & 0xFF;
                data[i] = (byte) (bdata >>> rshift | prev);
                prev = next;
            }
            // Low bits of the last byte wrap into data[0]; e.g. {0x01, 0x00} rotated right by 1
            // becomes {0x00, 0x80}.
            data[0] |= prev;
            remaining -= rshift;
        }
    }

    /** Rotate right with partial bits going upward. */
    public static void rorInverted(byte[] data, int count) {
        for (int remaining = count; remaining > 0;) {
            int rshift = Math.min(8, remaining);
            int lshift = 8 - rshift;
            int mask = 0xFF >>> (8 - rshift);
            int prev = 0;
            for (int i = data.length - 1; i >= 0; i--) {
                int bdata = data[i] & 0xFF;
                int next = (bdata & mask) << lshift & 0xFF;
                data[i] = (byte) (bdata >>> rshift | prev);
                prev = next;
            }
            // Carries move toward lower indexes here, so the low bits of data[0] wrap into the
            // last byte.
            data[data.length - 1] |= prev;
            remaining -= rshift;
        }
    }

    /** Encryption algorithms */
    public enum Type {
        /**
         * The flag tells whether data of this type has to be decoded.
         */
        UNENCRYPTED(false), SIMPLE(true), ;
        public final boolean encrypted;
        Type(boolean encrypted) {
            this.encrypted = encrypted;
        }
    }
}
