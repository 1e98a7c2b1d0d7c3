package eltabex.legacy_2006_2;

import java.util.ArrayList;
import java.util.List;

import eltabex.legacy_2006_2.domain.Grid;
import eltabex.legacy_2006_2.domain.Material;
import eltabex.legacy_2006_2.domain.MaterialList;
import eltabex.legacy_2006_2.domain.ObstructionList;
import eltabex.legacy_2006_2.legacy.HeatDetectorList;

/**
 * The 2006 model that FDS input records are read into: grids, obstructions and vents, heat detectors and
 * materials (holding the surfaces FDS predefines).
 */
public class PyroMod {
	private final List<Grid> d_grids = new ArrayList<Grid>();
	private final ObstructionList d_obstructions = new ObstructionList();
	private final HeatDetectorList d_heatDetectors = new HeatDetectorList();
	private final MaterialList d_materials = new MaterialList();

	public PyroMod(){
		d_materials.addMaterial(new Material("INERT"));
		d_materials.addMaterial(new Material("OPEN"));
		d_materials.addMaterial(new Material("MIRROR"));
	}

	public List<Grid> getGridManager(){ return d_grids; }
	public ObstructionList getObstructions(){ return d_obstructions; }
	public HeatDetectorList getHeatDetectors(){ return d_heatDetectors; }
	public MaterialList getMaterials(){ return d_materials; }
}
