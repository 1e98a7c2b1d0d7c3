/*
 * Defines a keyed store of typed properties, where each Prop pairs a key with its default value.
 * The default methods are built only on set, get, isDefined and remove. Merge, compare and hash
 * work over a chosen list of props. Static helpers gather the Prop fields that a class declares,
 * using reflection.
 */
package melvotra.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface IPropertySet {

	public <T> void set(Prop<T> prop, T val);

	/**
	 * Keeps defaults implicit: a value equal to the prop's default, including null against a null
	 * default, removes the entry instead of storing it.
	 */
	public default <T> void setIfNotDefault(Prop<T> prop, T val) {
		if (!Objects.equals(prop.defVal, val)) {
			set(prop, val);
		} else {
			remove(prop);
		}
	}

	<T> boolean isDefined(Prop<T> prop);

	<T> void remove(Prop<T> prop);

	<T> T get(Prop<T> prop);

	default void merge(IPropertySet src, Stream<? extends Prop<?>> props) {
		props.forEach((prop) -> { merge(src, prop); });
	}

	default void merge(IPropertySet src, Iterator<? extends Prop<?>> props) {
		while (props.hasNext()) {
			merge(src, props.next());
		}
	}

	default void merge(IPropertySet src, Collection<? extends Prop<?>> props) {
		for (Prop<?> prop : props) {
			merge(src, prop);
		}
	}

	default void merge(IPropertySet src, Prop<?> ... props) {
		for (Prop<?> prop : props) {
			merge(src, prop);
		}
	}

	/**
	 * Mirrors the source exactly for this prop, so an undefined source entry removes any local
	 * value rather than leaving it in place.
	 */
	default <T> void merge(IPropertySet src, Prop<T> prop) {
		if (!src.isDefined(prop)) {
			remove(prop);
		} else {
			set(prop, src.get(prop));
		}
	}

	default boolean compare(IPropertySet other, Collection<? extends Prop<?>> props) {
		for (Prop<?> prop : props) {
			if (!Objects.equals(get(prop), other.get(prop))) {
				return false;
			}
		}
		return true;
	}

	default boolean compare(IPropertySet other, Stream<? extends Prop<?>> props) {
		return props.allMatch((Prop<?> t) -> Objects.equals(get(t), other.get(t)));
	}

	/**
	 * The sum of value hashes does not depend on prop order, so sets that are equal under compare
	 * for the same props get the same hash.
	 */
	default int hash(Collection<? extends Prop<?>> props) {
		int result = -131878941;
		for (Prop<?> prop : props) {
			result += Objects.hashCode(get(prop));
		}
		return result;
	}

	public static class Prop<T> {
		public final Object key;
		public final T defVal;

		public Prop(Object key, T defVal) {
			this.key = key;
			this.defVal = defVal;
		}
	}

	public static List<Prop<?>> getAllDeclaredPublicStaticProps(Class c) {
		return getAllDeclaredProps(c, (Field field) -> {
			return Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers());
		});
	}

	public static List<Prop<?>> getAllDeclaredProps(Class c, Predicate<Field> ftest) {
		List<Prop<?>> all = new ArrayList<>();

		for (Field field : c.getDeclaredFields()) {
			if (Prop.class.isAssignableFrom(field.getType()) && ftest.test(field)) {
				try {
					boolean accessible = field.isAccessible();
					field.setAccessible(true);
					// Reads the static value with a null receiver, then restores the field's
					// earlier accessibility.
					all.add((Prop) field.get(null));
					field.setAccessible(accessible);
				} catch (Throwable t) {
					//treat all as bugs
					assert false;
					t.printStackTrace();
				}
			}
		}

		return all;
	}

}
