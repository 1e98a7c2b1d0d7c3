package melvotra.util;

/** A warning with pieces of information, each of an info type (a column of a warning report). */
public interface IWarning {
	Comparable getWarningInfo(int type);
}
