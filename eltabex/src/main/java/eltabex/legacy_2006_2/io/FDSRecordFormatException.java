package eltabex.legacy_2006_2.io;

/**
 * An FDS input record that can't be read, with the reason and the record.
 */
public class FDSRecordFormatException extends Exception {
	static final long serialVersionUID = 1;
	private final FDSInputRecord d_record;

	public FDSRecordFormatException( FDSInputRecord rec ){
		this(rec, "The " + rec.getType() + " record is not valid.");
	}

	public FDSRecordFormatException( FDSInputRecord rec, String message ){
		super(message);
		d_record = rec;
	}

	public FDSInputRecord getRecord(){ return d_record; }
}
