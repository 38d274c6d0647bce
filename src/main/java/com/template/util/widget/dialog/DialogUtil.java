/*
 * Builds, shows and returns a two-button alert whose button clicks are remapped to fixed indexes
 * before they reach one shared listener.
 */
package com.template.util.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Ready-made dialogs.
 */
public class DialogUtil {
    /** OK / cancel dialog: the listener gets which = 0 for OK and 1 for cancel. */
    public static AlertDialog showOkCancelDialog(Activity activity, String title, String message, String okText,
                                                 String cancelText, final DialogInterface.OnClickListener listener,
                                                 boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (d, which) -> {
                    if (listener != null) {
                        listener.onClick(d, 0);
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> {
                    if (listener != null) {
                        listener.onClick(d, 1);
                    }
                })
                .create();
        // A finishing activity gets the dialog built but not shown, and it is still returned.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
