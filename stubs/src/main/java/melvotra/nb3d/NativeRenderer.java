package melvotra.nb3d;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the native 3D renderer library (the OpenGL host behind
 * melvotra.io.nativexfer.NativeManager and the native methods of
 * RenderComponent, RenderBuffer and NativeImage), which these machines lack and
 * which is not rebuilt. It takes every call and draws nothing: it keeps what
 * the Java side reads back later (values set on a peer, the objects added to a
 * scene and the bounds of what was added, registered images, surface buffers)
 * and offers two video compressors and one image compressor of its own.
 * <p>
 * Calls come as commands (int code, class id, object key, method index, then
 * the arguments); the method index is named from the Java class's method table
 * (its nested Methods enum, or its static int constants). A getter answers the
 * bytes its setter was given; what was never set reads as zeros.
 */
public final class NativeRenderer {
	private static final int CMD_CLASS = 1, CMD_CREATE = 2, CMD_DELETE = 3, CMD_UPDATE = 4, CMD_METHOD = 5,
			CMD_STATIC = 6;
	private static final String NB = "melvotra.scene3d.nativebuffered.";

	private static final Map<Integer, Class<?>> s_classes = new HashMap<>();
	private static final Map<Integer, Map<String, byte[]>> s_props = new HashMap<>();
	private static final Map<Integer, double[]> s_bounds = new HashMap<>();
	private static final Map<Integer, Set<Integer>> s_children = new HashMap<>();
	private static final Map<String, Integer> s_images = new HashMap<>();
	private static final Map<Integer, ByteBuffer> s_pixels = new HashMap<>();
	private static final Map<Integer, List<Integer>> s_compressors = new HashMap<>();
	private static final List<Object> s_globalRefs = new ArrayList<>();
	private static int s_nextKey = -1000000;
	private static int s_zeroedTo = 0;

	private NativeRenderer() {
	}

	private static boolean s_loaded = false;

