package tv.athena.util

/**
 * Tells IP literals from host names.
 */
object IpUtils {
    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

    /**
     * True for a dotted IPv4 address such as 127.0.0.1.
     */
    @JvmStatic
    fun isIpAddress(host: String?): Boolean {
        return host != null && IPV4.matches(host)
    }
}
