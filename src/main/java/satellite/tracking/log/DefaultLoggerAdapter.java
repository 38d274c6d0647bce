/*
 * Sends log calls to Android's Log. i and e fill msg as a String.format pattern from args, then
 * log at info or error level under String.valueOf(tag). logException logs the throwable with an
 * empty message. A null tag, msg or args array is reported under a fixed tag instead.
 */
package satellite.tracking.log;

import android.util.Log;

public class DefaultLoggerAdapter implements LoggerAdapter {
    @Override
    public void i(Object tag, String msg, Object... args) {

        if (null == tag || null == msg || null == args) {

            Log.e("DefaultLoggerAdapter","param is null error!!!");
            return;
        }

        Log.i(String.valueOf(tag), String.format(msg, args));
    }

    @Override
    public void e(Object tag, String msg, Object... args) {

        if (null == tag || null == msg || null == args) {

            Log.e("DefaultLoggerAdapter","param is null error!!!");
            return;
        }
        Log.e(String.valueOf(tag), String.format(msg, args));
    }

    @Override
    public void logException(Object tag, Throwable t) {

        if (null == tag) {

            Log.e("DefaultLoggerAdapter","param is null error!!!");
            return;
        }

        Log.e(String.valueOf(tag), "", t);
    }
}
