package melvotra.gui.format;

import java.text.Format;

/**
 * A format for values of one type, with aliases: texts that stand for a value.
 * 
 * @param <T>
 *            The type of value being formatted.
 */
public interface IValueFormat<T> {
	/** @return the {@link Format} doing the work */
	Format get();

	/** adds new aliases for a value */
	void alias(T val, String... aliases);

	/** removes an alias (by name) */
	void removeAlias(String text);

	/** @return the value of an alias, or null if there is no such alias */
	T getAliasedValue(String text);
}
