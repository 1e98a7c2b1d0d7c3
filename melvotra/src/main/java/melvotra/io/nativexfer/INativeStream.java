package melvotra.io.nativexfer;

import java.io.ObjectOutput;
import java.util.Collection;

import melvotra.util.Keyable;

/**
 * A stream of values to and from the native side: written values go out with
 * the next dispatch, read values are the native side's answers to it.
 */
public interface INativeStream extends ObjectOutput {
	public void write(Keyable val);

	public void write(Keyable... vals);

	public void write(Collection<? extends Keyable> vals);

	public void writeBoolean(boolean val);

	public void writeBooleans(boolean... vals);

	public void writeByte(byte val);

	public void writeBytes(byte... vals);

	public void writeShort(short val);

	public void writeShorts(short... vals);

	public void writeLong(long val);

	public void writeLongs(long... vals);

	public void writeChar(char val);

	public void writeChars(char... vals);

	public void writeInt(int val);

	public void writeInts(int... vals);

	public void writeFloat(float val);

	public void writeFloats(float... vals);

	public void writeDouble(double val);

	public void writeDoubles(double... vals);

	public void writeString(String value);

	public void writeStrings(String... strs);

	@Override
	public void writeObject(Object obj);

	public void writeObjects(Object... objs);

	/** Read a reference to a native object (null for none). */
	public Keyable read();

	public void read(Keyable... vals);

	public void read(int count, Collection<Keyable> vals);

	public boolean readBoolean();

	public void readBooleans(boolean[] vals);

	public byte readByte();

	public void readBytes(byte[] vals);

	public short readShort();

	public void readShorts(short[] vals);

	public long readLong();

	public void readLongs(long[] vals);

	public char readChar();

	public void readChars(char[] vals);

	public int readInt();

	public void readInts(int[] vals);

	public float readFloat();

	public void readFloats(float[] vals);

	public double readDouble();

	public void readDoubles(double[] vals);

	public String readString();

	public void readStrings(String[] vals);
}
