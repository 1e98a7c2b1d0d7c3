/*
 * Plugs Global's double parsing and formatting into the base format, which checks its alias table
 * before either method runs.
 */
package melvotra.gui.format;

import java.text.ParseException;

import melvotra.util.Global;

/**
 * Implements a Format for doubles
 * 
 */
public class DoubleFormat extends AFormat<Double> {

	@Override
	protected Double parse( final String text ) throws ParseException {
		return Global.parseDouble( text );
	}
	
	@Override
	protected String toString( final Double val ) {
		return Global.format( val.doubleValue() );
	}
	
}
