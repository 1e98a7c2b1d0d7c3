package eltabex.legacy_2006_2.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The materials of the 2006 model, keyed by name.
 */
public class MaterialList implements Serializable {
	static final long serialVersionUID = 1;
	private final Map<String,Material> d_materials = new LinkedHashMap<String,Material>();

	public void addMaterial( Material mat ){
		d_materials.putIfAbsent(mat.getName(), mat);
	}

	public Material getMaterial( String name ){
		return d_materials.get(name);
	}
}
