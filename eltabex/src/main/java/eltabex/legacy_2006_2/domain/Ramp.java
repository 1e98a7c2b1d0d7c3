package eltabex.legacy_2006_2.domain;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A ramp of the 2006 model: the records that share its name.
 */
public class Ramp {
	private String d_name;
	private Collection<RampRecord> d_records;

	public Ramp( String name, Collection<RampRecord> records ){
		d_name = name;
		d_records = new ArrayList<RampRecord>(records);
	}

	public Collection<RampRecord> getRecords(){ return d_records; }
}
