package eltabex.legacy_2006_2.io;

import java.util.Hashtable;

import eltabex.legacy_2006_2.domain.HeatDetector;
import eltabex.legacy_2006_2.domain.Vent;
import eltabex.legacy_2006_2.legacy.HeatDetectorList;

/**
 * Reads the open and close events (times, heat detectors) of FDS records, and finds an object read before
 * with the same properties.
 */
class EventParser {
	/** @return the object of all with the same properties as obj, or obj itself */
	static Object getCorrectObject( Hashtable all, Vent obj ){
		Object existing = all.get(obj.getPropertyHashString());
		return existing != null ? existing : obj;
	}

	static void parseEvents( AFDSRecordProcessor proc, Vent obj, FDSInputRecord rec,
			String[] activateStrings, String[] deactivateStrings,
			String heatActivateString, String heatDeactivateString,
			HeatDetectorList detectors ) throws FDSRecordFormatException {
		parseEvent(obj, rec, true, activateStrings, heatActivateString, detectors);
		parseEvent(obj, rec, false, deactivateStrings, heatDeactivateString, detectors);
	}

	private static void parseEvent( Vent obj, FDSInputRecord rec, boolean activate, String[] timeKeys,
			String heatKey, HeatDetectorList detectors ) throws FDSRecordFormatException {
		Double time = null;
		for( String key : timeKeys ){
			if( time == null ) time = (Double)rec.getValue(key);
		}
		HeatDetector detector = null;
		String label = (String)rec.getValue(heatKey);
		if( label != null ){
			detector = detectors.getHeatDetector(label);
			if( detector == null ){
				throw new FDSRecordFormatException(rec, "The heat detector, \"" + label + ",\" does not exist.");
			}
		}
		if( time != null || detector != null ){
			obj.setEvent(activate, time, detector);
		}
	}
}
