// Stand-in for the Fabric SDK core's CommonUtils (io.fabric.sdk.android.services.common, not
// served): the stream copy, quiet close and logging helpers the events files call. Logs go to
// android.util.Log under the tag "Fabric".
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommonUtils {
    private static final String TAG = "Fabric";

    private CommonUtils() {
    }

    /** Copies all of in to out through buffer; neither stream is closed. */
    public static void copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /** Closes c if not null; a failure is logged with message, not thrown. */
    public static void closeOrLog(Closeable c, String message) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.e(TAG, message, e);
        }
    }

    public static void log(Context context, String msg) {
        Log.d(TAG, msg);
    }

    public static void logWithPriority(Context context, int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logError(Context context, String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
