package melvotra.util.filters;

/** A filter of a sampled signal: takes the next input sample, returns the next output sample. */
public interface ISignalFilter
{
    double filter(double x);
}
