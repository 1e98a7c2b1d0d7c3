package melvotra.io.nativexfer;

import java.io.Flushable;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.function.Function;

import melvotra.util.Keyable;
import melvotra.util.theUtil;

/**
 * A buffered native stream for recording and dispatching of bytes to the
 * native component. Provides convenient methods for serializing Java objects
 * into bytes, and keeps strong references to written objects until their data
 * has been dispatched, including buffer lock protection when accessing a
 * buffer.
 */
public abstract class ABufferedNativeStream implements INativeStream, Flushable {
	public final static int DEFAULT_CAPACITY = 1024 * 1024; // = 1MB
	private ByteBuffer d_writeBuffer;
	private final ReentrantLock d_bufferLock = new ReentrantLock();
	private ByteBuffer d_readBuffer;
	private boolean d_isDispatching = false;
	private Timer d_flushTimer = null;
	private final CustomList<Keyable> d_strongReferences = new CustomList<>(256 * 1024);
	private int d_numStrongRefsFinished = 0;
	private final List<Keyable> d_strongNativeRefs = new ArrayList<>();

	/**
	 * Create the stream with default capacities
	 */
	public ABufferedNativeStream() {
		this(DEFAULT_CAPACITY, DEFAULT_CAPACITY);
	}

	/**
	 * Create the stream with the specified write and read capacities
	 * 
	 * @param writeCapacity
	 *            The total capacity in bytes of the write (ie: out) buffer.
	 * @param readCapacity
	 *            The total capacity in bytes of the read (ie: in) buffer.
	 */
	public ABufferedNativeStream(int writeCapacity, int readCapacity) {
		d_writeBuffer = ByteBuffer.allocateDirect(writeCapacity).order(ByteOrder.nativeOrder());
		d_readBuffer = ByteBuffer.allocateDirect(readCapacity).order(ByteOrder.nativeOrder());
	}

	/**
	 * Set the capacity of the write buffer. This is an internal buffer of native
	 * Java byte data that will be dispatched to native code. If this is
	 * attempted while the buffer is not empty (position > 0), it will not be
	 * set.
	 * 
	 * @return <code>true</code> if the capacity was set successfully,
	 *         <code>false</code> otherwise.
	 */
	public boolean setWriteCapacity(int capacity) {
		lockWriteBuffer();
		if (getWritePosition() != 0) {
			unlockWriteBuffer();
			return false;
		}
		d_writeBuffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
		unlockWriteBuffer();
		return true;
	}

	/**
	 * Acquire the lock on the write buffer. This lock should be held by the
	 * write buffer dispatch method, until the data within the buffer is no
	 * longer needed.
	 */
	public void lockWriteBuffer() {
		assert !d_isDispatching || !d_bufferLock.isHeldByCurrentThread();
		d_bufferLock.lock();
	}

	/**
	 * Release the lock on the write buffer. Once the lock is no longer held,
	 * the registered native objects are released.
	 */
	public void unlockWriteBuffer() {
		d_bufferLock.unlock();
		if (!d_bufferLock.isLocked()) {
			d_strongNativeRefs.clear();
		}
	}

	/**
	 * Register an object whose native peer must be kept alive while the buffer
	 * lock is held. Nothing is registered if the lock is not held.
	 */
	protected void registerNativeObj(Keyable obj) {
		if (d_bufferLock.isLocked()) {
			d_strongNativeRefs.add(obj);
		}
	}

	/**
	 * Get the current write position (ie: how much of the buffer this method
	 * would use if flushed at this point).
	 */
	public final int getWritePosition() {
		return d_writeBuffer.position();
	}

	/**
	 * Write a Keyable reference to the stream by sending its key as a
	 * primitive.
	 */
	@Override
	public final void write(Keyable val) {
		d_strongReferences.add(val);
		checkBuffer(4);
		d_writeBuffer.putInt(val != null ? val.getKey() : 0);
	}

	@Override
	public final void write(Keyable... vals) {
		for (Keyable val : vals) {
			write(val);
		}
	}

	@Override
	public void write(Collection<? extends Keyable> vals) {
		for (Keyable val : vals) {
			write(val);
		}
	}

	@Override
	public final void writeBoolean(boolean val) {
		checkBuffer(1);
		d_writeBuffer.put(val ? (byte) 1 : (byte) 0);
	}

	@Override
	public final void writeBooleans(boolean... vals) {
		for (boolean val : vals) {
			writeBoolean(val);
		}
	}

	@Override
	public final void writeByte(byte val) {
		checkBuffer(1);
		d_writeBuffer.put(val);
	}

	@Override
	public final void writeBytes(byte... vals) {
		for (byte val : vals) {
			writeByte(val);
		}
	}

	@Override
	public final void writeShort(short val) {
		checkBuffer(2);
		d_writeBuffer.putShort(val);
	}

