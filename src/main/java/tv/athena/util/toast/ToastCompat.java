package tv.athena.util.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Makes toasts that survive the Android 7.1 window-token crash (a toast whose window token went
 * away throws BadTokenException from its own handler; that exception is swallowed here).
 */
public final class ToastCompat {
    private ToastCompat() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return guard(Toast.makeText(context, text, duration));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return guard(Toast.makeText(context, resId, duration));
    }

    /** Guards an already made toast the same way. */
    public static Toast guard(Toast toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return toast;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler impl = (Handler) handlerField.get(tn);
            handlerField.set(tn, new Handler(impl.getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        impl.dispatchMessage(msg);
                    } catch (WindowManager.BadTokenException ignored) {
                        // the toast's window is gone: nothing to show
                    }
                }
            });
        } catch (Exception ignored) {
            // other toast internals: leave the toast as it is
        }
        return toast;
    }
}
