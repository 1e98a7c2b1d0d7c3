package melvotra.util.filters;

import java.io.Serializable;

public class EQBiquadFilter implements ISignalFilter, Serializable
{
    private static final long serialVersionUID = 1L;
    private final double b0a0;
    private final double b1a0;
    private final double b2a0;
    private final double a1a0;
    private final double a2a0;
    
    private double x_n1; // (x[n-1])
    private double x_n2; // (x[n-2])
    private double y_n1; // (y[n-1])
    private double y_n2; // (y[n-2])
    
    
    /**
     * Coefficients are divided by a0 once so filter() needs no division; a0 must be non-zero.
     * Seeding input and output history with y0 lets a constant input of y0 come out as y0 from the
     * first sample, because the low-pass coefficients sum to a0.
     */
    protected EQBiquadFilter(double b0, double b1, double b2, double a0, double a1, double a2, double y0)
    {
        this.b0a0 = b0/a0;
        this.b1a0 = b1/a0;
        this.b2a0 = b2/a0;
        this.a1a0 = a1/a0;
        this.a2a0 = a2/a0;
        
        this.y_n2 = y0;
        this.y_n1 = y0;
        this.x_n2 = y0;
        this.x_n1 = y0;
    }
    
    @Override
    public double filter(double x)
    {
        double y = b0a0*x + b1a0*x_n1 + b2a0*x_n2
                    - a1a0*y_n1 - a2a0*y_n2;
        
        // Shift the oldest slot first so no history value is overwritten before it moves.
        x_n2 = x_n1;
        x_n1 = x;
        y_n2 = y_n1;
        y_n1 = y;
        
        return y;
    }


    /**
     * Construct a low pass Biquad filter with desired cut-off frequency,
     * sampling frequency, quality factor Q and initial values.
     * 
     * @param f0 Cut off frequency in Hz
     * @param Fs Sampling frequency in Hz
     * @param Q Quality factor
     * @param y0 initial output value
     * @return constructed EQ biquad filter
     */
    public static EQBiquadFilter lfp(double f0, double Fs, double Q, double y0)
    {
        // Normalised angular frequency; f0 = 1000 and Fs = 48000 give w0 ≈ 0.1309 rad. Q must be
        // non-zero.
        double w0 = 2*Math.PI*f0 / Fs;
        double cos_w0 = Math.cos(w0);
        double alpha = Math.sin(w0)/(2.0*Q);
        
        double b0 = (1-cos_w0)/2;
        double b1 = 1-cos_w0;
        double b2 = b0;
        double a0 = 1+alpha;
        double a1 = -2*cos_w0;
        double a2 = 1-alpha;
        
        return new EQBiquadFilter(b0, b1, b2, a0, a1, a2, y0);
    }
}
