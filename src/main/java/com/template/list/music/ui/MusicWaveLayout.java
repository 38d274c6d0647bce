/*
 * Time maps to pixels at pxPerMs, which is the page width over the clip length, so one page shows
 * exactly one clip. offset is the scroll in pixels, kept between 0 and maxOffset, the end where
 * the clip would run past the music. Dragging moves offset. Releasing the drag, or calling
 * scrollToPosition, turns offset back into a start in ms and hands it to the listener.
 * startPlayProgress animates playProgress from the current spot to the clip end, and onDraw
 * colours the bars left of it. The cut length and page width should be set before the music
 * length, because the clamp there uses them.
 */
package com.template.list.music.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.template.list.music.repo.PcmInfo;

import java.util.List;

/**
 * The music's wave, dragged sideways to choose where the clip starts. One page (the view's width)
 * holds the clip's length; the part being played fills in as the music plays.
 */
public class MusicWaveLayout extends View {

    private static final int BAR_WIDTH_DP = 3;
    /**
     * Bars are 3 dp wide with 2 dp gaps, a 5 dp step; at density 2 that is a 10 px step.
     */
    private static final int BAR_GAP_DP = 2;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMusicScrollListener listener;
    private int cutDuration; // s
    private int musicDuration; // ms
    /**
     * Zero means the view's own width is used as the page.
     */
    private int onePageWidth;
    private List<PcmInfo> beatData;
    private float offset; // px of the whole wave scrolled off the left
    private float lastX;
    private int playProgress; // ms played since the clip start
    private ValueAnimator progressAnimator;

    public MusicWaveLayout(Context context) {
        this(context, null);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.GRAY);
        playedPaint.setColor(Color.YELLOW);
    }

    public void setOnMusicScrollListener(OnMusicScrollListener listener) {
        this.listener = listener;
    }

    public void setCutMusicDuring(int seconds) {
        this.cutDuration = seconds;
    }

    public void setOnePageWidth(int width) {
        this.onePageWidth = width;
    }

    public void setMusicDurtion(int durationMs) {
        this.musicDuration = durationMs;
        // A shorter music pulls the offset back inside the new end, using the current clip length
        // and width.
        offset = Math.min(offset, maxOffset());
        invalidate();
    }

    public void setBeatData(List<PcmInfo> pcmInfos) {
        this.beatData = pcmInfos;
        invalidate();
    }

    private float pxPerMs() {
        // For example, a 1080 px page and a 15 s clip give 1080 / 15000 = 0.072 px per ms. A zero
        // clip length gives 0, which makes every offset and start 0.
        int width = onePageWidth > 0 ? onePageWidth : getWidth();
        return cutDuration > 0 ? width / (cutDuration * 1000f) : 0;
    }

    private float maxOffset() {
        // A 60000 ms music with a 15 s clip at 0.072 gives (60000 − 15000) × 0.072 = 3240 px. A
        // music shorter than the clip gives 0, so it cannot scroll.
        return Math.max(0, (musicDuration - cutDuration * 1000) * pxPerMs());
    }

    /** The clip start (ms) for the wave's present offset. */
    public int getStartPosition() {
        float px = pxPerMs();
        // An offset of 3240 px at 0.072 gives 45000 ms, rounded to the nearest ms.
        return px > 0 ? Math.round(offset / px) : 0;
    }

    /** Moves the wave so that the clip starts at positionMs, and plays from there. */
    public void scrollToPosition(int positionMs) {
        // 20000 ms at 0.072 gives 1440 px. A position past the last full clip is clamped to
        // maxOffset, and the listener is told as if a drag had ended.
        offset = Math.max(0, Math.min(maxOffset(), positionMs * pxPerMs()));
        invalidate();
        notifyStop();
    }

    private void notifyStop() {
        if (listener != null) {
            int start = getStartPosition();
            // Both calls get the same start, so playback and its progress both begin at the clip
            // start.
            listener.onMusicScrollStop(start);
            listener.onMusicStartPosition(start, start);
        }
    }

    /** Fills the wave in as the clip plays, from fromMs (ms past the clip start). */
    public void startPlayProgress(int fromMs) {
        stopProgress();
        int length = cutDuration * 1000;
        if (length <= 0) {
            return;
        }
        // fromMs is a time in the music, so the clip start is subtracted and the result is clamped
        // to the clip. With the start at 45000 and fromMs at 50000, the animation runs from 5000
        // to 15000 over 10000 ms.
        int from = Math.max(0, Math.min(length, fromMs - getStartPosition()));
        progressAnimator = ValueAnimator.ofInt(from, length);
        // The duration equals the ms left in the clip, so the progress moves 1 ms per real ms, in
        // step with playback.
        progressAnimator.setDuration(length - from);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(a -> {
            playProgress = (int) a.getAnimatedValue();
            invalidate();
        });
        progressAnimator.start();
    }

    private void stopProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            // Clearing the field makes pause and resume do nothing until progress is started
            // again.
            progressAnimator = null;
        }
    }

    /** Stops filling in; reset also clears what was filled. */
    public void pause(boolean reset) {
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
        if (reset) {
            playProgress = 0;
            invalidate();
        }
    }

    public void resume() {
        if (progressAnimator != null) {
            progressAnimator.resume();
        }
    }

    public void release() {
        stopProgress();
        // Without a listener, later scrolls and repositions no longer call out.
        listener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Taking the down event is what makes the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left lowers getX, so offset grows and the clip starts later;
                // the result is clamped to [0, maxOffset].
                offset = Math.max(0, Math.min(maxOffset(), offset + lastX - event.getX()));
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener hears only at release or cancel, never while the finger moves.
                notifyStop();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float bar = BAR_WIDTH_DP * density;
        float step = bar + BAR_GAP_DP * density;
        float px = pxPerMs();
        // The clip start sits at x = 0, so progress in ms times pxPerMs is the played edge in view
        // pixels.
        float playedEnd = playProgress * px;
        int height = getHeight();
        // Starting at −(offset % step) keeps the bars fixed to the wave while it scrolls. With a
        // 10 px step and a 3245 px offset, the first bar is drawn at −5.
        for (float x = -(offset % step); x < getWidth(); x += step) {
            float ratio = strengthAt(px > 0 ? (x + offset) / px : 0);
            // Each bar is at least 4 dp tall, even where the strength is low.
            float h = Math.max(density * 4, height * ratio);
            float top = (height - h) / 2f;
            canvas.drawRect(x, top, x + bar, top + h, x < playedEnd ? playedPaint : barPaint);
        }
    }

    /** 0..1: the beat config's strength near timeMs, or a plain level without one. */
    private float strengthAt(float timeMs) {
        if (beatData == null || beatData.isEmpty()) {
            return 0.5f;
        }
        PcmInfo nearest = beatData.get(0);
        for (PcmInfo info : beatData) {
            // This is a linear scan over the config for every bar. On a tie the earlier entry is
            // kept.
            if (Math.abs(info.time - timeMs) < Math.abs(nearest.time - timeMs)) {
                nearest = info;
            }
        }
        // The strength is clamped to 0.1..1, so no bar is empty or taller than the view.
        return Math.max(0.1f, Math.min(1f, nearest.smoothStrengthRatio));
    }
}
