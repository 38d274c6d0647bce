package tv.athena.util;

import java.util.regex.Pattern;

public final class IpUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private IpUtils() {
    }

    /**
     * True for a dotted IPv4 address or an IPv6 address (which holds a colon); host names give false.
     */
    public static boolean isIpAddress(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        return IPV4.matcher(host).matches() || (host.indexOf(':') >= 0 && host.matches("^[0-9a-fA-F:.\\[\\]]+$"));
    }
}
