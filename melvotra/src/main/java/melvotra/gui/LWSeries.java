package melvotra.gui;

import java.awt.Color;
import java.io.Closeable;
import java.util.function.IntToDoubleFunction;
import java.util.function.Supplier;
import java.util.stream.IntStream;

/** {@link ASeries} implementation that uses lambda expressions to pull in values. */
public class LWSeries extends ASeries implements Closeable
{
	private Supplier<IntStream> d_indexesSrc;
	private Supplier<IntToDoubleFunction> d_xSrc;
	private Supplier<IntToDoubleFunction> d_ySrc;
	private IntToDoubleFunction d_x;
	private IntToDoubleFunction d_y;
	/**
	 * Nesting count of open calls. The functions are fetched on 0→1 and released on 1→0.
	 */
	private int d_open;
	
	/** Create a new series */
	public LWSeries(Supplier<IntStream> indexes, Supplier<IntToDoubleFunction> x, Supplier<IntToDoubleFunction> y, String name, Color c, int mark, int line, int weight)
	{
		super(name, c, mark, line, weight);
		d_xSrc = x;
		d_ySrc = y;
		d_indexesSrc = indexes;
		d_open = 0;
	}
	
	/** Set the source of this series' data */
	public void setData(Supplier<IntStream> indexes, Supplier<IntToDoubleFunction> x, Supplier<IntToDoubleFunction> y)
	{
		boolean open = isOpen();
		// When open, the functions are released and fetched again from the new sources, so the
		// open count is unchanged.
		if(open) forceClose();
		
		resetBounds();
		
		d_indexesSrc = indexes;
		d_xSrc = x;
		d_ySrc = y;
		
		if(open) forceOpen();
	}
	
	/** Snapshot this series' current data set. Based on this series' current values, populates a new series that will not be modified afterward. */
	public Series toSeries()
	{
		boolean open = isOpen();
		if(!open) open();
		
		try
		{
			// count how many indexes we're going to have
			int count = (int)d_indexesSrc.get().limit(Integer.MAX_VALUE).count();
			
			// collect the x, y values out
			double[] x = new double[count], y = new double[count];
			// A one-element array serves as a counter because a lambda can only capture
			// effectively final locals.
			int[] count2 = { 0 };
			// Sequential, ordered traversal keeps array order equal to index order and lets the
			// plain counter run without synchronization.
			d_indexesSrc.get().limit(Integer.MAX_VALUE).sequential().forEachOrdered((i) -> {
				int ci = count2[0]++;
				x[ci] = d_x.applyAsDouble(i);
				y[ci] = d_y.applyAsDouble(i);
			});
			
			return new Series(x, y, getName(), getColor(), getMarkType(), getLineType(), getWeight());
		}
		finally
		{
			// This closes only if this method did the opening, so the caller's open count is left
			// as it was.
			if(!open) close();
		}
	}
	
	public boolean isOpen()
	{
		return d_open > 0;
	}
	
	public void open()
	{
		if(++d_open == 1) // perform actual open
			forceOpen();
	}
	
	private void forceOpen()
	{
		d_x = d_xSrc.get();
		d_y = d_ySrc.get();
		updateBounds();
	}
	
	@Override
	public void close()
	{
		if(--d_open == 0) // perform actual close
			forceClose();
	}
	
	private void forceClose()
	{
		d_x = null;
		d_y = null;
	}
	
	/** If the bounds are not valid and this series is not open, they are calculated during an open/close combination */
	public void makeBoundsValid()
	{
		// The open call fetches the functions and computes bounds through forceOpen; the close
		// call then releases them.
		if(!getBoundsValid() && !isOpen())
			{ open(); close(); }
	}
	
	@OpenOnce
	public @Override double getMinX() { return super.getMinX(); }
	@OpenOnce
	public @Override double getMaxX() { return super.getMaxX(); }
	@OpenOnce
	public @Override double getMinY() { return super.getMinY(); }
	@OpenOnce
	public @Override double getMaxY() { return super.getMaxY(); }
	
	public Supplier<IntStream> getIndexesSrc() { return d_indexesSrc; }
	public Supplier<IntToDoubleFunction> getXSrc() { return d_xSrc; }
	public Supplier<IntToDoubleFunction> getYSrc() { return d_ySrc; }
	
	/**
	 * Indexes need no open state, while getX and getY do.
	 */
	public @Override IntStream getIndexes() { return d_indexesSrc.get(); }
	@Open
	public @Override IntToDoubleFunction getX() { assert(isOpen()); return d_x; }
	@Open
	public @Override IntToDoubleFunction getY() { assert(isOpen()); return d_y; }
	
	/** Should be used with methods that will populate/set up bounds */
	public @interface OpenOnce {};
	/** Require the object being used for this method to be in the opened state */
	public @interface Open {};
}
