/*
 * Compound view that shows a music cover with a play button, a loading spinner and tape and disk
 * images, and animates the disk while a track plays. Child views are looked up in onFinishInflate,
 * which sets the flag that lets setMusicState work. setMusicState cancels any running animation,
 * hides the disk (and the tape for musicType 1), then shows the controls for the given state and
 * loads the cover only when its URL changes. In the PLAY state the disk slides in and then spins;
 * detaching from the window pauses these animations and attaching resumes them.
 */
package com.template.list.music.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.widget.RoundProgressbarWithProgress;
import com.template.util.image.IImageService;

import tv.athena.core.axis.Axis;

public class MusicConverContainerLayout extends RelativeLayout {

    RoundProgressbarWithProgress roundProgressBar;

    private ProgressBar mProgressBar;

    private ImageView coverImage;

    private ImageView playButton;

    /**
     * False until onFinishInflate has found the child views; setMusicState does nothing before
     * then.
     */
    private boolean inflated;

    /**
     * Last cover URL loaded, used to skip reloading the same image; null after an empty URL so the
     * next real URL loads.
     */
    private String coverUrl;

    private ImageView tapeImage;

    private ImageView diskImage;

    private Animator slideAnimator;

    private Animator rotateAnimator;

    /**
     * Distance in pixels the disk starts left of its resting place; 15 px when the attribute is
     * absent.
     */
    private int childLeftOffset;

    /**
     * Read from the musicType attribute with default 1; only type 1 hides the tape image at every
     * state change.
     */
    private int musicType;

    public MusicConverContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflated = false;
        LayoutInflater.from(context).inflate(R.layout.layout_music_conver_container, this);
        
        // Attributes are read after inflating; the TypedArray is recycled in finally even if a
        // lookup throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MusicConverContainerLayout, 0, 0);
        try {
            childLeftOffset = a.getDimensionPixelSize(R.styleable.MusicConverContainerLayout_child_left_offset, 15);
            musicType = a.getInt(R.styleable.MusicConverContainerLayout_musicType, 1);
        } finally {
            a.recycle();
        }
    }

    /**
     * 设置播放状态
     */
    public void setMusicState(final String coverURL, final int loadState, IMusicStoreClient.PlayState state) {
        if (!inflated) {
            return;
        }
        
        // Cancelled first so a new state never leaves an old slide or spin running.
        cancelAnimations();

        if (musicType == 1) {
            tapeImage.setVisibility(View.INVISIBLE);
        }
        diskImage.setVisibility(View.INVISIBLE);
        
        if (loadState == 2 && IMusicStoreClient.PlayState.PLAY == state) {
            playButton.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);

            mProgressBar.setIndeterminate(false);
            mProgressBar.setIndeterminate(true);
        } else if (IMusicStoreClient.PlayState.NORMAL == state) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageLevel(0);
            mProgressBar.setVisibility(View.GONE);
        } else if (IMusicStoreClient.PlayState.PLAY == state) {
            playButton.setVisibility(View.VISIBLE);
            tapeImage.setVisibility(View.VISIBLE);
            diskImage.setVisibility(View.VISIBLE);

            playButton.setImageLevel(1);
            mProgressBar.setVisibility(View.GONE);

            startSlideAnimation();
        } else if (IMusicStoreClient.PlayState.STOP == state) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageLevel(0);
            mProgressBar.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageLevel(0);
            mProgressBar.setVisibility(View.GONE);
        }

        // An empty URL shows the bundled default cover; a new URL is loaded through IImageService
        // with the same drawable as placeholder.
        if (TextUtils.isEmpty(coverURL)) {
            coverUrl = null;
            coverImage.setImageResource(R.drawable.video_shoot_music_cover_big);
        } else if (!coverURL.equals(coverUrl)) {
            coverUrl = coverURL;
            Axis.Companion.getService(IImageService.class).universalLoadUrl(coverURL, coverImage, R.drawable.video_shoot_music_cover_big, -1);
        }
    }

    private void startSlideAnimation() {
        // Example: with an offset of 15 px the disk's translationX moves from -15 to 0 over 580
        // ms, then onAnimationEnd starts an endless linear 0 to 360 degree spin lasting 1980 ms
        // per turn.
        ValueAnimator animator = ValueAnimator.ofInt(-childLeftOffset, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (int) animation.getAnimatedValue();
                diskImage.setTranslationX(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator rotateAni = ObjectAnimator.ofFloat(diskImage, "rotation", 0, 360f);
                rotateAni.setInterpolator(new LinearInterpolator());
                rotateAni.setRepeatCount(ValueAnimator.INFINITE);
                rotateAni.setDuration(1_980);
                rotateAni.start();
                rotateAnimator = rotateAni;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(580);
        animator.start();
        slideAnimator = animator;
    }

    /**
     * Order matters: cancelling a running slide also fires its onAnimationEnd, which starts a spin
     * and stores it in rotateAnimator, so the rotate check must come after it to cancel that spin
     * too.
     */
    private void cancelAnimations() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes animators paused in onDetachedFromWindow so the disk continues from where it
        // stopped.
        if (slideAnimator != null) {
            slideAnimator.resume();
        }
        if (rotateAnimator != null) {
            rotateAnimator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (slideAnimator != null) {
            slideAnimator.pause();
        }
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = (ImageView) findViewById(R.id.music_conver);
        playButton = (ImageView) findViewById(R.id.musicPlay);
        roundProgressBar = (RoundProgressbarWithProgress) findViewById(R.id.roundProgressbarWithProgress);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        tapeImage = (ImageView) findViewById(R.id.music_conver_tape);
        diskImage = (ImageView) findViewById(R.id.music_conver_disk);
        inflated = true;
    }
}
