package melvotra.geometry.manip;

/** Thrown when a manipulation can not be applied */
public class ManipException extends Exception {
    private static final long serialVersionUID = 1L;

    public ManipException() {}

}
