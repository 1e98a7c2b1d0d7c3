package melvotra.gui;

import java.awt.Color;
import java.util.function.IntToDoubleFunction;
import java.util.function.Supplier;
import java.util.stream.IntStream;

/**
 * Class to store XY data of a series.
 * 
 */
public class Series extends ASeries 
{
    private double[] d_x;
    private double[] d_y;

    public Series(double[] x, double[] y,String name, Color color, int markType, int lineType, int weight)
    {
        super(name,color,markType,lineType, weight);
        d_x = new double[x.length];
        d_y = new double[y.length];
        System.arraycopy(x,0,d_x,0, x.length);
        System.arraycopy(y,0,d_y,0, y.length);
        updateBounds();
    }
    
    public LWSeries toLWSeries()
    {
        return new LWSeries(toIntRangeSupplier(d_x.length),toIntFunctionSupplier(d_x),toIntFunctionSupplier(d_y),getName(), getColor(), getMarkType(), getLineType(), getWeight());
    }
    
    private static class RangeProducer implements Supplier<IntStream>
    {
        private final int d_length;
        public RangeProducer(int length)
        {
            d_length=length;
        }

        @Override
        public IntStream get()
        {
            return IntStream.range(0,d_length);
        }
        
    }
    
    private static Supplier<IntStream> toIntRangeSupplier(int length)
    {
      return ()-> IntStream.range(0,length);
    }
    
    private static Supplier<IntToDoubleFunction> toIntFunctionSupplier(double[] arr)
    {
      return ()->i->arr[i];
    }
       
    /**
     * Sets the data for this series.
     * @param x
     * @param y 
     */
    public void setData(double[] x, double[] y)
    {
        d_x=x;d_y=y;
        updateBounds();
    }

    @Override
    public IntStream getIndexes()
    {
        return IntStream.range(0, d_x.length);
    }

    @Override
    public IntToDoubleFunction getX()
    {
        return i->d_x[i];
    }

    /**
     * @return the d_x
     */
    public double[] getXVals()
    {
        return d_x;
    }

    @Override
    public IntToDoubleFunction getY()
    {
        return i->d_y[i];
    }

    /**
     * @return the d_y
     */
    public double[] getYVals()
    {
        return d_y;
    }
}