	@Override
	public final void writeShorts(short... vals) {
		for (short val : vals) {
			writeShort(val);
		}
	}

	@Override
	public final void writeLong(long val) {
		checkBuffer(8);
		d_writeBuffer.putLong(val);
	}

	@Override
	public final void writeLongs(long... vals) {
		for (long val : vals) {
			writeLong(val);
		}
	}

	@Override
	public void writeChar(char val) {
		checkBuffer(2);
		d_writeBuffer.putChar(val);
	}

	@Override
	public void writeChars(char... vals) {
		for (char val : vals) {
			writeChar(val);
		}
	}

	@Override
	public final void writeInt(int val) {
		checkBuffer(4);
		d_writeBuffer.putInt(val);
	}

	@Override
	public final void writeInts(int... vals) {
		for (int val : vals) {
			writeInt(val);
		}
	}

	@Override
	public final void writeFloat(float val) {
		checkBuffer(4);
		d_writeBuffer.putFloat(val);
	}

	@Override
	public final void writeFloats(float... vals) {
		for (float val : vals) {
			writeFloat(val);
		}
	}

	@Override
	public final void writeDouble(double val) {
		checkBuffer(8);
		d_writeBuffer.putDouble(val);
	}

	@Override
	public final void writeDoubles(double... vals) {
		for (double val : vals) {
			writeDouble(val);
		}
	}

