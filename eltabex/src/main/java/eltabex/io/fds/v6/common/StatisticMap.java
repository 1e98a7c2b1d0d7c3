package eltabex.io.fds.v6.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The FDS 6 names (SPATIAL_STATISTIC, TEMPORAL_STATISTIC values) of the statistics of statistics measurements,
 * each statistic a bit of a long.
 */
public class StatisticMap
{
	private static final Map<Long, String> s_spatial = new HashMap<Long, String>();
	private static final Map<Long, String> s_temporal = new HashMap<Long, String>();
	private static final Map<String, String> s_areaForVolume = new HashMap<String, String>();
	private static final String LINE_PREFIX = "LINE ";

	static {
		s_spatial.put(1L << 16, "MAX");
		s_spatial.put(1L << 17, "MIN");
		s_spatial.put(1L << 18, "MEAN");
		s_spatial.put(1L << 19, "VOLUME INTEGRAL");
		s_spatial.put(1L << 20, "MASS INTEGRAL");
		s_spatial.put(1L << 21, "VOLUME MEAN");
		s_spatial.put(1L << 22, "MASS MEAN");
		s_spatial.put(1L << 23, "SURFACE INTEGRAL");
		s_spatial.put(1L << 26, "VOLUME");
		s_spatial.put(1L << 36, "MAXLOC X");
		s_spatial.put(1L << 37, "MAXLOC Y");
		s_spatial.put(1L << 38, "MAXLOC Z");
		s_spatial.put(1L << 39, "MINLOC X");
		s_spatial.put(1L << 40, "MINLOC Y");
		s_spatial.put(1L << 41, "MINLOC Z");
		// the area integral, named by its volume counterpart (see getAreaForVolume)
		s_spatial.put(1L << 50, "VOLUME INTEGRAL");

		s_temporal.put(1L << 31, "TIME AVERAGE");
		s_temporal.put(1L << 32, "RUNNING AVERAGE");
		s_temporal.put(1L << 33, "TIME INTEGRAL");
		s_temporal.put(1L << 24, "MAX");
		s_temporal.put(1L << 34, "MIN");
		s_temporal.put(1L << 35, "RMS");
		s_temporal.put(1L << 27, "COV");
		s_temporal.put(1L << 28, "CORRCOEF");
		// FDS's next two, in the order of StatisticsRenderer's temporal list (bit 49, then 48)
		s_temporal.put(1L << 49, "FAVRE AVERAGE");
		s_temporal.put(1L << 48, "FAVRE RMS");
		// the same, taken at each point of a line of points
		s_temporal.put(1L << 29, LINE_PREFIX + "TIME AVERAGE");
		s_temporal.put(1L << 42, LINE_PREFIX + "RUNNING AVERAGE");
		s_temporal.put(1L << 43, LINE_PREFIX + "TIME INTEGRAL");
		s_temporal.put(1L << 44, LINE_PREFIX + "MAX");
		s_temporal.put(1L << 45, LINE_PREFIX + "MIN");
		s_temporal.put(1L << 46, LINE_PREFIX + "RMS");
		s_temporal.put(1L << 47, LINE_PREFIX + "COV");
		s_temporal.put(1L << 30, LINE_PREFIX + "CORRCOEF");

		s_areaForVolume.put("VOLUME INTEGRAL", "AREA INTEGRAL");
		s_areaForVolume.put("VOLUME", "AREA");
	}

	/** @return the SPATIAL_STATISTIC name of the statistic */
	public static String getFDSVal_spatial(long stat)
	{
		return name(s_spatial, stat);
	}

	/** @return the TEMPORAL_STATISTIC name of the statistic (for a line statistic, prefixed "LINE ") */
	public static String getFDSVal_temporal(long stat)
	{
		return name(s_temporal, stat);
	}

	/** @return the area statistic of the given volume statistic name */
	public static String getAreaForVolume(String volumeStat)
	{
		return s_areaForVolume.getOrDefault(volumeStat, volumeStat);
	}

	/** @return the TEMPORAL_STATISTIC FDS takes for the given line statistic name */
	public static String getFDSTemporalForLineVal(String lineStat)
	{
		return lineStat.startsWith(LINE_PREFIX) ? lineStat.substring(LINE_PREFIX.length()) : lineStat;
	}

	private static String name(Map<Long, String> names, long stat)
	{
		String name = names.get(stat);
		if (name == null) {
			throw new IllegalArgumentException("No FDS name for statistic " + stat);
		}
		return name;
	}
}
