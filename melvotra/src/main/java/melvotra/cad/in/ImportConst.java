package melvotra.cad.in;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jscience.physics.units.Unit;

/** Constants of CAD import. */
public class ImportConst {
    /** The length units of the CAD reader's UnitsValue codes; undefined (0) has none (null). */
    public static final Map<Integer, Unit> UNITS_VALUE;

    static {
        Map<Integer, Unit> m = new LinkedHashMap<>();
        m.put(0, null);
        String[] symbols = {"in", "ft", "mi", "mm", "cm", "m", "km"};
        for (int i = 0; i < symbols.length; ++i)
            m.put(i + 1, Unit.valueOf(symbols[i]));
        m.put(10, Unit.valueOf("yd"));
        UNITS_VALUE = Collections.unmodifiableMap(m);
    }
}
