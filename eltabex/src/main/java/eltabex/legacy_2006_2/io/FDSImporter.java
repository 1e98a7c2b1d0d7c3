package eltabex.legacy_2006_2.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the records of an FDS input file into a model through the record processors.
 */
public class FDSImporter {
	/**
	 * @return the records that could not be read, each with its reason
	 */
	public static List<FDSRecordFormatException> importRecords( Reader in, FDSParsingInfo info ) throws IOException {
		List<FDSRecordFormatException> errors = new ArrayList<FDSRecordFormatException>();
		List<AFDSRecordProcessor> processors = Arrays.<AFDSRecordProcessor>asList(new VentProcessor(info));
		for( FDSInputRecord rec : FDSInputRecord.readAll(in, errors) ){
			for( AFDSRecordProcessor proc : processors ){
				if( !proc.getFDSTypeParsed().equals(rec.getType()) ) continue;
				try{
					proc.process(rec);
				}
				catch( FDSRecordFormatException e ){
					errors.add(e);
				}
			}
		}
		for( AFDSRecordProcessor proc : processors ){
			proc.done();
		}
		return errors;
	}
}
