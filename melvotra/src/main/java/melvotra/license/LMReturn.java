/*
 * Immutable result of a license manager call, made only through createSuccess or createFail. It
 * carries a success flag, an integer code and a message.
 */
package melvotra.license;

/** @short Result of a license manager operation: success flag, code and message.
 **/
public class LMReturn {
    private boolean d_success;
    private int     d_err;
    private String  d_msg;

    public static LMReturn createSuccess (int retCode, String msg) {
       return new LMReturn(true, retCode, msg);
    }

    public static LMReturn createFail (int errCode, String errorMsg) {
        return new LMReturn(false, errCode, errorMsg);
    }

    private LMReturn(boolean success, int err, String msg) {
        d_success = success;
        d_err = err;
        d_msg = msg;
    }

    /**
     * Holds the error code on failure and the return code on success.
     */
    public int getError() { return d_err; }
    public String getMessage() { return d_msg; }
    public boolean success() { return d_success; }
}
