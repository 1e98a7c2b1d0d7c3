package eltabex.io.fds.v6.renderers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands out the IDs of FDS records, unique among the records of one kind (DEVC, SURF...).
 */
public class FDSNameMap
{
	private final Map<String, Set<String>> d_used = new HashMap<String, Set<String>>();

	/** @return baseID, or baseID with the first free suffix _1, _2... if a record of the kind has it already */
	public String generateName(String kind, String baseID)
	{
		Set<String> used = d_used.computeIfAbsent(kind, k -> new HashSet<String>());
		String name = baseID;
		for (int n = 1; used.contains(name); n++) {
			name = baseID + "_" + n;
		}
		used.add(name);
		return name;
	}
}
