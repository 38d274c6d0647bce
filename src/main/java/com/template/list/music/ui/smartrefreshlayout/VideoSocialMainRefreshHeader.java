/*
 * Pull-to-refresh header for SmartRefreshLayout that switches between two Lottie animations. While
 * the user drags or the header springs back, onPulling and onReleasing move the pull animation to
 * the drag percent. When the refresh starts, onStartAnimator hides the pull view and plays the
 * updating animation. onFinish pauses that animation and shows the pull view again, and
 * onStateChanged resets the pull animation to frame zero when a new pull begins. Each of these
 * steps sets one view visible and the other gone, so the two never show together.
 */
package com.template.list.music.ui.smartrefreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.template.list.R;

public class VideoSocialMainRefreshHeader extends FrameLayout implements RefreshHeader {
    private View rootView;
    private LottieAnimationView pullAnimation;
    private LottieAnimationView updatingAnimation;

    public VideoSocialMainRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSocialMainRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so rootView is the header and
        // the two Lottie views become its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_social_main_refresh_header, this, true);
        pullAnimation = rootView.findViewById(R.id.custom_refresh_pull);
        updatingAnimation = rootView.findViewById(R.id.custom_refresh_updating);
        // Start in the pull state so the updating animation stays hidden before the first drag.
        showPullIndicator();
    }

    private void showPullIndicator() {
        pullAnimation.setVisibility(View.VISIBLE);
        updatingAnimation.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        // percent is the drag distance relative to the header height, so the animation follows the
        // finger; dragging half the header height shows it at progress 0.5.
        pullAnimation.setProgress(percent);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onRefreshReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
        pullAnimation.setProgress(percent);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Reset the pull progress before hiding the view, so the next pull does not start from the
        // last frame shown.
        pullAnimation.setProgress(0);
        pullAnimation.setVisibility(View.GONE);
        updatingAnimation.setVisibility(View.VISIBLE);
        updatingAnimation.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        updatingAnimation.pauseAnimation();
        updatingAnimation.setVisibility(View.GONE);
        pullAnimation.setVisibility(View.VISIBLE);

        // SmartRefreshLayout waits this many milliseconds after onFinish before closing the
        // header.
        return 100;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Entering a new pull resets both views and rewinds the pull animation, whatever the
            // previous cycle left showing.
            case PullDownToRefresh:
                pullAnimation.setVisibility(View.VISIBLE);
                pullAnimation.setProgress(0);
                updatingAnimation.setVisibility(View.GONE);
                break;
        }
    }
}
