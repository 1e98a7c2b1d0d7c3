/*
 * Returns localized text for a key from one shared IntlPackage built over melvotra.MelvotraIntl.
 */
package melvotra;

import melvotra.util.IntlPackage;

public class Intl {
    private static final IntlPackage s_intl = new IntlPackage("melvotra.MelvotraIntl");

    public static String intl(String key) {
        return s_intl.getText(key);
    }
}
