package melvotra.util;

/** A stopwatch started at its creation. */
public class Stopwatch extends theTimer {
}
