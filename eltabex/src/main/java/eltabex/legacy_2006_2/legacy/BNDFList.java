package eltabex.legacy_2006_2.legacy;

import java.util.Hashtable;

import eltabex.legacy_2006_2.domain.BNDFRecord;

/**
 * The collection that allows us to group BNDFRecords together.
 */
public class BNDFList extends Hashtable{
	static final long serialVersionUID = 1;
	protected boolean d_bOutputEnabled = true;
	
	/**
	 * Create a new BNDFList
	 */
	public BNDFList (){
	}
	
	/**
	 * Create a new BNDFList with outputEnabled flag pre-set
	 * @param outputEnabled Whether output is enabled for this list.
	 */
	public BNDFList( boolean outputEnabled ){
		d_bOutputEnabled = outputEnabled;
	}

	/**
	 * Adds a BNDFRecord to this BNDFList.
	 * @param record The BNDFRecord to add to this BNDFList.
	 */
	public boolean addBNDFRecord(BNDFRecord record){
		BNDFRecord existingRec = getBNDFRecord( record.getQuantity() );
		
		if( existingRec != null ){
			return false;
		}
		
		super.put(record.getQuantity(), record);
		return true;
	}
	
	/**
	 * Retrieves the BNDFRecord associated with the given quantity.
	 * @param quantity The quantity whose corresponding BNDFRecord we wish to retrieve.
	 * @return The BNDFRecord associated with the given quantity, null if no such exists.
	 */
	public BNDFRecord getBNDFRecord(String quantity){
		return (BNDFRecord)super.get(quantity);
	}

	/**
	 * Removes the BNDFRecord with the associated quantity.
	 * @param quantity The quantity whose BNDF we wish to remove.
	 * @return Whether or not the record was successfully removed.
	 */
	public boolean removeBNDFRecord(String quantity){
		BNDFRecord 	existingRec = getBNDFRecord( quantity );

		if( existingRec != null )
			existingRec.destroy();
		
		return super.remove(quantity) != null;
	}
	
	public BNDFRecord [] getAllBNDFRecords(){
		return (BNDFRecord [])(values().toArray( 
				new BNDFRecord[ size() ] ));
	}
	
	public boolean isOutputEnabled(){
		return d_bOutputEnabled;
	}
	
	public void setOutputEnabled( boolean enabled ){
		d_bOutputEnabled = enabled;
	}
}
