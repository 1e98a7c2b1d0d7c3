package eltabex.legacy_2006_2.legacy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import eltabex.legacy_2006_2.domain.Ramp;
import eltabex.legacy_2006_2.domain.RampRecord;

/**
 * The collection that allows us to group ramp-records together.
 */
public class RampList implements Serializable, Cloneable
{
	static final long	serialVersionUID = 1;
	private Vector<RampRecord> d_rampList;

	public RampList (){ d_rampList = new Vector<RampRecord>(); }

	public Collection toCollection(){ return d_rampList; }

	/**  get an actual ramp record
	  */
	public RampRecord getRampRecord( int index ){
		return d_rampList.elementAt(index);
	}

	/**  Gets the ramp records with the given name
	  */
	public Collection<RampRecord> getRampRecords( String name ){
		Vector<RampRecord> ramps = new Vector<RampRecord>();

		for (int i=0; i < d_rampList.size(); i++)
		{
			RampRecord r = d_rampList.get(i);

			if (r.getName().equals(name))
				ramps.add( r );
		}

		return ramps;
	}

	/**  Gets the ramp with the given name
	  */
	public Ramp getRamp( String name ){
		Collection<RampRecord> ramps = getRampRecords(name);

		return new Ramp(name, ramps);
	}

	/** Get the deep copy of this RampList
	  */
	public Object clone() throws CloneNotSupportedException {
		// Create a new ramp list.
		RampList temp = new RampList();

		// Temp rec to be used below.
		RampRecord tempRec;

		// Clones of all items put into new list.
		for (int i=0; i<d_rampList.size(); i++)
		{
			tempRec = d_rampList.elementAt(i);
			temp.d_rampList.add( (RampRecord)tempRec.clone() );
		}

		return temp;
	}

	/** Get the number of list items, but not actual ramps.
	  */
	public int getCount(){
		return d_rampList.size();
	}

	/** Get the number of ramps stored herein
	  */
	public int getRampCount(){
		return getAllRamps().size();
	}

	/** Get the list of all ramp records
	  */
	public RampRecord[] getAllRampList(){
		return d_rampList.toArray(new RampRecord[d_rampList.size()]);
	}


	/** Get all of the ramps.
	  */
	public Collection<Ramp> getAllRamps(){
		Collection<Ramp> ramps = new LinkedList<Ramp>();

		//Get all ramp names.
			Set<String> names = new TreeSet<String>();
			for (int i=0; i < d_rampList.size(); i++)
			{
				// Add name to list of names.
				RampRecord r = d_rampList.get(i);
				names.add(r.getName());
			}

		for( Iterator<String> nameIt = names.iterator(); nameIt.hasNext(); ){
			Ramp r = getRamp(nameIt.next());
			ramps.add(r);
		}

		return ramps;
	}

	/**  Add a ramp record to the list
	  */
	public void addRampRecord( RampRecord newRampRecord ){
		d_rampList.add( newRampRecord );
	}

	/**  Add a whole ramp to the list
	  */
	public void addRamp( Ramp newRamp ){
		Collection<RampRecord> rampRecords = newRamp.getRecords();

		d_rampList.addAll(rampRecords);
	}

	/**  removes all ramps from the list
	  */
	public void clearRampList(){
		d_rampList.removeAllElements();
	}

	/**  check for ramp with given name
	  */
	public boolean containsRampNamed( String name ){
		for( int i = 0; i < d_rampList.size(); i++ ){
			RampRecord ramp = d_rampList.get( i );
			if( ramp.getName().equals( name ) ) return true;
		}

		return false;
	}
}
