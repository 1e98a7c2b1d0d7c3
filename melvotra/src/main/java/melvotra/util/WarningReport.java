package melvotra.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A list of warnings with the info types shown for each (the columns) and their descriptions. */
public class WarningReport<T extends IWarning> {
    /** Sort orders of {@link #sortWarnings}. */
    public static final int SORT_NONE = 0, SORT_ASCENDING = 1, SORT_DESCENDING = 2;

    private final List<T> d_warnings = new ArrayList<>();
    private final int[] d_infoTypes;
    private final String[] d_infoDescs;

    public WarningReport(int[] infoTypes, String[] infoDescriptions) {
	d_infoTypes = infoTypes;
	d_infoDescs = infoDescriptions;
    }

    public void addWarning(T warning) { d_warnings.add(warning); }

    public List<T> getWarnings() { return d_warnings; }

    public int[] getInfoTypes() { return d_infoTypes; }

    public String[] getInfoDescriptions() { return d_infoDescs; }

    /** Sorts the warnings by the info of the given type, in the given order. */
    @SuppressWarnings("unchecked")
    public void sortWarnings(int infoType, int sortOrder) {
	if (sortOrder == SORT_NONE) return;
	Comparator<T> comp = Comparator.comparing(w -> w.getWarningInfo(infoType),
						  Comparator.nullsFirst(Comparator.naturalOrder()));
	d_warnings.sort(sortOrder == SORT_DESCENDING ? comp.reversed() : comp);
    }

    /** The report as text: a header line, then one line per warning, fields separated by tabs. */
    public String prepareReport() {
	StringBuilder sb = new StringBuilder();
	sb.append(String.join("\t", d_infoDescs)).append(System.lineSeparator());
	for (T warning : d_warnings) {
	    for (int i = 0; i < d_infoTypes.length; ++i) {
		if (i > 0) sb.append('\t');
		sb.append(warning.getWarningInfo(d_infoTypes[i]));
	    }
	    sb.append(System.lineSeparator());
	}
	return sb.toString();
    }

    public void writeReport(String path) throws IOException {
	try (Writer w = new FileWriter(path)) {
	    w.write(prepareReport());
	}
    }
}
