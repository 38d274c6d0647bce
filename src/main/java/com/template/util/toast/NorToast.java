/*
 * Shows toasts from any thread: text and error differ only in duration, string resources are
 * resolved through the app context from BasicConfig, and show builds the toast on the main thread,
 * running at once when already there and posting otherwise.
 */
package com.template.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.template.util.BasicConfig;

/**
 * Short messages to the user, from any thread: {@link #text} for information, {@link #error}
 * for failures (shown longer).
 */
public class NorToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The resource is looked up on the calling thread; only the showing moves to the main thread.
     */
    public static void text(int resId) {
        text(context().getString(resId));
    }

    public static void text(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void error(int resId) {
        error(context().getString(resId));
    }

    public static void error(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static Context context() {
        return BasicConfig.getInstance().getAppContext();
    }

    private static void show(final String message, final int duration) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                SafetyToastUtil.wrap(Toast.makeText(context(), message, duration)).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
