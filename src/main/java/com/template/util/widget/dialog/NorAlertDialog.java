/*
 * Collects alert settings through chained setters and builds a fresh AlertDialog from them on each
 * show. Resource ids are turned into strings at once through the activity, while show reads
 * whatever the fields hold at that moment. dismiss acts on the dialog from the latest show that
 * got past the finishing check.
 */
package com.template.util.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert with a title, a message and OK / cancel buttons that share one listener
 * (which = DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public class NorAlertDialog {
    private final Activity activity;
    private CharSequence title;
    private CharSequence message;
    private CharSequence okText;
    private CharSequence cancelText;
    private DialogInterface.OnClickListener listener;
    private AlertDialog dialog;

    public NorAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public NorAlertDialog setTitle(int resId) {
        this.title = activity.getString(resId);
        return this;
    }

    public NorAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public NorAlertDialog setOkBtnText(int resId) {
        this.okText = activity.getString(resId);
        return this;
    }

    public NorAlertDialog setCancelBtnText(int resId) {
        this.cancelText = activity.getString(resId);
        return this;
    }

    public NorAlertDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        // A button appears only when its text was set, so with neither the alert has no buttons;
        // the shared listener tells the two apart by the which value.
        if (okText != null) {
            builder.setPositiveButton(okText, listener);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, listener);
        }
        // Each show replaces the stored dialog, so dismiss reaches only the newest one.
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
