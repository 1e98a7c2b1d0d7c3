package melvotra.gui.format;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jscience.physics.units.Unit;

import melvotra.units.IUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.util.Global;
import melvotra.util.IObservable;
import melvotra.util.IObserver;
import melvotra.util.ObservableProxy;

/**
 * Implements a formatting object for lists of {@link UnitDouble}
 * 
 * <br>
 * This format allows configurable minumum and maximum length array and imposes a base unit
 * for display.
 */
public class UDListFormat extends AFormat<UnitDouble[]>  
									implements IObservable, IObserver {

    /**
     * Read on every parse and format, so a unit change applies without a new format.
     */
    private final IUnitSrc d_displayUnit;
    private final int d_minLen;
    private final int d_maxLen;
    private final ObservableProxy d_observable;
    
    /**
     * Creates a new instance of {@link UDListFormat} without length constraints.
     * @param displayUnit the source of the unit used for parsing and display.
     */
    public UDListFormat(IUnitSrc displayUnit) {
        this(displayUnit, 0, Integer.MAX_VALUE);
    }

    /**
     * Creates a new instance of {@link UDListFormat} with constraints on the
     * minimum/maximum lengths of the array.
     * @param displayUnit the source of the unit used for parsing and display.
     */
    public UDListFormat(IUnitSrc displayUnit, int minLen, int maxLen) {
    	d_minLen = minLen;
    	d_maxLen = maxLen;
    	d_displayUnit = displayUnit;
    	// Unit changes reach this format through update.
    	d_displayUnit.addObserver(this, true);
    	d_observable = new ObservableProxy(this);
    }

    @Override
	public void addObserver(IObserver observer, boolean weakRef) {
    	d_observable.addObserver(observer, weakRef);
	}

	@Override
	public void deleteObserver(IObserver observer) {
		d_observable.deleteObserver(observer);
	}
	
	@Override
	public void update(IObservable source, Object arg) {
		// A unit change marks this format as changed for its own observers.
		d_observable.setChanged(true);
	}

	@Override
    protected UnitDouble[] parse(String text) throws ParseException {
		// we'll treat the unit provided as a base unit
    	final Unit defaultUnit = d_displayUnit.getUnit();

        final List<UnitDouble> vals = new ArrayList<UnitDouble>();
        final char coordSep = getCoordSeparator();
        // Spaces also split, so a value and its unit become separate tokens.
        StringTokenizer tokenizer = new StringTokenizer( text, (" " + coordSep));
        List<String> tokens = new ArrayList<String>(tokenizer.countTokens());
        while (tokenizer.hasMoreTokens()) {
        	tokens.add(tokenizer.nextToken().trim());
        }
        
        // try each token together with the next one (value and unit); otherwise parse it alone
        int m = 0;
        // Tries each token with the next one as value plus unit, else parses it alone. "2 kg, 3"
        // gives "2 kg", then "3" in the default unit.
        while ( m < tokens.size() ) {
        	String token1 = tokens.get(m);
        	if (m < tokens.size()-1) {
        		String token2 = tokens.get(m+1);
        		String together = token1 + " " + token2;
        		try {
        			// let's parse together: "2*kg m^-2"
        			UnitDouble val = Global.parseUnitDouble( together, defaultUnit);
        			m += 2;
       				vals.add(val);
       				continue;
    			} catch (ParseException ex) {
    				// continue with below
    			}
        	}
        	// A token that fails on its own ends parsing with its ParseException.
        	UnitDouble val = Global.parseUnitDouble( token1, defaultUnit );
        	m++;
        	vals.add(val);
       }

		// check result
		if (vals.size() < d_minLen || vals.size() > d_maxLen) {
			final String msg = FormatUtil.formatLengthMessage(d_minLen, d_maxLen);
			throw new ParseException(msg,0);
		}
        
        return vals.toArray(new UnitDouble[vals.size()]);
    }

	@Override
	protected String toString(UnitDouble[] vals) {
		// format units first based on display unit
		final Unit displayUnitType = d_displayUnit.getUnit();
		final StringBuffer buffer = new StringBuffer();
        final char coordSep = getCoordSeparator();
		for (int m=0; m<vals.length; m++) {
			if (m != 0) {
				buffer.append(coordSep + " ");
			}
			UnitDouble val = vals[m];
			// Without a display unit, each value is shown in its own unit.
			Unit displayUnit = displayUnitType != null ? displayUnitType : val.getUnit();
			buffer.append(Global.format(val.getValue(displayUnit), displayUnit));
		}
		return buffer.toString();
	}
	
	private static char getCoordSeparator() {
		char decSep = FormatUtil.getDecimalSeparator();
		// Same rule as DoubleListFormat, so both list formats use the same separator.
		return decSep == ',' ? ';' : ',';
	}
}