	@Override
	public void writeString(String value) {
		if (value == null) {
			writeInt(0);
			return;
		}
		writeInt(value.length());
		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			writeChar(c);
		}
	}

	@Override
	public void writeStrings(String... strs) {
		for (String s : strs) {
			writeString(s);
		}
	}

	private static Map<Class, BiConsumer<ABufferedNativeStream, ?>> s_writers = new LinkedHashMap<>();

	private static Map<Class, Function> s_readers = new LinkedHashMap<>();

	private static Map<Class, BiConsumer> s_arrayReaders = new LinkedHashMap<>();

	static {
		// primitives
		registerWriter(Byte.class, ABufferedNativeStream::writeByte);
		registerReader(Byte.class, ABufferedNativeStream::readByte);

		registerWriter(byte[].class, ABufferedNativeStream::writeBytes);
		registerArrayReader(byte[].class, ABufferedNativeStream::readBytes);

		registerWriter(Short.class, ABufferedNativeStream::writeShort);
		registerReader(Short.class, ABufferedNativeStream::readShort);

		registerWriter(short[].class, ABufferedNativeStream::writeShorts);
		registerArrayReader(short[].class, ABufferedNativeStream::readShorts);

		registerWriter(Long.class, ABufferedNativeStream::writeLong);
		registerReader(Long.class, ABufferedNativeStream::readLong);

		registerWriter(long[].class, ABufferedNativeStream::writeLongs);
		registerArrayReader(long[].class, ABufferedNativeStream::readLongs);

		registerWriter(Boolean.class, ABufferedNativeStream::writeBoolean);
		registerReader(Boolean.class, ABufferedNativeStream::readBoolean);

		registerWriter(boolean[].class, ABufferedNativeStream::writeBooleans);
		registerArrayReader(boolean[].class, ABufferedNativeStream::readBooleans);

		registerWriter(Character.class, ABufferedNativeStream::writeChar);
		registerReader(Character.class, ABufferedNativeStream::readChar);

		registerWriter(char[].class, ABufferedNativeStream::writeChars);
		registerArrayReader(char[].class, ABufferedNativeStream::readChars);

		registerWriter(Integer.class, ABufferedNativeStream::writeInt);
		registerReader(Integer.class, ABufferedNativeStream::readInt);

		registerWriter(int[].class, ABufferedNativeStream::writeInts);
		registerArrayReader(int[].class, ABufferedNativeStream::readInts);

		registerWriter(Float.class, ABufferedNativeStream::writeFloat);
		registerReader(Float.class, ABufferedNativeStream::readFloat);

		registerWriter(float[].class, ABufferedNativeStream::writeFloats);
		registerArrayReader(float[].class, ABufferedNativeStream::readFloats);

		registerWriter(Double.class, ABufferedNativeStream::writeDouble);
		registerReader(Double.class, ABufferedNativeStream::readDouble);

		registerWriter(double[].class, ABufferedNativeStream::writeDoubles);
		registerArrayReader(double[].class, ABufferedNativeStream::readDoubles);

		// objects

		registerWriter(Keyable.class, ABufferedNativeStream::write);
		registerReader(Keyable.class, INativeStream::read);

		registerWriter(Keyable[].class, ABufferedNativeStream::write);
		registerArrayReader(Keyable[].class, ABufferedNativeStream::read);

		registerWriter(String.class, ABufferedNativeStream::writeString);
		registerReader(String.class, ABufferedNativeStream::readString);

		registerWriter(String[].class, ABufferedNativeStream::writeStrings);
		registerArrayReader(String[].class, ABufferedNativeStream::readStrings);

		registerWriter(Object[].class, ABufferedNativeStream::writeObjects);

		registerWriter(Collection.class, ABufferedNativeStream::writeObjects);
	}

	/** Register a writer for an object of the specified class. */
	public static <T> void registerWriter(Class<T> type, BiConsumer<ABufferedNativeStream, T> writer) {
		s_writers.put(type, writer);
	}

	/** Register a reader for an object of the specified class. */
	public static <T> void registerReader(Class<T> type, Function<ABufferedNativeStream, T> reader) {
		s_readers.put(type, reader);
	}

	/** Register an array reader for an object of the specified class. */
	public static <T> void registerArrayReader(Class<T> type, BiConsumer<ABufferedNativeStream, T> reader) {
		s_arrayReaders.put(type, reader);
	}

	@Override
	public void writeObject(Object obj) {
		if (obj == null) {
			writeInt(0);
		} else {
			writeNonNull(obj);
		}
	}

	private void writeNonNull(Object obj) {
		Class c = obj.getClass();
		BiConsumer<ABufferedNativeStream, ?> writer = s_writers.get(c);
		if (writer == null) {
			writer = theUtil.findObjectForArrayClass(false, s_writers, c);
			if (writer == null) {
				assert false : "ABufferedNativeStream.writeObject failed: "
						+ "didn't recognize object type, " + obj.getClass();
				return;
			}
			s_writers.put(c, writer);
		}
		((BiConsumer) writer).accept(this, obj);
	}

	@Override
	public void writeObjects(Object... objs) {
		for (Object obj : objs) {
			writeObject(obj);
		}
	}

	public void writeObjects(Collection<?> objs) {
		for (Object o : objs) {
			writeObject(o);
		}
	}

	@Override
	public void read(Keyable... vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = read();
		}
	}

	@Override
	public void read(int count, Collection<Keyable> vals) {
		for (int i = 0; i < count; i++) {
			vals.add(read());
		}
	}

	@Override
	public boolean readBoolean() {
		return (d_readBuffer.get() != 0);
	}

	@Override
	public void readBooleans(boolean[] vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = (d_readBuffer.get() != 0);
		}
	}

	@Override
	public byte readByte() {
		return d_readBuffer.get();
	}

	@Override
	public void readBytes(byte[] vals) {
		d_readBuffer.get(vals, 0, vals.length);
	}

	@Override
	public short readShort() {
		return d_readBuffer.getShort();
	}

	@Override
	public void readShorts(short[] vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = d_readBuffer.getShort();
		}
	}

	@Override
	public long readLong() {
		return d_readBuffer.getLong();
	}

	@Override
	public void readLongs(long[] vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = d_readBuffer.getLong();
		}
	}

	@Override
	public char readChar() {
		return d_readBuffer.getChar();
	}

	@Override
	public void readChars(char[] vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = d_readBuffer.getChar();
		}
	}

	@Override
	public int readInt() {
		return d_readBuffer.getInt();
	}

	@Override
	public void readInts(int[] vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = d_readBuffer.getInt();
		}
	}

	@Override
	public float readFloat() {
		return d_readBuffer.getFloat();
	}

	@Override
	public void readFloats(float[] vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = d_readBuffer.getFloat();
		}
	}

	@Override
	public double readDouble() {
		return d_readBuffer.getDouble();
	}

	@Override
	public void readDoubles(double[] vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = d_readBuffer.getDouble();
		}
	}

	public double[] readDoubles(int count) {
		double[] vals = new double[count];
		readDoubles(vals);
		return vals;
	}

	@Override
	public String readString() {
		int count = readInt();
		char[] chars = new char[count];
		for (int i = 0; i < count; i++) {
			chars[i] = readChar();
		}
		return new String(chars);
	}

	@Override
	public void readStrings(String[] vals) {
		for (int i = 0; i < vals.length; i++) {
			vals[i] = readString();
		}
	}

	public <T> T read(Class<T> c) {
		Function<ABufferedNativeStream, T> reader = getReader(s_readers, c);
		if (reader == null) {
			return null;
		}
		return reader.apply(this);
	}

	private static <T> T getReader(Map<Class, T> map, Class c) {
		T reader = map.get(c);
		if (reader == null) {
			reader = theUtil.findObjectForArrayClass(false, map, c);
			if (reader == null) {
				assert false : "ABufferedNativeStream.getReader failed: "
						+ "didn't recognize object type, " + c.getName();
				return null;
			}
			map.put(c, reader);
		}
		return reader;
	}

	public <CompT> void readArray(Class<CompT> c, Object array) {
		assert c.isArray();
		BiConsumer<ABufferedNativeStream, Object> reader = getReader(s_arrayReaders, c);
		if (reader == null) {
			return;
		}
		reader.accept(this, array);
	}

	public <ArrayT> ArrayT readArray(Class<ArrayT> c, int count) {
		assert c.isArray();
		ArrayT arr = (ArrayT) Array.newInstance(c.getComponentType(), count);
		readArray(c, arr);
		return arr;
	}

	private final void checkBuffer(int desiredWriteCount) {
		assert (desiredWriteCount <= d_writeBuffer.capacity());
		if (desiredWriteCount > d_writeBuffer.remaining()) {
			forceFlushUncaught();
		}
	}

	/**
	 * Marks the current strong references as finished. When the current
	 * ByteBuffer is cleared (upon dispatch), they will be removed from the
	 * internal list of strong references - any strong references added after
	 * this point will remain referenced until they are "marked finished".
	 */
	protected void markStrongRefsFinished() {
		d_numStrongRefsFinished = d_strongReferences.size();
	}

	// call after flush
	private void clearFinishedStrongRefs() {
		int numUnfinished = d_strongReferences.size() - d_numStrongRefsFinished;
		if (numUnfinished == 0) {
			d_strongReferences.clear();
		} else {
			d_strongReferences.removeRange(0, d_numStrongRefsFinished);
		}
		d_numStrongRefsFinished = numUnfinished;
	}

	/**
	 * Force a flush of bytes from the buffer. Locks the buffer while it clears
	 * and dispatches.
	 */
	@Override
	public void flush() throws IOException {
		lockWriteBuffer();
		try {
			forceFlush();
		} catch (IOException e) {
			throw e;
		} catch (Throwable t) {
			throw new IOException(t);
		} finally {
			unlockWriteBuffer();
		}
	}

	// assumes buffer is already locked
	private final void forceFlushUncaught() {
		try {
			forceFlush();
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	// assumes buffer is already locked
	private final void forceFlush() throws Throwable {
		cancelScheduledFlush();
		if (d_writeBuffer.position() == 0) {
			return;
		}
		try {
			d_isDispatching = true;
			dispatch(d_writeBuffer, d_readBuffer);
			d_isDispatching = false;
		} finally {
			clearFinishedStrongRefs();
			d_writeBuffer.position(0);
			d_readBuffer.position(0);
		}
	}

	// assumes buffer is already locked
	protected abstract void dispatch(ByteBuffer writeBuffer, ByteBuffer readBuffer) throws Throwable;

	/** Schedule a future cleanup flush, if none is already scheduled. */
	public final synchronized void scheduleFlush(long delayms) {
		if (d_flushTimer == null) {
			d_flushTimer = new Timer();
			d_flushTimer.schedule(new FlushTask(), delayms);
		}
	}

	/** Cancel any scheduled flush. */
	public final synchronized void cancelScheduledFlush() {
		if (d_flushTimer != null) {
			d_flushTimer.cancel();
			d_flushTimer = null;
		}
	}

	private final class FlushTask extends TimerTask {
		@Override
		public void run() {
			d_flushTimer = null;
			lockWriteBuffer();
			try {
				forceFlushUncaught();
			} finally {
				unlockWriteBuffer();
			}
		}
	}

	private static class CustomList<T> extends ArrayList<T> {
		public CustomList(int capacity) {
			super(capacity);
		}

		@Override
		public void removeRange(int from, int to) {
			super.removeRange(from, to);
		}
	}

	//
	// MARK:OutputStream methods from java.io.*
	//

	@Override
	public void write(int b) throws IOException {
		writeByte((byte) b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		writeBytes(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		int end = off + len;
		for (int i = off; i < end; ++i) {
			writeByte(b[i]);
		}
	}

	//
	// MARK:DataOutput methods from java.io.*
	//

	@Override
	public void writeByte(int v) throws IOException {
		writeByte((byte) v);
	}

	@Override
	public void writeShort(int v) throws IOException {
		writeShort((short) v);
	}

	@Override
	public void writeChar(int v) throws IOException {
		writeChar((char) v);
	}

	@Override
	public void writeBytes(String s) throws IOException {
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			writeByte((byte) (0xFF & c));
		}
	}

	@Override
	public void writeChars(String s) throws IOException {
		int len = s.length();
		for (int i = 0; i < len; i++) {
			writeChar(s.charAt(i));
		}
	}

	@Override
	public void writeUTF(String s) throws IOException {
		byte[] bytes = s.getBytes("UTF-8");
		if (bytes.length > 65535)
			throw new UTFDataFormatException();
		writeShort(bytes.length);
		write(bytes);
	}

	@Override
	public void close() throws IOException {

	}
}
