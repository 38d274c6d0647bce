/*
 * A dialog fragment that draws its own dark rounded panel with a spinner or a percentage bar and a
 * line of text, set up once through its Builder. The Builder copies its choices into fields that
 * onCreateView reads when it builds the views in code. The progress and text setters store their
 * value and also push it into the views when those exist, so they work before or after showing.
 * show goes through showIn to add the fragment to an activity's or parent fragment's manager, hide
 * removes it, and the framework's cancel and dismiss callbacks are passed on to the
 * DialogListener.
 */
package com.template.util.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog with a text and a spinner (indeterminate) or a progress bar (0..100).
 * Made with {@link Builder}.
 */
public class ProgressLoadingDialog extends BaseDialogFragment {
    /**
     * On a cancel (back key or, when enabled, an outside touch) the framework calls onCancel and
     * then onDismiss; hide leads only to onDismiss.
     */
    public interface DialogListener {
        void onCancel();

        void onDismiss();
    }

    public static class Builder {
        private String text;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean indeterminate;
        private boolean canceledOnTouchOutside;
        private boolean cancelable = true;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ProgressLoadingDialog build() {
            ProgressLoadingDialog dialog = new ProgressLoadingDialog();
            dialog.text = text;
            dialog.width = width;
            dialog.height = height;
            dialog.indeterminate = indeterminate;
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            // Cancelability goes straight to DialogFragment, which applies it to the dialog; the
            // other values wait in fields until onCreateView.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    private String text;
    private int width;
    private int height;
    private boolean indeterminate;
    private boolean canceledOnTouchOutside;
    /**
     * Kept as 0..100 even before the views exist, so a value set before show is applied when the
     * bar is created.
     */
    private int progress;
    private DialogListener listener;
    /**
     * Null until onCreateView runs, which is why every setter checks them.
     */
    private TextView textView;
    private ProgressBar progressBar;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /** Progress in percent (0..100). */
    public void setProgress(int percent) {
        // Clamped, so for example 150 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /** Progress as a fraction (0..1). */
    public void setProgress(float fraction) {
        setProgress(fraction, true);
    }

    /** Progress as a fraction (0..1), moved there smoothly when animate. */
    public void setProgress(float fraction, boolean animate) {
        // The fraction is scaled and rounded: 0.456 gives 45.6 and so 46, and 1.2 gives 120,
        // clamped to 100.
        progress = Math.max(0, Math.min(100, Math.round(fraction * 100)));
        if (progressBar != null) {
            progressBar.setProgress(progress, animate);
        }
    }

    public void setProgressText(String text) {
        // Stored as well, so the text still appears when the view is built later.
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Text and listener are not kept across recreation, so a restored dialog closes itself;
        // its owner shows a new one when it needs one.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // No window feature or outside-touch rule is set when the fragment has no dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 12 dp in pixels, used for both the padding and the corner radius; at density 3 this is
        // 36 px.
        int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC, about 80 percent opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad);
        root.setBackground(bg);
        // Only positive pixel sizes act as a minimum; WRAP_CONTENT and MATCH_PARENT are negative
        // and give 0, so the panel still grows with its content.
        root.setMinimumWidth(width > 0 ? width : 0);
        root.setMinimumHeight(height > 0 ? height : 0);

        if (indeterminate) {
            progressBar = new ProgressBar(inflater.getContext());
        } else {
            // The horizontal bar uses the same 0..100 range the setters clamp to and starts from
            // any progress stored before show.
            progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }
        progressBar.setIndeterminate(indeterminate);
        // The horizontal bar takes the panel's width, the spinner only its own size.
        root.addView(progressBar, new LinearLayout.LayoutParams(
                indeterminate ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(inflater.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        root.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Clears the window's own background so only the rounded panel shows.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void show(FragmentActivity activity, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showIn(activity.getSupportFragmentManager(), tag);
    }

    public void show(Fragment fragment, String tag) {
        // A parent fragment that is not added gets no dialog; using its child manager ties the
        // dialog to that fragment.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        showIn(fragment.getChildFragmentManager(), tag);
    }

    private void showIn(FragmentManager manager, String tag) {
        // Already added: repeated show calls return here instead of adding the same fragment
        // twice.
        if (isAdded()) {
            return;
        }
        // Added at once, so a second show (progress ticks come quickly) sees it added; a show from
        // inside the manager's own transactions (a fragment's onViewCreated) is queued instead.
        try {
            manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss();
        } catch (IllegalStateException executing) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    /** Closes the dialog (also after the state was saved). */
    public void hide() {
        // Does nothing when the fragment is not added, including just after a show whose add was
        // queued and has not yet run.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional and is called after the framework's own handling.
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
