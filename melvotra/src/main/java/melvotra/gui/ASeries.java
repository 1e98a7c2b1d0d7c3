/*
 * Stores a plotted series' display attributes and a unique id, and caches the x and y extents of
 * its points. Subclasses supply points through getIndexes, getX and getY, and call updateBounds
 * after the data changes. Until then the bounds stay NaN and getBoundsValid reports false.
 */
package melvotra.gui;

import java.awt.Color;
import java.util.function.IntToDoubleFunction;
import java.util.stream.IntStream;

/**
 * Abstract implementation of ISeries
 * 
 * 
 * 
 */
public abstract class ASeries implements ISeries
{
    private String d_name;
    private Color d_color;
    private int d_markType;
    private int d_lineType;
    private int d_weight;
    private int d_id;
    private double d_minX, d_minY, d_maxX, d_maxY;
    
    /**
     * Shared counter: each new series takes the next value, so ids run 0, 1, 2 in construction
     * order.
     */
    private static int s_maxId = 0;


    public ASeries(String name, Color color, int markType, int lineType, int weight)
    {
        d_name = name;
        d_color = color;
        d_markType = markType;
        d_lineType = lineType;
        d_weight = weight;
        d_id = s_maxId++;
        resetBounds();
    }
    
    protected void resetBounds() {
        d_maxY = Double.NaN;
        d_minY = Double.NaN;
        d_maxX = Double.NaN;
        d_minX = Double.NaN;
    }
    /**
     * Only minX is checked, because resetBounds and updateBounds always set all four bounds
     * together.
     */
    protected boolean getBoundsValid() { return !Double.isNaN(d_minX); }
    
    // part of ISeries
    @Override
    public String getName()
    {
        return d_name;
    }
    
    public void setName(String name)
    {
        d_name = name;
    }

    @Override
    public Color getColor()
    {
        return d_color;
    }

    public void setColor(Color c)
    {
        d_color = c;
    }

    @Override
    public int getMarkType()
    {
        return d_markType;
    }

    @Override
    public int getLineType()
    {
        return d_lineType;
    }

    public void setLineType(int lineType)
    {
        d_lineType = lineType;
    }

    @Override
    public int getWeight()
    {
        return d_weight;
    }

    @Override
    public int getId()
    {
        return d_id;
    }
    
    
    /**
     * Each min or max call consumes its stream, so getIndexes is called again for every pass.
     */
    protected void updateBounds() {
        IntToDoubleFunction x = getX(), y = getY();
        d_minX = min(getIndexes(), x);
        d_maxX = max(getIndexes(), x);
        d_minY = min(getIndexes(), y);
        d_maxY = max(getIndexes(), y);
    }

    @Override
    public double getMinX() {
        return d_minX;
    }

    @Override
    public double getMaxX() {
        return d_maxX;
    }

    @Override
    public double getMinY() {
        return d_minY;
    }

    @Override
    public double getMaxY() {
        return d_maxY;
    }
    
    private static double min(IntStream indexes, IntToDoubleFunction function) {
        // With no indexes this gives Double.MAX_VALUE and max gives -Double.MAX_VALUE, so an empty
        // series has minX greater than maxX, not NaN, and still counts as valid.
        return indexes.mapToDouble(function).min().orElse(Double.MAX_VALUE);
    }
    
    private static double max(IntStream indexes, IntToDoubleFunction function) {
        return indexes.mapToDouble(function).max().orElse(-Double.MAX_VALUE);
    }
}
