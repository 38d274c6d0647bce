package com.template.util.widget.progress;

import android.app.Dialog;
import android.view.View;

/**
 * A progress dialog with a message, a percentage and a cancel button.
 */
public interface BiProgressDialogInterface {
    void setProgress(int progress);

    BiProgressDialogInterface setMessage(CharSequence message);

    BiProgressDialogInterface setMessage(int resId);

    /** Null hides the cancel button. */
    BiProgressDialogInterface setOnCancelClickListener(View.OnClickListener listener);

    Dialog getDialog();

    void show();

    void dismiss();

    boolean isShowing();
}
