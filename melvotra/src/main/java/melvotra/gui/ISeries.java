package melvotra.gui;

import java.awt.Color;
import java.util.function.IntToDoubleFunction;
import java.util.stream.IntStream;

/**
 * A data series of (x, y) points drawn in a chart, with its look
 * (colour, mark, line type and weight) and its bounds.
 */
public interface ISeries
{
	String getName();

	Color getColor();

	int getMarkType();

	int getLineType();

	int getWeight();

	int getId();

	/** The indexes of the points. */
	IntStream getIndexes();

	/** The x value of the point at an index. */
	IntToDoubleFunction getX();

	/** The y value of the point at an index. */
	IntToDoubleFunction getY();

	double getMinX();

	double getMaxX();

	double getMinY();

	double getMaxY();
}
