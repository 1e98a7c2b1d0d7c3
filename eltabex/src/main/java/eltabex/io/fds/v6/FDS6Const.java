package eltabex.io.fds.v6;

import eltabex.io.fds.FDSRenderRecord;

/**
 * Constants and factories of FDS 6 input.
 */
public class FDS6Const
{
	/** @return a new, empty FDS 6 record of the given name (DEVC, SURF...) */
	public static FDSRenderRecord newRenderRecord(String name)
	{
		return new FDSRenderRecord(name);
	}
}
