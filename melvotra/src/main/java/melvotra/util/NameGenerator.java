package melvotra.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A class that can generate unique names from a base name and keep track of which names
 * have been used or reserved to create a unique name from the base name.
 *
 */
public class NameGenerator implements Serializable, Cloneable {
	static final long serialVersionUID = 1L;
	
	private final String d_originalBaseName;
	private final boolean d_allowDuplicates;
	
	private String d_baseName;
	private int d_minNumWidth;
	private transient NumberFormat d_numFormat;
	private int d_index;
	private String d_currName;
	private transient Map<String, Integer> d_usedNames;
	
	public NameGenerator(String baseName) {
		this(baseName, 2, false);
	}	
	
	public NameGenerator(String baseName, int minNumWidth, boolean allowDuplicates) {
		this(baseName, baseName, null, minNumWidth, 1, allowDuplicates);
	}	
	
	public NameGenerator(String originalBaseName, String baseName, String currName, int minNumWidth,
		int currIndex, boolean allowDuplicates)
	{
		d_allowDuplicates = allowDuplicates;
		d_originalBaseName = originalBaseName;
		d_minNumWidth = minNumWidth;
		d_usedNames = new HashMap<String, Integer>();
		
		d_baseName = baseName;
		d_index = currIndex;
		d_currName = currName;
		initNumberFormat();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		d_usedNames = new HashMap<String, Integer>();
		initNumberFormat();
	}
	
	private void initNumberFormat()
	{
		StringBuilder format = new StringBuilder(3 + d_minNumWidth);
		for(int m = 0; m < 3; m++) {
			format.append('#');
		}
		for(int m = 0; m < d_minNumWidth; m++) {
			format.append('0');
		}
		d_numFormat = new DecimalFormat(format.toString());
	}
	
	@Override
	public NameGenerator clone() {
		try {
			NameGenerator clone = (NameGenerator)super.clone();
			clone.d_usedNames = new HashMap<String, Integer>(d_usedNames);
			return clone;
		} catch(CloneNotSupportedException e) {
			assert false;
			return null;
		}
	}
	
	public void reset()
	{
		d_usedNames.clear();
		d_baseName = d_originalBaseName;
		d_index = 1;
		d_currName = null;
	}

	public void setBaseName(String name) {
		if(name.equals(d_baseName)) {
			return;
		}
		d_baseName = name;
		d_index = 1;
		d_currName = null;
	}
	
	public String getBaseName() { return d_baseName; }
	
	public boolean getAllowsDuplicates() { return d_allowDuplicates; }
	
	/**
	 * Reserves the specified name, so that generateName will not return it.
	 * Each call counts one more registration of the name.  If the NameGenerator was
	 * created with allowDuplicates set to true, does nothing.
	 * @param name The name to reserve.  If null, does nothing.
	 */
	public void registerName(String name) {
		if(d_allowDuplicates || name == null) {
			return;
		}
		String currName = generateName();
		Integer oldCount = d_usedNames.get(name);
		if(oldCount == null) {
			oldCount = 0;
		}
		d_usedNames.put(name, oldCount + 1);
		if(name.equals(currName)) {
			d_currName = null;
			d_index++;
		}
	}
	
	/**
	 * Reserves the specified names.
	 */
	public void registerNames(Collection<String> names) {
		for(String name : names) {
			registerName(name);
		}
	}
	
	/**
	 * Releases one registration of the specified name.  Once all its registrations
	 * are released, the name is no longer reserved.
	 * @param name The name to release. If null, does nothing.
	 */
	public void unregisterName(String name) {
		if(d_allowDuplicates || name == null) {
			return;
		}
		Integer oldCount = d_usedNames.get(name);
		if(oldCount == null || oldCount <= 1) {
			d_usedNames.remove(name);
		} else {
			d_usedNames.put(name, oldCount - 1);
		}
	}

