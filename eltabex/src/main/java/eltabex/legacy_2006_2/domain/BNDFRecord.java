package eltabex.legacy_2006_2.domain;

import java.io.Serializable;

/**
 * A boundary file output of the 2006 model: the quantity written on the solid surfaces.
 */
public class BNDFRecord implements Serializable {
	static final long serialVersionUID = 1;
	private String d_quantity;
	private boolean d_destroyed = false;

	public BNDFRecord( String quantity ){
		d_quantity = quantity;
	}

	public String getQuantity(){ return d_quantity; }

	/** Marks this record removed from its model. */
	public void destroy(){ d_destroyed = true; }
}
