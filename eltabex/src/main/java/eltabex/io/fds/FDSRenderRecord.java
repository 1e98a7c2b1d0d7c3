package eltabex.io.fds;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An FDS namelist record to write: its name and its key/value pairs in the order set, written as
 * <code>&amp;NAME KEY=value, ... /</code>. Values are texts (quoted), numbers, booleans or arrays of numbers.
 */
public class FDSRenderRecord
{
	private static final DecimalFormat s_numFormat = new DecimalFormat("0.0#####", DecimalFormatSymbols.getInstance(Locale.US));

	private final String d_name;
	private final Map<String, Object> d_values = new LinkedHashMap<String, Object>();

	public FDSRenderRecord(String name)
	{
		d_name = name;
	}

	/** Sets the value of the key, keeping the key's place if it is set already. */
	public void setValue(String key, Object value)
	{
		d_values.put(key, value);
	}

	/** @return the record as FDS input text, without line end */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("&").append(d_name);
		String sep = " ";
		for (Map.Entry<String, Object> e : d_values.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=');
			appendValue(sb, e.getValue());
			sep = ", ";
		}
		return sb.append(" /").toString();
	}

	private static void appendValue(StringBuilder sb, Object value)
	{
		if (value instanceof double[]) {
			double[] vals = (double[])value;
			for (int i = 0; i < vals.length; i++) {
				if (i > 0) sb.append(',');
				sb.append(s_numFormat.format(vals[i]));
			}
		}
		else if (value instanceof Double || value instanceof Float) {
			sb.append(s_numFormat.format(((Number)value).doubleValue()));
		}
		else if (value instanceof Number) {
			sb.append(value);
		}
		else if (value instanceof Boolean) {
			sb.append((Boolean)value ? ".TRUE." : ".FALSE.");
		}
		else {
			sb.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
		}
	}
}
