/*
 * Shows at most one OK/cancel message dialog at a time for each manager, dismissing the current
 * one before showing a new one. The cancel button, the back key and an outside touch all end in
 * the dialog's cancel listener, so onCancel has a single path.
 */
package com.template.util.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Simple confirm dialogs of a screen.
 */
public class DialogLinkManager {
    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    private final Context context;
    private AlertDialog dialog;

    public DialogLinkManager(Context context) {
        this.context = context;
    }

    /** A message with OK and cancel buttons; a cancel by back key or outside touch counts as cancel. */
    public void showContentMessageOkCancelDialog(String message, String okText, String cancelText,
                                                 boolean cancelable, boolean canceledOnTouchOutside,
                                                 final OkCancelDialogListener listener) {
        // Skips the dialog when the context is an activity that is finishing, since its window is
        // going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismissDialog();
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (d, which) -> {
                    if (listener != null) {
                        listener.onOk();
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call builds a fresh dialog.
        dialog = null;
    }
}
