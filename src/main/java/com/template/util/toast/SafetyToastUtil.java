package com.template.util.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Guards a toast against the window-token crash of Android 7.1 (a toast shown after its window
 * token went away throws BadTokenException from the toast's own handler).
 */
public class SafetyToastUtil {
    public static Toast wrap(Toast toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 || toast == null) {
            return toast;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception ignored) {
            // Other layouts of the toast internals: leave the toast as it is.
        }
        return toast;
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
                // the toast's window is gone: nothing to show
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }
}
