package eltabex.legacy_2006_2.domain;

import java.io.Serializable;

/**
 * One point (T, F) of a named ramp of the 2006 model.
 */
public class RampRecord implements Serializable, Cloneable {
	static final long serialVersionUID = 1;
	private String d_name;
	private double d_t;
	private double d_f;

	public RampRecord( String name, double t, double f ){
		d_name = name;
		d_t = t;
		d_f = f;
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
}
