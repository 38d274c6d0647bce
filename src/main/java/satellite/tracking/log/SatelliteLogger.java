/*
 * Static entry points that forward each log call to the adapter from
 * Satellite.INSTANCE.getLoggerAdapter(). They do so only while Satellite.INSTANCE.isLogPrinter()
 * is true; otherwise the call is dropped.
 */
package satellite.tracking.log;

import satellite.yy.com.Satellite;

public class SatelliteLogger {


    public static void i(Object tag, String msg, Object... args) {
        if (Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().i(tag, msg, args);
        }
    }

    public static void e(Object tag, String msg, Object... args) {
        if (Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().e(tag, msg, args);
        }
    }

    public static void logException(Object tag, Throwable t) {
        if (Satellite.INSTANCE.isLogPrinter()) {
            Satellite.INSTANCE.getLoggerAdapter().logException(tag, t);
        }
    }
}
