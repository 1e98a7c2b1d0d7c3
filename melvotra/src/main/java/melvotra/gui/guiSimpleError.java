/*
 * A guiError that only holds a message string and returns it unchanged.
 */
package melvotra.gui;

public class guiSimpleError implements guiError {
	private String d_message;
	
	public guiSimpleError(String message) {
		d_message = message;
	}
	
	public String getMessage() {
		return d_message;
	}
}
