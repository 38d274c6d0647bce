package tv.athena.util

import java.util.Locale

/**
 * Facts about the device's system settings.
 */
object SystemUtils {
    /** The system language code, e.g. "en" or "pt". */
    @JvmStatic
    fun getSystemLanguage(): String = Locale.getDefault().language
}
