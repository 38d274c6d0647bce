/*
 * Country code of the default locale, such as "US"; empty when it has none.
 */
package tv.athena.util;

import java.util.Locale;

public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }
}
