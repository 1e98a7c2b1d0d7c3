package melvotra.util;

/** Thrown when two signals combined sample by sample differ in duration. */
public class DurationMismatchException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public DurationMismatchException()
  {
    super("The signals differ in duration");
  }
}
