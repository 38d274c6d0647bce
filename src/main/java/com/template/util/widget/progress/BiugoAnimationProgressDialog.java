/*
 * Shows a modal loading dialog with a Lottie animation, a message line, a progress bar and an
 * optional cancel button. The constructor builds the window and looks up the views that every
 * other method uses. mMessage is shared state: both setMessage overloads store it, and setProgress
 * puts it in front of the percentage. show starts the animation only once the dialog is visible
 * for a live activity, playing the intro once and then looping the tail. dismiss stops the
 * animation and drops its listeners.
 */
package com.template.util.widget.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.template.util.R;

import tv.athena.klog.api.KLog;

public class BiugoAnimationProgressDialog implements BiProgressDialogInterface {
    private Activity mContext;
    private Dialog mDialog;
    private CharSequence mMessage;

    private SafetyLottieView mLottieView;
    private View mCancelBtn;
    private TextView mMessageTv;
    private ProgressBar mProgressBar;

    /**
     * Frames from 0 up to this one form the intro, played once per show; later repeats restart
     * here.
     */
    private static final int ANIMATION_LOOP_START_FRAME = 89;
    public BiugoAnimationProgressDialog(Activity context) {
        this(context, null);
    }

    public BiugoAnimationProgressDialog(Activity context, String message) {
        // The layout must be set before findViewById, so this order matters.
        mDialog = new Dialog(context, R.style.com_dialog);
        mContext = context;
        mDialog.setContentView(R.layout.biugo_progress_dialog_animation_layout);
        // A null or empty message falls back to the loading string, so setProgress always has a
        // prefix.
        if (!TextUtils.isEmpty(message)) {
            mMessage = message;

        } else {
            mMessage = context.getText(R.string.loading);
        }
        // Only one of these flags is set, and only for a known orientation; any other orientation
        // leaves both at zero and gets the portrait width.
        int width = 0;
        int height = 0;
        int orientation = context.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                width = 1;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                height = 1;
                break;
            default:
                break;
        }

        // On a 1080 px wide portrait screen the dialog is 864 px wide; on a 2340 px landscape
        // screen it is 1170 px.
        DisplayMetrics dm = new DisplayMetrics();
        mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Narrower dialog in landscape
        lp.width = (int) (dm.widthPixels * (height != 0 ? 0.5 : 0.8));
        mDialog.getWindow().setAttributes(lp);
        // Neither an outside touch nor the back key closes the dialog, so the cancel button is the
        // only way out for the user.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mCancelBtn = mDialog.findViewById(R.id.progress_cancle);
        mMessageTv = mDialog.findViewById(R.id.progress_tv);
        mProgressBar = mDialog.findViewById(R.id.progress_pb);
        mLottieView = mDialog.findViewById(R.id.loading_animation1);
    }

    @Override
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // No separator is added: message "Loading" and progress 42 give "Loading42%".
        mMessageTv.setText(String.format("%s%d%s", new Object[]{this.mMessage, Integer.valueOf(progress), "%"}));
    }

    @Override
    public BiProgressDialogInterface setMessage(CharSequence string) {
        // Null or empty text is ignored, leaving both the view and the stored prefix unchanged.
        if (!TextUtils.isEmpty(string)) {
            this.mMessageTv.setText(string);
            this.mMessageTv.setVisibility(View.VISIBLE);
            this.mMessage = string;
        }
        return this;
    }

    @Override
    public BiProgressDialogInterface setMessage(int resId) {
        this.mMessageTv.setText(resId);
        this.mMessageTv.setVisibility(View.VISIBLE);
        // Reads the resolved text back so setProgress uses the same prefix.
        this.mMessage = mMessageTv.getText().toString();
        return this;
    }

    @Override
    public BiProgressDialogInterface setOnCancelClickListener(View.OnClickListener clickListener) {
        // A null listener hides the button instead of leaving an old handler attached.
        if (clickListener == null) {
            this.mCancelBtn.setVisibility(View.GONE);
        } else {
            this.mCancelBtn.setVisibility(View.VISIBLE);
            this.mCancelBtn.setOnClickListener(clickListener);
        }
        return this;
    }

    @Override
    public Dialog getDialog() {
        return this.mDialog;
    }

    @Override
    public void show() {
        // A finishing activity gets no dialog, since showing a window for it can throw.
        if (this.mContext != null && !this.mContext.isFinishing()) {
            try {
                this.mDialog.show();
                // Runs only if show did not throw, so the animation never plays behind a failed
                // dialog.
                playAnimation();
            } catch (Throwable e) {
                KLog.e("BiugoProgressDialog", "Show Dialog Error!", e);
            }
        }
    }

    private void playAnimation() {
        SafetyLottieView lottieView = mLottieView;
        if (lottieView == null) {
            return;
        }

        // Clearing earlier listeners first keeps repeated show calls from stacking duplicate
        // callbacks.
        lottieView.removeAllAnimatorListeners();
        lottieView.removeAllLottieOnCompositionLoadedListener();
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                KLog.i("LottieView", "onAnimationEnd " + mLottieView.getFrame() + " Max: " + mLottieView.getMaxFrame());
            }
        });

        lottieView.addAnimatorUpdateListener(animation -> {
            // Once past the intro, keep looping from the loop start frame
            if (mLottieView.getFrame() > ANIMATION_LOOP_START_FRAME && mLottieView.getMinFrame() != ANIMATION_LOOP_START_FRAME) {
                mLottieView.setMinAndMaxFrame(ANIMATION_LOOP_START_FRAME, Integer.MAX_VALUE);
            }
            KLog.d("LottieView", "onAnimationUpdate " + mLottieView.getFrame());
        });
        lottieView.addLottieOnCompositionLoadedListener(lottieComposition -> {
            if (lottieComposition == null) {
                return;
            }
            KLog.i("LottieView", "LottieOnCompositionLoaded %s Frame: %s FrameRate:%s", lottieComposition, lottieComposition.getDurationFrames(), lottieComposition.getFrameRate());
        });
        // -1 repeats without end, so the animation runs until dismiss pauses it.
        lottieView.setRepeatCount(-1);
        // Resets any range narrowed by an earlier show, so each show plays the intro again.
        lottieView.setMinAndMaxFrame(0, Integer.MAX_VALUE);
        lottieView.playAnimation();
        KLog.d("LottieView", "playAnimation " + mLottieView.getFrame());
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
        // Pausing and clearing listeners keeps the endless animation from running after the window
        // is gone.
        mLottieView.pauseAnimation();
        mLottieView.removeAllAnimatorListeners();
        mLottieView.removeAllUpdateListeners();
        mLottieView.removeAllLottieOnCompositionLoadedListener();
    }

    @Override
    public boolean isShowing() {
        return this.mDialog.isShowing();
    }
}
