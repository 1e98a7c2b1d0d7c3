/*
 * Maps classes to NameGenerator instances. A class with no entry of its own is resolved through
 * theUtil.findObjectForClass over the registered map, or else gets a shared default generator with
 * an empty base name that allows duplicates, and the result is cached under that class.
 * generateNames groups objects by the generator serving their class and asks the caller's INameGen
 * for one batch per group. It then returns the names in the caller's order. Shallow clones share
 * generator instances with the original; deep clones copy each one.
 */
package melvotra.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A database of {@link NameGenerator}s by object class.  The key idea is you can associate
 * a single name generator with a set of classes and the subclasses of those classes that
 * are not associated with any other name generator.
 */
public class NamesDB implements Serializable, Cloneable {
	static final long serialVersionUID = 1L;
	
	private static final NameGenerator s_defGen = new NameGenerator("", 2, true);
	
	private Map<Class, NameGenerator> d_nameGens = new HashMap<>();
	
	protected interface INameGen<T> {
		List<String> generate(NameGenerator gen, List<T> objs);
	}
	
	@SuppressWarnings("unchecked")
	protected <T> List<String> generateNames(Collection<T> objs, INameGen nameGen) {
		Map<NameGenerator, List<T>> genMap = new LinkedIdentityHashMap<>();
		for(T o : objs) {
			// Each object is filed under the generator that getNames resolves for its runtime
			// class.
			NameGenerator gen = getNames(o);
			List<T> list = genMap.get(gen);
			if(list == null) {
				list = new ArrayList<>();
				genMap.put(gen, list);
			}
			list.add(o);
		}
		
		// Identity keys keep equal but distinct objects apart, so each one receives its own name.
		Map<Object, String> nameMap = new IdentityHashMap<>();
		for(Map.Entry<NameGenerator, List<T>> entry : genMap.entrySet()) {
			List<T> list = entry.getValue();
			// The INameGen must return at least one name per object in the list, matched by
			// position.
			List<String> names = nameGen.generate(entry.getKey(), list);
			
			for(int m = 0; m < list.size(); m++) {
				nameMap.put(list.get(m), names.get(m));
			}
		}
		
		List<String> result = new ArrayList<>(objs.size());
		for(Object o : objs) {
			// Walking objs again restores the caller's order across groups; an object listed twice
			// gets the last name assigned to it.
			result.add(nameMap.get(o));
		}
		return result;
	}
	
	@Override
	public NamesDB clone() {
		return clone(false);
	}
	
	public NamesDB clone(boolean deep) {
		try {
			NamesDB clone = (NamesDB)super.clone();
			clone.d_nameGens = new HashMap<>();
			for(Map.Entry<Class, NameGenerator> entry : d_nameGens.entrySet()) {
				NameGenerator gen = deep ? entry.getValue().clone() : entry.getValue();
				clone.d_nameGens.put(entry.getKey(), gen);
			}
			return clone;
		} catch(CloneNotSupportedException e) {
			assert false;
			return null;
		}
	}
	
	public void registerType(Class type, NameGenerator gen) {
		d_nameGens.put(type, gen);
	}

	public NameGenerator getNames(Object obj) {
		return getNames(obj.getClass());
	}
	
	public NameGenerator getNames(Class type) {
		NameGenerator gen = d_nameGens.get(type);
		if(gen == null) {
			gen = theUtil.findObjectForClass(d_nameGens, type);
			if(gen == null) {
				gen = s_defGen;
			}
			// The result, including the default, is stored under the exact class so later lookups
			// skip the search; registering a superclass afterwards does not replace these cached
			// entries.
			d_nameGens.put(type, gen);
		}
		return gen;
	}
	
}
