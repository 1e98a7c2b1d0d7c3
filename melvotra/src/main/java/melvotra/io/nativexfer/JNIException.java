/*
 * Unchecked exception with an optional description, so throwers need not declare it.
 */
package melvotra.io.nativexfer;

public class JNIException extends RuntimeException {
	public JNIException() {
		super();
	}
	
	public JNIException(String desc) {
		super(desc);
	}
}
