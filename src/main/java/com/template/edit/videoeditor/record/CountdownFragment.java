/*
 * Shows a numeric countdown over the screen, then tells a listener whether it finished or was
 * interrupted. Each number is drawn and shrunk by a 200 ms animation, and 650 ms after that
 * animation ends the next lower number appears. At zero the view is hidden, the fragment removes
 * itself and completion is reported. The stopped and hasShownFinished flags are shared by the
 * lifecycle callbacks, the animation listener and the posted runnable. They make a stop report a
 * cancel and a later resume restart from the current number.
 */
package com.template.edit.videoeditor.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.template.edit.R;
import com.template.util.image.RecycleImageView;
import com.template.util.log.MLog;

public class CountdownFragment extends Fragment implements Animation.AnimationListener {
    public interface CountdownListener {
        void onCountdownCancelled();

        void onCountdownFinished();
    }

    /**
     * Indexed by number minus one, so readyNumber must be 1 to 9 whenever a drawable is set;
     * newInstance clamps the count to keep it in range.
     */
    private int[] numberDrawables = {R.drawable.shortvideo_count1, R.drawable.shortvideo_count2, R.drawable.shortvideo_count3,
                                    R.drawable.shortvideo_count4, R.drawable.shortvideo_count5, R.drawable.shortvideo_count6,
                                    R.drawable.shortvideo_count7, R.drawable.shortvideo_count8, R.drawable.shortvideo_count9};

    private Animation scaleAnimation;
    private ViewGroup rootView;
    private RecycleImageView countView;
    private int readyNumber;
    private CountdownListener listener;

    private boolean hasShownFinished = false;
    private boolean stopped = false;

    private static final int HIDE_TIME = 650;

    /**
     * Bound to the main looper because the posted runnable changes views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + readyNumber);
            if (readyNumber == 0) {
                countView.setVisibility(View.GONE);
                removeFragment();
                // Completion is reported only while resumed. Otherwise hasShownFinished stays
                // false, and a later onResume after a stop reports it, since readyNumber is
                // already 0.
                if (listener != null && isResumed()) {
                    hasShownFinished = true;
                    listener.onCountdownFinished();
                }
            } else {
                countView.setImageResource(numberDrawables[readyNumber - 1]);
                countView.startAnimation(scaleAnimation);
            }
        }
    };

    /**
     * Clamps the count into 0 to 9, so newInstance(12) counts from 9 and newInstance(-1) finishes
     * at once without showing a number.
     */
    public static CountdownFragment newInstance(int readys) {
        CountdownFragment fragement = new CountdownFragment();
        Bundle bundle = new Bundle();
        if (readys >= 9) {
            readys = 9;
        }
        if (readys <= 0) {
            readys = 0;
        }
        bundle.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", readys);
        fragement.setArguments(bundle);
        return fragement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readyNumber = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_count_down, container, false);
        countView = (RecycleImageView) rootView.findViewById(R.id.count_down);

        // Shrinks from full size to 20 percent around the view centre; fillAfter holds the shrunk
        // frame until the next number restarts the animation.
        scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                                            Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);
        countView.setVisibility(View.VISIBLE);
        if (readyNumber > 0) {
            countView.setImageResource(numberDrawables[readyNumber - 1]);
            countView.startAnimation(scaleAnimation);
        } else {
            handler.post(countdownRunnable);
        }

        // Resetting both flags lets a recreated view start a fresh countdown.
        hasShownFinished = false;
        stopped = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a resume that follows onStop restarts anything, picking up at the current number
        // rather than the first one. A finish that was already reported is not repeated.
        if (stopped) {
            stopped = false;
            if (!hasShownFinished) {
                if (readyNumber > 0) {
                    countView.setImageResource(numberDrawables[readyNumber - 1]);
                    countView.startAnimation(scaleAnimation);
                } else {
                    if (listener != null) {
                        hasShownFinished = true;
                        listener.onCountdownFinished();
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before removing the callback and cancelling the animation, so any animation end that
        // arrives afterwards returns without counting down.
        stopped = true;
        handler.removeCallbacks(countdownRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }

        if (!hasShownFinished) {
            if (listener != null) {
                listener.onCountdownCancelled();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        // Drops a pending step so the runnable does not touch countView after the view is gone.
        handler.removeCallbacks(countdownRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each animation end while not stopped counts down by one and schedules the next step.
        if (stopped) {
            return;
        }
        // Starting from 3 this yields 2, then 1, then 0, each new number appearing about 850 ms
        // (200 ms animation plus 650 ms delay) after the previous one.
        int next = readyNumber - 1;
        showNumber(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void showNumber(int next) {
        readyNumber = next;
        handler.postDelayed(countdownRunnable, HIDE_TIME);
    }

    public CountdownFragment setCountdownListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    private void removeFragment() {
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state.
        if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
