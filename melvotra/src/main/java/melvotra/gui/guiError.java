package melvotra.gui;

/** An error to be reported to the user. */
public interface guiError
{
	String getMessage();
}
