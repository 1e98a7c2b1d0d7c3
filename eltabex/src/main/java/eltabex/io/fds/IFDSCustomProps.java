package eltabex.io.fds;

import java.util.Map;

/**
 * An object that carries extra FDS parameters of its own, written into its records over the rendered ones.
 */
public interface IFDSCustomProps
{
	/** The extra parameters by key, in order; may be changed. */
	public Map<String, Object> getCustomFDSProps();
}
