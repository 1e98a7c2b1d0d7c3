package melvotra.gui.format;

import java.text.ParseException;
import java.util.Collections;
import java.util.Map;

import org.jscience.physics.units.Unit;

import melvotra.units.IUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.util.Global;
import melvotra.util.IObservable;
import melvotra.util.IObserver;
import melvotra.util.ObservableProxy;

/**
 * Implements a formatting object for {@link UnitDouble}
 * 
 * <br>Configurable {@link #d_unit} supplies the unit used when parsing
 * {@link UnitDouble} values. A compatibility unit type must be provided.
 * If only the compatibility unit will be displayed {@link #d_formatWithUnit} should
 * be true.
 */
public class UnitDoubleFormat extends AFormat<UnitDouble> 
										implements IObserver, IObservable {
	/** base unit type for lookup and parsing*/
	private IUnitSrc d_unit;
	/** if true, values are displayed in the unit of {@link #d_unit} */
	private final boolean d_formatWithUnit;
	/** event support */
	private ObservableProxy d_observableHelper;
	
	/**
	 * Creates a format that displays values in the given unit.
	 */
	public UnitDoubleFormat(IUnitSrc unit) {
		// By default values are shown in the source's unit.
		this(unit, true);
	}
	
	/**
	 * Creates new UnitDoubleFormat. <br><br>
	 * Values are parsed with the unit of <code>compatibilityUnit</code>.
	 *
	 * @param compatibilityUnit the non-<code>null</code> unit source for this format.
	 * @param displayOnlyCompabilityUnit if true, values are formatted in the
	 *          compatibility unit, otherwise in their own unit.
	 */
	public UnitDoubleFormat(IUnitSrc compatibilityUnit, boolean displayOnlyCompabilityUnit) {
		d_unit = compatibilityUnit;
		d_unit.addObserver(this, true);
		d_formatWithUnit = displayOnlyCompabilityUnit;
		d_observableHelper = new ObservableProxy(this);
	}
	
	@Override
	public UnitDoubleFormat clone(){
		UnitDoubleFormat clone = (UnitDoubleFormat) super.clone();
		// super.clone shares the helper; a new one keeps the original's observers from being told
		// about the clone. The clone also registers itself with the shared unit source.
		clone.resetObeservableHelper();
		clone.d_unit.addObserver(clone, true);
		return clone;
	}
	
	public UnitDoubleFormat newFormat( IUnitSrc compatibilityUnit ) {
		return newFormat(compatibilityUnit, Collections.<String,UnitDouble>emptyMap());
	}

	/** Returns a copy of this format using the given unit and aliases */
	public UnitDoubleFormat newFormat( IUnitSrc compatibilityUnit, Map<String,UnitDouble> aliases ) {
		UnitDoubleFormat clone = clone();
		// Leaves only "" -> null, so the copy carries just the given aliases.
		clone.clearAliases();
		for (Map.Entry<String,UnitDouble> entry: aliases.entrySet()) {
			clone.alias(entry.getValue(), entry.getKey());				
		}
		
		// Unregisters the copy from the inherited source before switching; the original stays
		// registered there.
		clone.d_unit.deleteObserver(clone);
		clone.d_unit = compatibilityUnit;
		clone.d_unit.addObserver(clone, true);
		return clone;
	}
	
	@Override
	protected UnitDouble parse(String text) throws ParseException {
		// Read on every parse, so a unit change takes effect at once.
		final Unit unit = d_unit.getUnit();
		// we'll pass this unit to the global parser
		UnitDouble val = Global.parseUnitDouble(text, unit);
		return val;
	}

	@Override
	protected String toString(UnitDouble val) {
		// temporarily convert Unit for display if necessary
		Unit displayUnit = d_formatWithUnit && d_unit != null ? d_unit.getUnit() : val.getUnit();
		return Global.format(val.getValue(displayUnit), displayUnit);
	}
	
	/**
	 * observer callback; marks this format as changed for its own observers.
	 */
	@Override
	public void update(IObservable source, Object arg) {
		d_observableHelper.setChanged(true);
	}

	@Override
	public void addObserver(IObserver observer, boolean weakRef) {
		d_observableHelper.addObserver(observer, weakRef);
	}

	@Override
	public void deleteObserver(IObserver observer) {
		d_observableHelper.deleteObserver(observer);
	}

	public void resetObeservableHelper() {
		// Replacing the helper drops every observer registered so far.
		d_observableHelper = new ObservableProxy(this);
	}

	public IUnitSrc getUnitType() {
		return d_unit;
	}
	public boolean getFormatWithUnit() {
		return this.d_formatWithUnit;
	}
	
}
