package eltabex.legacy_2006_2.io;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;

import eltabex.legacy_2006_2.PyroMod;
import eltabex.legacy_2006_2.domain.Material;

/**
 * Turns the FDS input records of one type into objects of the model.
 */
public abstract class AFDSRecordProcessor {
	private final FDSParsingInfo d_parsingInfo;

	protected AFDSRecordProcessor( FDSParsingInfo parsingInfo ){
		d_parsingInfo = parsingInfo;
	}

	/** @return the record type (the name after &) this processor reads */
	public abstract String getFDSTypeParsed();

	/** @return false if the record is not of this processor's type */
	public abstract boolean process( FDSInputRecord rec ) throws FDSRecordFormatException;

	/** Called after all records are processed. */
	public abstract void done();

	public FDSParsingInfo getParsingInfo(){ return d_parsingInfo; }

	protected Collection<PyroMod> getSourceContainers(){ return d_parsingInfo.getSourceContainers(); }

	protected PyroMod getContainer(){ return d_parsingInfo.getContainer(); }

	protected void flagPyroTypeAffected( Class type ){ d_parsingInfo.flagPyroTypeAffected(type); }

	/** @return the resource of the given type the id names in the models read from, null if none */
	protected <T> T getResource( Object id, Class<T> type ){
		for( PyroMod mod : getSourceContainers() ){
			Object res = null;
			if( type == Material.class ){
				res = mod.getMaterials().getMaterial(String.valueOf(id));
			}
			if( res != null ) return type.cast(res);
		}
		return null;
	}

	/** @return the color of the record's RGB field (components 0-255, or 0-1 as FDS 4 wrote them), null if none */
	protected Color parseColor( FDSInputRecord rec ){
		Vector rgb = (Vector)rec.getValue("RGB");
		if( rgb == null ) return null;
		double r = ((Double)rgb.get(0)).doubleValue();
		double g = ((Double)rgb.get(1)).doubleValue();
		double b = ((Double)rgb.get(2)).doubleValue();
		if( r <= 1 && g <= 1 && b <= 1 ){
			return new Color((float)r, (float)g, (float)b);
		}
		return new Color((int)r, (int)g, (int)b);
	}
}
