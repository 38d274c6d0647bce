/*
 * Language code of the default locale, such as "en".
 */
package tv.athena.util;

import java.util.Locale;

public final class SystemUtils {
    private SystemUtils() {
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
