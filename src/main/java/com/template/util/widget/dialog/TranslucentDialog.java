/*
 * A dialog fragment base that inflates a subclass's layout into a dialog window stretched over the
 * whole screen, with a transparent window background and a configurable dim. The config is fixed
 * at construction and read twice: in onCreateView for the outside-touch rule and in onStart for
 * the dim.
 */
package com.template.util.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen dialog on a dimmed, see-through background; subclasses give the layout.
 */
public abstract class TranslucentDialog extends BaseDialogFragment {
    /** Look of the dialog. */
    public static class TranslucentDialogConfig {
        /** How dark the screen behind gets (0 none, 1 black). */
        public float dimAmount = 0.6f;
        /** A touch outside the content closes the dialog. */
        public boolean cancelOnTouchOutside = true;
    }

    private final TranslucentDialogConfig config;

    public TranslucentDialog(TranslucentDialogConfig config) {
        // A null config falls back to the defaults: dim 0.6 and cancel on outside touch.
        this.config = config == null ? new TranslucentDialogConfig() : config;
    }

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(config.cancelOnTouchOutside);
        }
        // Inflated without attaching to the container; the fragment machinery places the view in
        // the dialog.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Runs after super.onStart, which shows the dialog, so the full-screen size and the
            // dim apply to the live window.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setDimAmount(config.dimAmount);
        }
    }
}