	/**
	 * Unregisters the specified old name, and registers the specified new name.  Equivalent to
	 * calling {@link #unregisterName(String)} then {@link #registerName(String)}.
	 * @param oldName The old name.  If null, only the new name is registered.
	 * @param newName The new name.  If null, only the old name is unregistered.
	 */
	public void updateRegisteredName(String oldName, String newName)
	{
		if(d_allowDuplicates) {
			return;
		}
		
		unregisterName(oldName);
		registerName(newName);
	}
	
	/**
	 * Returns true if the specified name is reserved.
	 * @param name The name to check.
	 * @return true if the specified name is reserved, false otherwise.
	 */
	public boolean isRegistered(String name) {
		return d_allowDuplicates ? false : d_usedNames.containsKey(name);
	}
	
	private Predicate<String> getFilter() {
		return getFilter(Filters.rejectAll(String.class), Filters.acceptAll(String.class));
	}

	private Predicate<String> getFilter(Predicate<String> acceptNames, Predicate<String> rejectNames) {
		if(d_allowDuplicates) {
			return Filters.acceptAll();
		} else {
			return Filters.or(
					Filters.and(Filters.reject(d_usedNames.keySet()), rejectNames),
					acceptNames);
		}
	}
	
	public String generateName() {
		if(d_currName == null) {
			Pair<String, Integer> result = getNextName(d_baseName, d_numFormat, d_index, getFilter());
			d_currName = result.v1;
		}
		return d_currName;
	}
	
	public List<String> generateNames(int count) {
		return generateNames(count, Filters.rejectAll(String.class));
	}
	
	public List<String> generateNames(int count, Predicate<String> allowNameFilter) {
		return generateNames(count, allowNameFilter, Filters.acceptAll(String.class));
	}
	
	public List<String> generateNames(int count, Predicate<String> acceptNames,
			Predicate<String> rejectNames)
	{
		List<String> names = new ArrayList<String>(count);
		Predicate<String> filter = getFilter(acceptNames, rejectNames);
		int index = d_index;
		
		for(int m = 0; m < count; m++) {
			Pair<String, Integer> result = getNextName(d_baseName, d_numFormat, index, filter);
			names.add(result.v1);
			index = result.v2;
		}
		
		return names;
	}
	
	private static Pair<String, Integer> getNextName(String baseName, NumberFormat numFormat,
			int index, Predicate<String> nameFilter)
	{
		String currName;
		do {
			currName = baseName + numFormat.format(index++);
		} while(!nameFilter.test(currName));
		return new Pair<>(currName, Integer.valueOf(index));
	}
	
	public String generateValidName(String desiredName) {
		return generateValidNames(1, desiredName, Filters.rejectAll(String.class)).get(0);
	}
	
	public List<String> generateValidNames(int count, String baseName, Predicate<String> acceptNames) {
		return generateValidNames(count, baseName, acceptNames, Filters.acceptAll(String.class));
	}
	
	public List<String> generateValidNames(int count, String baseName, Predicate<String> acceptNames, Predicate<String> rejectNames)
	{
		if(baseName.isEmpty()) {
			return generateNames(count, acceptNames, rejectNames);
		}
		if(d_allowDuplicates) {
			List<String> names = new ArrayList<String>(count);
			for(int m = 0; m < count; m++) {
				names.add(baseName);
			}
			return names;
		}
		
		Predicate<String> filter = getFilter(acceptNames, rejectNames);
		
		if(count == 1 && filter.test(baseName)) {
			return Arrays.asList(baseName);
		}
		
		// Strip trailing digits so numbering restarts from the bare base name
		for(int m = baseName.length() - 1; m >= 0; m--) {
			if(!Character.isDigit(baseName.charAt(m))) {
				baseName = baseName.substring(0, m + 1);
				break;
			}
		}
		
		if(baseName.equals(d_baseName)) {
			return generateNames(count, acceptNames, rejectNames);
		}
		
		int index = 1;
		List<String> result = new ArrayList<String>(count);
		for(int m = 0; m < count; m++) {
			Pair<String, Integer> nextValidName = getNextName(baseName, d_numFormat, index, filter);
			index = nextValidName.v2;
			result.add(nextValidName.v1);
		}
		return result;
	}
	
}
