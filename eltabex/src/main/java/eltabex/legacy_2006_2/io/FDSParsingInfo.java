package eltabex.legacy_2006_2.io;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import eltabex.legacy_2006_2.PyroMod;
import eltabex.legacy_2006_2.domain.Material;

/**
 * The state shared by the record processors of one FDS input file: the model read into and the kinds of
 * objects the records changed.
 */
public class FDSParsingInfo {
	private final PyroMod d_container;
	private final Set<Class> d_affectedTypes = new HashSet<Class>();

	public FDSParsingInfo( PyroMod container ){
		d_container = container;
	}

	public PyroMod getContainer(){ return d_container; }

	/** @return the models whose objects (grids, materials) the records may refer to */
	public List<PyroMod> getSourceContainers(){ return Collections.singletonList(d_container); }

	/** @return the material of objects whose record names none */
	public Material getDefaultMaterial(){ return d_container.getMaterials().getMaterial("INERT"); }

	public void flagPyroTypeAffected( Class type ){ d_affectedTypes.add(type); }

	public boolean isPyroTypeAffected( Class type ){ return d_affectedTypes.contains(type); }
}
