package melvotra.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A DataOutput writing numbers in little-endian byte order. */
public class LEDataOutputStream extends DataOutputProxy {
	public LEDataOutputStream(OutputStream out) {
		super(new DataOutputStream(out));
	}

	@Override
	public void writeShort(int v) throws IOException {
		super.writeShort(Short.reverseBytes((short) v));
	}

	@Override
	public void writeChar(int v) throws IOException {
		super.writeChar(Character.reverseBytes((char) v));
	}

	@Override
	public void writeInt(int v) throws IOException {
		super.writeInt(Integer.reverseBytes(v));
	}

	@Override
	public void writeLong(long v) throws IOException {
		super.writeLong(Long.reverseBytes(v));
	}

	@Override
	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	@Override
	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	@Override
	public void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	/** Modified UTF-8 with a little-endian length. */
	@Override
	public void writeUTF(String s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(s);
		byte[] b = bytes.toByteArray();
		writeShort(b.length - 2);
		write(b, 2, b.length - 2);
	}
}
