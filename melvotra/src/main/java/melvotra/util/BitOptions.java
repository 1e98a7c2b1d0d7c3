package melvotra.util;

/** Set of boolean options stored as the bits of a long. */
public class BitOptions {
	private long d_options;

	public BitOptions() {this(0);}
	public BitOptions(long options) {d_options = options;}

	/** Number of options set = how many bits are set. */
	public int getNumSet() {return Long.bitCount(d_options);}
	/** Options can be OR (|) of the available bits. */
	public BitOptions set(long options, boolean val) {
		if (val) {
			d_options |= options;
		} else {
			d_options &= ~options;
		}
		return this;
	}
	/**
	 * True only if every bit in options is set, so an options of 0 always gives true.
	 */
	public boolean getAll(long options) {return ( d_options & options ) == options;}
	public boolean get(long option) {return getAll(option);}
	/**
	 * Unlike getAll, an options of 0 always gives false.
	 */
	public boolean getAny(long options) {return ( d_options & options ) != 0;}
	/** Inverts all options in place. */
	public BitOptions invertEq() {d_options ^= 0xFFFFFFFF_FFFFFFFFl; return this;}
	public long getRaw() {return d_options;}
	public BitOptions setRaw(long options) {d_options = options; return this;}
}
