package melvotra.gui.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import melvotra.util.theUtil;

/**
 * Abstract format class which is parameterized to a particular value. <br>
 * <p>
 * This class effectively "unifies" a {@link Format} with an alias table,
 * a parser, and a formatter.
 * 
 * @param <T>
 *            The type of value being formatted.
 */
public abstract class AFormat<T> extends java.text.Format implements IValueFormat<T>, Cloneable {

	/** Parse a {@link String} representation into a {@link T} */
	protected abstract T parse(final String text) throws ParseException;
	/** Format a {@link T} into a string representation */
	protected abstract String toString(T val);

	
	/** Implements {@link IValueFormat#get()} */
	@Override
	public Format get() {
		return this;
	}
	
	/*- Aliases */
	private Map<String,T> d_aliases = newAliasMap();
	private static <T> Map<String,T> newAliasMap(){
		Map<String,T> aliases = new LinkedHashMap<String,T>();
		aliases.put("", null); // default, empty string shall always be a valid alias.
		return aliases;
	}

	@Override
	@SuppressWarnings("unchecked")
	public AFormat<T> clone() {
		// super.clone is shallow; copying the map lets the clone change its aliases without
		// touching this one. The values themselves are shared.
		final AFormat<T> clone = (AFormat<T>) super.clone();
		clone.d_aliases = new LinkedHashMap<String, T>(d_aliases);
		return clone;
	}
	
	/** @return user configurable list of aliases for a given data type */
	public Map<String,T> getAliases(){
		// A read-only view of the current map; setAliases and clearAliases swap in a new map, so
		// an earlier view stops following.
		return Collections.unmodifiableMap(d_aliases);
	}
	
	/** set the list of internal aliases used by this class */
	public void setAliases(Map<String,T> aliases) {
		// Starts from a fresh map so "" -> null comes first; the given map can still override it.
		d_aliases = newAliasMap();
		d_aliases.putAll(aliases);
	}
	
	/** adds new alias for an object */
	@Override
	public void alias(T val, String... aliases) {
		for (String alias : aliases) {
			// Re-aliasing a name replaces its value but keeps its original place in the order.
			d_aliases.put(alias, val);
		}
	}
	
	/** removes any aliases (by name) */
	@Override
	public void removeAlias(String text) {
		// text must not be null. The empty alias is reset to null instead of removed, so "" always
		// stays an alias.
		if (text.isEmpty()) {
			// we don't allow this aliases to be changed/removed
			// so this is a known special case
			// TODO throw exception?
			d_aliases.put(text, null);
			return;
		}
		d_aliases.remove(text);
	}
	
	/** get the value associated with an alias. returns null 
	 * if the alias does not exist */
	@Override
	public T getAliasedValue(String text) {
		return d_aliases.get(text);
	}
	
	/** clear all aliases to this table */
	public void clearAliases(){
		d_aliases = newAliasMap();
	}
	
	/*- Implement Format interface */
	@Override
	public StringBuffer format( final Object obj, final StringBuffer toAppendTo, final FieldPosition pos ) {
		// check alias table
		String text = null;
		// For null with aliases {"":null, "none":null}, "" matches first, but the loop continues
		// and returns "none". "" is used only when no other alias matches.
		for (Map.Entry<String,T> entry: d_aliases.entrySet()) {
			if (theUtil.equal(obj,entry.getValue())) {
				text = entry.getKey();
				if (!theUtil.equal(text, "")) {
					// (in order entries) try to find non-empty alias
					break;
				}
			}
		}
		
		// if we didn't find an alias, attempt to format based on value
		if (text == null) {
			// obj must be a T when no alias matched.
			text = toString((T)obj);
		}
		
		// append to buffer
		toAppendTo.append( text );
		pos.setBeginIndex( 0 );
		pos.setEndIndex( text.length() );
		return toAppendTo;
	}
	
	@Override
	public Object parseObject(String source) throws ParseException {
		// After trimming, an alias must match exactly. Blank text returns null through the ""
		// alias.
		source = source.trim();
		if (d_aliases.containsKey(source)) {
			return d_aliases.get(source);
		}
		
		final T parsed = parse(source);
		return parsed;
	}
	
	/**
	 * Attempts to parse the trimmed remainder of <code>source</code>, starting
	 * at the index of <code>pos</code>, as an alias or a T.
	 * @param source The string to (attempt to) parse.
	 * @param pos the {@link ParsePosition} denoting the position at which to start
	 * parsing.
	 * @return The parsed T, or null if parsing failed.
	 * @see Format#parseObject(String, ParsePosition)
	 */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		try {
			// The whole remainder from pos must parse; there is no partial parse.
			String workingString = source.substring(pos.getIndex()).trim();
			if (d_aliases.containsKey(workingString)) {
				// An alias match returns without advancing pos.
				return d_aliases.get(workingString);
			}

			final T parsed = parse(workingString);
			pos.setIndex(source.length()); // the whole remainder was consumed
			return parsed;
		} catch (ParseException e) {
			// do nothing
		}
		// if we can't parse it, return null
		pos.setErrorIndex(0);
		return null;
	}
}
