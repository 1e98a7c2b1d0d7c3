package eltabex.domain.quantity;

/**
 * Kinds of the statistics a statistics measurement computes. A statistic is one bit of a long: spatial ones
 * reduce a region to a value, temporal ones reduce a value over time; see
 * {@link eltabex.io.fds.v6.common.StatisticMap} for their FDS names.
 */
public class StatisticsUtil
{
	/** The temporal statistics taken at each point of a line of points. */
	private static final long LINE_STATISTICS =
		1L << 29 | 1L << 42 | 1L << 43 | 1L << 44 | 1L << 45 | 1L << 46 | 1L << 47 | 1L << 30;

	/** The area statistics given by their volume counterpart. */
	private static final long AREA_AS_VOLUME_STATISTICS = 1L << 50;

	public static boolean isLineStatistic(long stat)
	{
		return (stat & LINE_STATISTICS) != 0;
	}

	public static boolean is2dAs3dStatistic(long stat)
	{
		return (stat & AREA_AS_VOLUME_STATISTICS) != 0;
	}
}
