package eltabex.legacy_2006_2.domain;

import java.io.Serializable;

/**
 * A surface material of the 2006 model, named by the SURF_ID that FDS records refer to.
 */
public class Material implements Serializable, Cloneable {
	static final long serialVersionUID = 1;
	private String d_name;

	public Material( String name ){
		d_name = name;
	}

	public String getName(){ return d_name; }

	public Object clone(){
		try{
			return super.clone();
		}
		catch( CloneNotSupportedException e ){
			throw new InternalError(e);
		}
	}

	public boolean equals( Object obj ){
		return obj instanceof Material && ((Material)obj).d_name.equals(d_name);
	}

	public int hashCode(){ return d_name.hashCode(); }

	public String toString(){ return d_name; }
}
