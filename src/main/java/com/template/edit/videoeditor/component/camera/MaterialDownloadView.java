/*
 * A plain view that spins about its own centre while shown. startLoading makes it visible and
 * starts the rotation, and stopLoading clears the rotation and hides the view.
 */
package com.template.edit.videoeditor.component.camera;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Spinner shown on a camera effect while it downloads.
 */
public class MaterialDownloadView extends View {

    public MaterialDownloadView(Context context) {
        super(context);
    }

    public MaterialDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // The pivot is half the view's own width and height, so the view turns in place.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 800 ms, repeated until stopLoading clears the animation.
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        startAnimation(rotate);
    }

    public void stopLoading() {
        clearAnimation();
        setVisibility(GONE);
    }
}
