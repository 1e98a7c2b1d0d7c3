package melvotra.io.nativexfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import melvotra.nb3d.NativeRenderer;
import melvotra.util.KeyGenerator;
import melvotra.util.Keyable;

/**
 * The Java side of the bridge to the native renderer. Calls on native peers are
 * written as commands onto the buffered stream and handed to the renderer on
 * dispatch; the renderer's answers are read back from the stream.
 * <p>
 * A command is: int code, int class id, int object key, int method, then its
 * arguments. The renderer gets the end of each command with the buffer, and a
 * command is never split over two dispatches.
 */
public class NativeManager extends ABufferedNativeStream {
	static final int CMD_CLASS = 1; // declares a class id: args = class name
	static final int CMD_CREATE = 2;
	static final int CMD_DELETE = 3;
	static final int CMD_UPDATE = 4; // args = the mirrored object's data
	static final int CMD_METHOD = 5;
	static final int CMD_STATIC = 6;

	static {
		NativeRenderer.load();
	}

	private final KeyGenerator d_keygen = new KeyGenerator();
	private final ExecutorService d_dispatchExecutor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "native dispatch");
		t.setDaemon(true);
		return t;
	});
	private final Map<Class, Integer> d_classIds = new HashMap<>();
	private final Map<Integer, Class> d_classes = new ConcurrentHashMap<>();
	private final Set<INativelyMirrored> d_dirty = new LinkedHashSet<>();

	private int d_cmdStart = -1; // write position of the command being written, -1 if none
	private final ByteArrayOutputStream d_heldBack = new ByteArrayOutputStream(); // begun command kept from a dispatch
	private int[] d_cmdEnds = new int[256];
	private int d_numCmds = 0;

	public KeyGenerator getKeyGenerator() {
		return d_keygen;
	}

	/** The single thread on which calls into the native renderer's own thread state run. */
	public ExecutorService getDispatchExecutor() {
		return d_dispatchExecutor;
	}

	/** Ask the renderer to create the native peer of the object. */
	public void createPeer(INativeObject obj) {
		beginCmd(CMD_CREATE, obj.resolveNativeClass(), obj.getKey(), 0);
		endCmd();
	}

	/** A peer that exists already on the native side: nothing on the Java side reads its pointer. */
	public void registerPeer(INativeObject obj, Integer key, long cptr) {
	}

	/** Ask the renderer to delete the native peer of the object. */
	public void deletePeer(INativeObject obj) {
		Integer key = obj.getKey();
		if (key == null) {
			return;
		}
		lockWriteBuffer();
		try {
			d_dirty.remove(obj);
			beginCmd(CMD_DELETE, obj.resolveNativeClass(), key, 0);
			endCmd();
		} finally {
			unlockWriteBuffer();
		}
	}

	/** The mirrored object's data is sent to its peer with the next flush. */
	public void markPeerDirty(INativelyMirrored obj) {
		lockWriteBuffer();
		d_dirty.add(obj);
		unlockWriteBuffer();
	}

	public void execMethod(Class c, Keyable obj, Enum method, Object... args) {
		execMethod(c, obj, method.ordinal(), args);
	}

	/** Call the method (an index in the native class's method table) on the object's peer. */
	public void execMethod(Class c, Keyable obj, int method, Object... args) {
		beginCmd(CMD_METHOD, c, obj.getKey(), method);
		try {
			writeObjects(args);
		} finally {
			endCmd();
		}
	}

	public void execStaticMethod(Class c, Enum method, Object... args) {
		execStaticMethod(c, method.ordinal(), args);
	}

	public void execStaticMethod(Class c, int method, Object... args) {
		beginCmd(CMD_STATIC, c, null, method);
		try {
			writeObjects(args);
		} finally {
			endCmd();
		}
	}

	public <T> T exec(Class c, Keyable obj, Enum method, Function<NativeManager, T> get, Object... args) {
		return exec(c, obj, method.ordinal(), get, args);
	}

	/** Call the method, dispatch, and read its answer with the given function. */
	public <T> T exec(Class c, Keyable obj, int method, Function<NativeManager, T> get, Object... args) {
		lockWriteBuffer();
		try {
			execMethod(c, obj, method, args);
			flush();
			return get.apply(this);
		} finally {
			unlockWriteBuffer();
		}
	}

	public <T> T execGet(Class c, Keyable obj, Enum method, Class<T> retType, Object... args) {
		return execGet(c, obj, method.ordinal(), retType, args);
	}

	/** Call the method, dispatch, and read its answer as a value of the given type. */
	public <T> T execGet(Class c, Keyable obj, int method, Class<T> retType, Object... args) {
		return exec(c, obj, method, m -> m.read(retType), args);
	}

	/** Reads a reference to a native object: its key, 0 for none. */
	@Override
	public Keyable read() {
		int key = readInt();
		return key == 0 ? null : d_keygen.get(key);
	}

	/**
	 * The Java object for a native object, created through its (key, pointer)
	 * constructor when the Java side does not hold it yet.
	 */
	public Object readObject(int classId, int key, long cptr) {
		if (key == 0) {
			return null;
		}
		Keyable obj = d_keygen.get(key);
		if (obj != null) {
			return obj;
		}
		Class c = d_classes.get(classId);
		try {
			Constructor ctor = c.getDeclaredConstructor(Integer.class, long.class);
			ctor.setAccessible(true);
			return ctor.newInstance(key, cptr);
		} catch (Exception e) {
			throw new JNIException("cannot create the Java object of class id " + classId + ": " + e);
		}
	}

	/** Sends the pending data of dirty mirrored objects, then dispatches the buffer. */
	@Override
	public void flush() {
		lockWriteBuffer();
		try {
			writeDirtyPeers();
			super.flush();
		} catch (IOException e) {
			throw new JNIException(e.toString());
		} finally {
			unlockWriteBuffer();
		}
	}

	private void writeDirtyPeers() throws IOException {
		if (d_dirty.isEmpty()) {
			return;
		}
		// recorded apart, so that peers created while writing go out first
		Recorder rec = new Recorder();
		while (!d_dirty.isEmpty()) {
			List<INativelyMirrored> dirty = new ArrayList<>(d_dirty);
			d_dirty.clear();
			for (INativelyMirrored obj : dirty) {
				obj.writeNativeData(rec);
				obj.markNativeClean();
				byte[] data = rec.take();
				beginCmd(CMD_UPDATE, obj.resolveNativeClass(), obj.getKey(), 0);
				try {
					writeBytes(data);
				} finally {
					endCmd();
				}
			}
		}
	}

	private int classId(Class c) {
		Integer id = d_classIds.get(c);
		if (id == null) {
			id = d_classIds.size() + 1;
			d_classIds.put(c, id);
			d_classes.put(id, c);
			d_cmdStart = getWritePosition();
			writeInts(CMD_CLASS, id, 0, 0);
			writeString(c.getName());
			endCmdWrite();
		}
		return id;
	}

	private void beginCmd(int cmd, Class c, Integer key, int method) {
		lockWriteBuffer();
		int classId = c == null ? 0 : classId(c);
		d_cmdStart = getWritePosition();
		writeInts(cmd, classId, key == null ? 0 : key, method);
	}

	private void endCmd() {
		endCmdWrite();
		unlockWriteBuffer();
	}

	private void endCmdWrite() {
		markStrongRefsFinished();
		if (d_numCmds == d_cmdEnds.length) {
			d_cmdEnds = Arrays.copyOf(d_cmdEnds, d_numCmds * 2);
		}
		d_cmdEnds[d_numCmds++] = getWritePosition();
		d_cmdStart = -1;
	}

	@Override
	protected void dispatch(ByteBuffer writeBuffer, ByteBuffer readBuffer) {
		int end = writeBuffer.position();
		int cut = d_cmdStart >= 0 ? d_cmdStart : end;
		int[] ends = Arrays.copyOf(d_cmdEnds, d_numCmds);
		d_numCmds = 0;
		ByteBuffer calls = writeBuffer.duplicate().order(writeBuffer.order());
		calls.position(0).limit(cut);
		if (d_heldBack.size() > 0 && ends.length > 0) {
			// the command held back last time ends in this buffer: send it whole
			byte[] head = d_heldBack.toByteArray();
			d_heldBack.reset();
			ByteBuffer joined = ByteBuffer.allocate(head.length + cut).order(writeBuffer.order());
			joined.put(head).put(calls).flip();
			calls = joined;
			for (int i = 0; i < ends.length; i++) {
				ends[i] += head.length;
			}
		}
		if (d_cmdStart >= 0) {
			// hold back the command being written; it goes on at the start of the emptied buffer
			byte[] rest = new byte[end - d_cmdStart];
			ByteBuffer tail = writeBuffer.duplicate();
			tail.position(d_cmdStart).limit(end);
			tail.get(rest);
			d_heldBack.write(rest, 0, rest.length);
			d_cmdStart = 0;
		}
		readBuffer.clear();
		NativeRenderer.dispatch(calls, ends, readBuffer);
	}

	/** A stream that only collects the bytes written to it. */
	private static class Recorder extends ABufferedNativeStream {
		private final ByteArrayOutputStream d_bytes = new ByteArrayOutputStream();

		Recorder() {
			super(64 * 1024, 0);
		}

		byte[] take() throws IOException {
			flush();
			byte[] bytes = d_bytes.toByteArray();
			d_bytes.reset();
			return bytes;
		}

		@Override
		public Keyable read() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected void dispatch(ByteBuffer writeBuffer, ByteBuffer readBuffer) {
			ByteBuffer b = writeBuffer.duplicate();
			b.flip();
			byte[] bytes = new byte[b.remaining()];
			b.get(bytes);
			d_bytes.write(bytes, 0, bytes.length);
		}
	}
}
