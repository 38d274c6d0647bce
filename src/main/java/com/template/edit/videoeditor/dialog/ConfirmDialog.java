/*
 * Builds a small yes or no dialog from the Builder's settings. build() stores the Builder on the
 * new dialog, and onCreateView reads the title, the button texts, the hidden cancel flag and the
 * listener from it. show guards against a finishing activity, a detached fragment or an instance
 * that is already added, then commits with state loss allowed. A dialog restored after recreation
 * closes itself because the Builder is not saved.
 */
package com.template.edit.videoeditor.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.template.edit.R;
import com.template.util.widget.dialog.BaseDialogFragment;

/**
 * Question dialog of the record screen: a title with a confirm and a cancel button (the cancel
 * button can be hidden). Confirm calls the listener, then closes; cancel only closes.
 * Made with {@link Builder}.
 */
public class ConfirmDialog extends BaseDialogFragment {

    public static class Builder {
        public interface ConfirmListener {
            void onConfirm();
        }

        private String title;
        private String cancelText;
        private String confirmText;
        private ConfirmListener confirmListener;
        /**
         * Tapping outside the dialog closes it unless this is set to false.
         */
        private boolean canceledOnTouchOutside = true;
        private boolean showFullScreen;
        /**
         * When true, the cancel button is GONE and confirm is the only way to close the dialog
         * apart from tapping outside it or going back.
         */
        private boolean hideCancel;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder confirmListener(ConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** Lays the dialog's window over the whole screen (the record screen hides its bars). */
        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder hideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog();
            // The dialog keeps a reference to this Builder, so changes made to the Builder after
            // build() and before the view is created still appear.
            dialog.builder = this;
            return dialog;
        }
    }

    /**
     * The default empty Builder means a dialog created without build() still has settings to read;
     * it is closed in onCreate after a restore.
     */
    private Builder builder = new Builder();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Text and listener are not kept across recreation, so a restored dialog closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The flag is applied here, on each view creation, because it is not passed through
            // arguments.
            getDialog().setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
        View root = inflater.inflate(R.layout.ve_confirm_dialog, container, false);
        TextView title = root.findViewById(R.id.confirm_dialog_title);
        TextView cancel = root.findViewById(R.id.confirm_dialog_cancel);
        TextView confirm = root.findViewById(R.id.confirm_dialog_confirm);
        title.setText(builder.title);
        // An empty or null text keeps the button's layout text.
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancel.setText(builder.cancelText);
        }
        if (!TextUtils.isEmpty(builder.confirmText)) {
            confirm.setText(builder.confirmText);
        }
        cancel.setVisibility(builder.hideCancel ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        confirm.setOnClickListener(v -> {
            // The listener runs before the dialog closes. A null listener makes confirm act like
            // cancel.
            if (builder.confirmListener != null) {
                builder.confirmListener.onConfirm();
            }
            dismissAllowingStateLoss();
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is added in onStart, after the dialog's window exists.
        if (builder.showFullScreen && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showIn(activity.getSupportFragmentManager());
    }

    public void show(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // The child fragment manager ties the dialog to the host fragment's lifecycle.
        showIn(fragment.getChildFragmentManager());
    }

    private void showIn(FragmentManager manager) {
        // An instance that is already added is not added a second time, so a double tap shows one
        // dialog.
        if (isAdded()) {
            return;
        }
        // Allowing state loss lets show run after the host has saved its state without throwing an
        // exception.
        manager.beginTransaction().add(this, "ConfirmDialog").commitAllowingStateLoss();
    }
}
