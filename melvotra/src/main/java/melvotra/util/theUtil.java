package melvotra.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** General helpers: null-safe equality, tolerant comparisons, arrays, collections and reflection. */
public final class theUtil {
	private theUtil() {}

	//=================================================
	// Equality and hashing
	//=================================================
	/** Null-safe equality. */
	public static boolean equal(Object o1, Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	/** Null-safe hash code (0 for null). */
	public static int hashCode(Object o) {
		return o == null ? 0 : o.hashCode();
	}

	//=================================================
	// Comparisons within a tolerance
	//=================================================
	public static boolean eq(double a, double b, double tol) { return Math.abs(a - b) <= tol; }
	public static boolean gt(double a, double b, double tol) { return a > b + tol; }
	public static boolean ge(double a, double b, double tol) { return a >= b - tol; }
	public static boolean lt(double a, double b, double tol) { return a < b - tol; }
	public static boolean le(double a, double b, double tol) { return a <= b + tol; }
	public static boolean eq0(double a, double tol) { return eq(a, 0, tol); }
	public static boolean gt0(double a, double tol) { return gt(a, 0, tol); }
	public static boolean ge0(double a, double tol) { return ge(a, 0, tol); }
	public static boolean lt0(double a, double tol) { return lt(a, 0, tol); }
	public static boolean le0(double a, double tol) { return le(a, 0, tol); }

	/** Linear interpolation: a at t=0, b at t=1. */
	public static double lerp(double a, double b, double t) { return a + (b - a) * t; }

	//=================================================
	// Strings
	//=================================================
	public static boolean startsWithIgnoreCase(String s, String prefix) {
		return s.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	//=================================================
	// Arrays
	//=================================================
	public static int[] toIntArray(Collection<Integer> ints) {
		int[] result = new int[ints.size()];
		int m = 0;
		for (Integer i : ints) result[m++] = i;
		return result;
	}

	public static Integer[] toIntArray(int[] ints) {
		Integer[] result = new Integer[ints.length];
		for (int m = 0; m < ints.length; m++) result[m] = ints[m];
		return result;
	}

	public static double[] toDoubleArray(Collection<Double> doubles) {
		double[] result = new double[doubles.size()];
		int m = 0;
		for (Double d : doubles) result[m++] = d;
		return result;
	}

	/** The objects of the collection in an array of the given component type. */
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Collection<?> coll, Class<T> type) {
		return coll.toArray((T[]) Array.newInstance(type, coll.size()));
	}

	/** The elements of a1 followed by those of a2. */
	public static int[] append(int[] a1, int[] a2) {
		int[] result = Arrays.copyOf(a1, a1.length + a2.length);
		System.arraycopy(a2, 0, result, a1.length, a2.length);
		return result;
	}

	/**
	 * The array with each element transformed; the same array if the transformation returns
	 * every element itself, otherwise a new array of the given component type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] lazyTransform(T[] arr, Class<?> type, Function<? super T, ? extends T> xform) {
		T[] result = arr;
		for (int m = 0; m < arr.length; m++) {
			T newVal = xform.apply(arr[m]);
			if (newVal != arr[m] && result == arr) {
				result = (T[]) Array.newInstance(type, arr.length);
				System.arraycopy(arr, 0, result, 0, m);
			}
			if (result != arr) result[m] = newVal;
		}
		return result;
	}

	/** The number of elements from offset on (at most length) equal to the one at offset. */
	public static <T> int getUniformCount(T[] arr, int offset, int length, BiPredicate<? super T, ? super T> equal) {
		if (length <= 1) return length;
		T first = arr[offset];
		for (int i = offset, end = offset + length; i < end; i++) {
			if (!equal.test(first, arr[i])) return i - offset;
		}
		return length;
	}

	/** True if each element in the range equals its index. */
	public static boolean isSequential(int[] arr, int offset, int length) {
		for (int i = offset, end = offset + length; i < end; i++) {
			if (arr[i] != i) return false;
		}
		return true;
	}

	//=================================================
	// Collections and iterators
	//=================================================
	/** A live view of the objects passing the filter. */
	@SuppressWarnings("unchecked")
	public static <T> Set<T> filter(Collection<? extends T> objs, Predicate<? super T> filter) {
		if (objs instanceof Set && Predicates.alwaysTrue(filter)) return (Set<T>) objs;
		return new FilteredCollection2<T>(objs, filter);
	}

	/** A live view of the objects of the given type. */
	public static <T> IFilteredCollection<T> filter(Collection<?> objs, Class<T> type) {
		return new TypeFilteredCollection<>(objs, type);
	}

	/** A live view of the objects transformed by the function. */
	public static <T, R> Set<R> map(Collection<T> objs, Function<T, R> fn) {
		return new MappedCollection<>(objs, fn);
	}

	/** The number of leading elements of the list passing the predicate. */
	public static <T> int getMatchCount(List<? extends T> list, Predicate<? super T> pred) {
		int count = 0;
		for (T obj : list) {
			if (!pred.test(obj)) break;
			count++;
		}
		return count;
	}

	public static <T> Iterator<T> iterator(T[] arr) {
		return Arrays.asList(arr).iterator();
	}

	/** An iterator returning the object forever. */
	public static <T> Iterator<T> infiniteIterator(T obj) {
		return new Iterator<T>() {
			@Override public boolean hasNext() { return true; }
			@Override public T next() { return obj; }
		};
	}

	/** A supplier computing its value once and keeping it while memory allows. */
	public static <T> Supplier<T> cached(Supplier<T> supplier) {
		return supplier instanceof CachedSupplier ? supplier : new CachedSupplier<>(supplier);
	}

	//=================================================
	// Class lookups
	//=================================================
	/**
	 * The value mapped to the class or its nearest supertype (superclasses before interfaces),
	 * or null.
	 */
	public static <T> T findObjectForClass(Map<Class, ? extends T> map, Class type) {
		for (Class c : getSupertypes(type)) {
			T val = map.get(c);
			if (val != null) return val;
		}
		return null;
	}

	/**
	 * Like {@link #findObjectForClass}, and for an array class also arrays of the supertypes of
	 * its component type. With exact, only the class itself is looked up.
	 */
	public static <T> T findObjectForArrayClass(boolean exact, Map<Class, ? extends T> map, Class type) {
		T val = map.get(type);
		if (val != null || exact) return val;
		if (!type.isArray()) return findObjectForClass(map, type);
		for (Class c : getSupertypes(type.getComponentType())) {
			val = map.get(Array.newInstance(c, 0).getClass());
			if (val != null) return val;
		}
		return map.get(Object[].class);
	}

	private static Set<Class> getSupertypes(Class type) {
		Set<Class> types = new LinkedHashSet<>();
		Deque<Class> ifaces = new ArrayDeque<>();
		for (Class c = type; c != null; c = c.getSuperclass()) {
			types.add(c);
			ifaces.addAll(Arrays.asList(c.getInterfaces()));
		}
		while (!ifaces.isEmpty()) {
			Class c = ifaces.removeFirst();
			if (types.add(c)) ifaces.addAll(Arrays.asList(c.getInterfaces()));
		}
		return types;
	}

	//=================================================
	// Reflection
	//=================================================
	/** Sets a (final) field declared by the class on obj, e.g. while deserializing. */
	public static void assignFinalField(Object obj, Class<?> type, String fieldName, Object value)
			throws NoSuchFieldException, IllegalAccessException {
		Field f = type.getDeclaredField(fieldName);
		f.setAccessible(true);
		f.set(obj, value);
	}
}
