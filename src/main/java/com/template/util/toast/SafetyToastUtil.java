package com.template.util.toast;

import android.widget.Toast;

import tv.athena.util.toast.ToastCompat;

/**
 * Guards a toast against the window-token crash of Android 7.1 (see {@link ToastCompat}).
 */
public class SafetyToastUtil {
    public static Toast wrap(Toast toast) {
        return toast == null ? null : ToastCompat.guard(toast);
    }
}
