/*
 * Maps class names from older serialized data to current classes, grouped by the version that
 * added each mapping. resolveClass consults only mappings from versions newer than the current
 * one, in ascending order, and carries the renamed name forward, so a name renamed in several
 * versions ends at its latest class.
 */
package melvotra.io;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class LegacyDictionary {
	private static final String s_arrayBegin = "[L";
	private static final String s_arrayEnd = ";";
	
	private final int d_version;
	private final NavigableMap<Integer, Map<String, Class>> d_classLookup = new TreeMap<>();
	
	public LegacyDictionary(int currVersion) {
		d_version = currVersion;
	}
	
	public void addLegClass(int version, String legName, Class newClass) {
		Map<String,Class> versionMap = d_classLookup.get(version);
		if(versionMap == null) {
			versionMap = new HashMap<>();
			d_classLookup.put(version, versionMap);
		}
		versionMap.put(legName, newClass);
	}
	
	public Class resolveClass(String className) {
		// Only mappings registered for versions newer than the current one apply
		Collection<Map<String, Class>> lookups = d_classLookup.tailMap(d_version, false).values();
		if(lookups.isEmpty()) {
			return null;
		}
		
		// Object array names are unwrapped to the element name while counting depth: [[Lold.Foo;
		// becomes [Lold.Foo; at depth 1, then old.Foo at depth 2, and a match is rebuilt as
		// [[Lnew.Foo; and loaded through Class.forName.
		int arrayDepth = 0;
		while(className.startsWith("[[")) {
			++arrayDepth;
			className = className.substring(1);
		}
		while(className.startsWith(s_arrayBegin) && className.endsWith(s_arrayEnd)) {
			++arrayDepth;
			className = className.substring(s_arrayBegin.length(), className.length() - s_arrayEnd.length());
		}
		
		Class clazzFound = null;
		for(Map<String, Class> lookup : lookups) {
			Class clazz = lookup.get(className);
			if(clazz != null) {
				if(arrayDepth > 0) {
					StringBuffer newName = new StringBuffer(clazz.getName().length() + arrayDepth * (s_arrayBegin.length() + s_arrayEnd.length()));
					for(int m = 1; m < arrayDepth; ++m) {
						newName.append('[');
					}
					newName.append(s_arrayBegin);
					newName.append(clazz.getName());
					newName.append(s_arrayEnd);
					try {
						clazz = Class.forName(newName.toString());
					} catch(ClassNotFoundException e) {
						return null;
					}
				}
				
				// The search continues with the mapped element name, so a later version's map can
				// rename it again.
				className = lookup.get(className).getName();
				clazzFound = clazz;
			}
		}
		
		return clazzFound;
	}
}