	/** Loads the JNI side of the stand-in (libnb3d.so, built by the build beside this class). */
	public static synchronized void load() {
		if (s_loaded) {
			return;
		}
		try (java.io.InputStream in = NativeRenderer.class.getResourceAsStream("libnb3d.so")) {
			if (in == null) {
				throw new java.io.IOException("not built");
			}
			java.io.File lib = java.io.File.createTempFile("nb3d", ".so");
			lib.deleteOnExit();
			java.nio.file.Files.copy(in, lib.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			System.load(lib.getPath());
			s_loaded = true;
		} catch (java.io.IOException e) {
			throw new UnsatisfiedLinkError("renderer stand-in: cannot load libnb3d.so: " + e);
		}
	}

	/** Carry out the commands in calls (each ending at the given offset), answering into answers. */
	public static synchronized void dispatch(ByteBuffer calls, int[] ends, ByteBuffer answers) {
		ByteBuffer in = calls.duplicate().order(calls.order());
		int base = in.position();
		for (int end : ends) {
			int cmd = in.getInt(), classId = in.getInt(), key = in.getInt(), method = in.getInt();
			ByteBuffer args = in.slice().order(in.order());
			args.limit(base + end - in.position());
			in.position(base + end);
			switch (cmd) {
			case CMD_CLASS:
				s_classes.put(classId, loadClass(readString(args)));
				break;
			case CMD_CREATE:
				break; // a new peer holds nothing yet
			case CMD_DELETE:
				delete(key);
				break;
			case CMD_UPDATE:
				break; // the mirrored data would only be drawn
			case CMD_METHOD:
				call(key, methodName(classId, method), args, answers);
				break;
			case CMD_STATIC:
				callStatic(methodName(classId, method), args, answers);
				break;
			default:
				throw new IllegalStateException("renderer stand-in: unknown command " + cmd);
			}
		}
		// what was never set reads as zeros
		int zeroTo = Math.min(answers.capacity(), Math.max(s_zeroedTo, answers.position() + 4096));
		for (int i = answers.position(); i < zeroTo; i++) {
			answers.put(i, (byte) 0);
		}
		s_zeroedTo = answers.position() + 4096;
	}

	private static void call(int key, String name, ByteBuffer args, ByteBuffer out) {
		switch (name) {
		case "getOpenGLInfo":
			writeString(out, "none");
			writeString(out, "renderer stand-in (draws nothing)");
			for (int i = 0; i < 2; i++) {
				writeString(out, "0.0.0");
				out.putInt(0).putInt(0).putInt(0);
				writeString(out, "");
			}
			out.putInt(0);
			return;
		case "getAdapter":
			out.putInt(3); // IRenderSurface.Adapter.UNKNOWN
			return;
		case "getMaximumSize":
			out.putInt(16384).putInt(16384);
			return;
		case "getCompressors":
			List<Integer> comps = compressors(args.getInt());
			out.putInt(comps.size());
			for (int c : comps) {
				out.putInt(c);
			}
			return;
		case "getMin":
		case "getMax":
			double[] b = s_bounds.get(key);
			int off = name.equals("getMin") ? 0 : 3;
			for (int i = 0; i < 3; i++) {
				out.putDouble(b == null ? 0 : b[off + i]);
			}
			return;
		case "reset":
		case "resetData":
			s_bounds.remove(key);
			return;
		case "addPoint3d":
		case "addBoundingAABox":
			while (args.remaining() >= 24) {
				addPoint(key, args.getDouble(), args.getDouble(), args.getDouble());
			}
			return;
		case "addPoint":
		case "addLine":
		case "addTriangle":
		case "addQuad":
			args.position(16 + (name.equals("addTriangle") || name.equals("addQuad") ? 24 : 0)); // colour, normal
			while (args.remaining() >= 24) {
				addPoint(key, args.getDouble(), args.getDouble(), args.getDouble());
			}
			return;
		case "addObject3D":
			for (int n = args.getInt(), i = 0; i < n; i++) {
				addBounds(key, args.getInt());
			}
			return;
		case "getBounds":
			addBounds(args.getInt(), key);
			return;
		case "addRenderableObjects":
		case "addSceneObjects":
			for (int n = args.getInt(), i = 0; i < n; i++) {
				s_children.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(args.getInt());
			}
			return;
		case "removeRenderableObjects":
		case "removeSceneObjects":
			for (int n = args.getInt(), i = 0; i < n; i++) {
				s_children.getOrDefault(key, new LinkedHashSet<>()).remove(args.getInt());
			}
			return;
		case "removeAllObjects":
			s_children.remove(key);
			return;
		case "set":
		case "setProp":
			props(key).put("#" + args.getInt(), rest(args));
			return;
		case "get":
		case "getProp":
			answer(out, prop(key, "#" + args.getInt()));
			return;
		case "getDefault":
			answer(out, prop(key, "default#" + args.getInt()));
			return;
		case "isSupported":
			out.put((byte) (prop(key, "default#" + args.getInt()) != null ? 1 : 0));
			return;
		case "removeProp":
			props(key).remove("#" + args.getInt());
			return;
		case "isDefined":
			out.put((byte) (prop(key, "#" + args.getInt()) != null ? 1 : 0));
			return;
		}
		if (name.startsWith("set")) {
			props(key).put(name.substring(3), rest(args));
		} else if (name.startsWith("get") || name.startsWith("is")) {
			String prop = name.substring(name.startsWith("is") ? 2 : 3);
			byte[] val = prop(key, prop);
			if (val == null && prop.equals("Visible")) {
				val = new byte[] { 1 };
			}
			answer(out, val);
		}
		// any other call would only change what is drawn
	}

	private static void callStatic(String name, ByteBuffer args, ByteBuffer out) {
		switch (name) {
		case "registerResource":
			String file = readString(args);
			s_images.put(file, args.getInt());
			return;
		case "unregisterResource1":
			s_images.values().remove(args.getInt());
			return;
		case "unregisterResource2":
			s_images.remove(readString(args));
			return;
		case "getImage":
			Integer img = s_images.get(readString(args));
			out.putInt(img == null ? 0 : img);
			return;
		case "getFirstGoodIntelBuild":
			out.putInt(0);
			return;
		}
	}

	/** RenderBuffer: the pixels of the last render (blank, of the surface's size), or those last set. */
	public static synchronized ByteBuffer getBuffer(int key) {
		ByteBuffer pixels = s_pixels.get(key);
		byte[] size = prop(key, "Size");
		if (pixels == null && size != null) {
			ByteBuffer s = ByteBuffer.wrap(size).order(ByteOrder.nativeOrder());
			pixels = ByteBuffer.allocateDirect(Math.max(0, s.getInt() * s.getInt() * 4));
			s_pixels.put(key, pixels);
		}
		return pixels;
	}

	public static synchronized void setBuffer(int key, ByteBuffer buffer, int pitch) {
		s_pixels.put(key, buffer);
	}

	private static void delete(int key) {
		s_props.remove(key);
		s_bounds.remove(key);
		s_children.remove(key);
		s_pixels.remove(key);
		s_images.values().remove(key);
		for (Set<Integer> children : s_children.values()) {
			children.remove(key);
		}
	}

	private static Map<String, byte[]> props(int key) {
		return s_props.computeIfAbsent(key, k -> new HashMap<>());
	}

	private static byte[] prop(int key, String name) {
		Map<String, byte[]> props = s_props.get(key);
		return props == null ? null : props.get(name);
	}

	private static void answer(ByteBuffer out, byte[] val) {
		if (val != null) {
			out.put(val);
		}
	}

	private static byte[] rest(ByteBuffer args) {
		byte[] b = new byte[args.remaining()];
		args.get(b);
		return b;
	}

	private static void addPoint(int key, double x, double y, double z) {
		double[] b = s_bounds.get(key);
		if (b == null) {
			s_bounds.put(key, new double[] { x, y, z, x, y, z });
			return;
		}
		double[] p = { x, y, z };
		for (int i = 0; i < 3; i++) {
			b[i] = Math.min(b[i], p[i]);
			b[i + 3] = Math.max(b[i + 3], p[i]);
		}
	}

	/** Add the bounds of an object (what was added to it, its location, its children) to the calculator. */
	private static void addBounds(int calcKey, int objKey) {
		double[] b = s_bounds.get(objKey);
		if (b != null) {
			addPoint(calcKey, b[0], b[1], b[2]);
			addPoint(calcKey, b[3], b[4], b[5]);
		}
		byte[] loc = prop(objKey, "Location");
		if (loc != null && loc.length >= 24) {
			ByteBuffer l = ByteBuffer.wrap(loc).order(ByteOrder.nativeOrder());
			addPoint(calcKey, l.getDouble(), l.getDouble(), l.getDouble());
		}
		for (int child : s_children.getOrDefault(objKey, new LinkedHashSet<>())) {
			if (child != objKey) {
				addBounds(calcKey, child);
			}
		}
	}

	/** The stand-in's own compressors of a type (0 video, 1 image), with their Java mirrors. */
	private static List<Integer> compressors(int type) {
		return s_compressors.computeIfAbsent(type, t -> {
			List<Integer> keys = new ArrayList<>();
			if (t == 0) {
				keys.add(compressor("Uncompressed frames (renderer stand-in)", null, null, null));
				keys.add(compressor("Motion JPEG (renderer stand-in)", 0.75, null, 15));
			} else {
				keys.add(compressor("PNG image (renderer stand-in)", null, null, null));
			}
			return keys;
		});
	}

	private static int compressor(String desc, Double quality, Integer datarate, Integer keyframes) {
		int key = s_nextKey--;
		Map<String, byte[]> props = props(key);
		ByteBuffer b = ByteBuffer.allocate(4 + 2 * desc.length()).order(ByteOrder.nativeOrder());
		writeString(b, desc);
		props.put("#0", b.array());
		if (quality != null) {
			props.put("default#1", ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putDouble(quality).array());
		}
		if (datarate != null) {
			props.put("default#2", ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(datarate).array());
		}
		if (keyframes != null) {
			props.put("default#3", ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(keyframes).array());
		}
		for (int k = 1; k <= 3; k++) {
			if (props.containsKey("default#" + k)) {
				props.put("#" + k, props.get("default#" + k));
			}
		}
		// the Java mirror, created as native code would create it, and held
		try {
			Constructor<?> ctor = loadClass(NB + "VideoCompressor").getDeclaredConstructor(Integer.class, long.class);
			ctor.setAccessible(true);
			s_globalRefs.add(ctor.newInstance(key, (long) key));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("renderer stand-in: cannot create a compressor", e);
		}
		return key;
	}

	/** The name of a method of a Java class's native method table. */
	private static String methodName(int classId, int method) {
		Class<?> c = s_classes.get(classId);
		for (Class<?> inner : c.getDeclaredClasses()) {
			if (inner.isEnum() && inner.getSimpleName().equals("Methods")) {
				return ((Enum<?>) inner.getEnumConstants()[method]).name();
			}
		}
		String found = null;
		for (Field f : c.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (!Modifier.isStatic(mod) || f.getType() != int.class || f.getName().equals(f.getName().toUpperCase())) {
				continue;
			}
			try {
				f.setAccessible(true);
				if (f.getInt(null) == method) {
					if (f.getName().startsWith("method_")) {
						return f.getName().substring(7);
					}
					found = f.getName();
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return found != null ? found : "#" + method;
	}

	private static Class<?> loadClass(String name) {
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			return Class.forName(name, false, cl != null ? cl : NativeRenderer.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("renderer stand-in: unknown class " + name, e);
		}
	}

	private static String readString(ByteBuffer b) {
		char[] chars = new char[b.getInt()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = b.getChar();
		}
		return new String(chars);
	}

	private static void writeString(ByteBuffer b, String s) {
		b.putInt(s.length());
		for (int i = 0; i < s.length(); i++) {
			b.putChar(s.charAt(i));
		}
	}
}
