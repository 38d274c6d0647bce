/*
 * Activity lifecycle observer that drives page tracking and foreground/background detection. On
 * creation it lays a full-screen TrackLayout over the decor view and registers one shared fragment
 * callback on each FragmentActivity. Resume and pause report page visibility to
 * Satellite.INSTANCE.trackPage unless the activity opts out through TrackingOptOut. Started
 * activities sit in a weak-reference list; when it goes from empty to non-empty, onForeground
 * fires, and when it empties, onBackground fires.
 */
package satellite.yy.com.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import satellite.yy.com.Satellite;
import satellite.yy.com.layout.TrackLayout;
import satellite.tracking.log.SatelliteLogger;

/**
 * 用于监听Activity的生命周期的类
 */

public class SatelliteActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * One instance serves every FragmentActivity; registration passes true, so fragments in nested
     * fragment managers are reported as well.
     */
    private SatelliteFragmentLifecycle fragmentLifecycle = new SatelliteFragmentLifecycle();

    /**
     * Activities between start and stop, held weakly so the list never keeps one alive; an empty
     * list means no activity is started.
     */
    private ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        if(null != activity) {

            View decoreView = null;
            // If getting the window or decor view throws, the error is logged and the overlay is
            // skipped.
            try {

                decoreView = activity.getWindow().getDecorView();

            } catch (Exception e) {
                SatelliteLogger.e("satellite",
                        "NubiaResources NullPointerException");
            }

            if (null != decoreView && decoreView instanceof ViewGroup) {

                ViewGroup rootLayout = (ViewGroup) decoreView;

                TrackLayout trackLayout =  new TrackLayout(activity);

                ViewGroup.LayoutParams layoutParams
                        = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // addView appends the overlay as the last child, so it is drawn above the existing
                // content.
                rootLayout.addView(trackLayout, layoutParams);
            }
        }

        //注册FragmentLifecycle的生命周期监测器
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(fragmentLifecycle, true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before adding, so only the step from zero started activities fires onForeground:
        // starting A calls it, and starting B while A is still started does not.
        if(activities.isEmpty() && null != activity)
            //监听App回到前台方法
            Satellite.INSTANCE.onForeground();

        activities.add(new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //埋点统计
        if (activity instanceof TrackingOptOut) {
            // An opted-out activity skips the resume event; the pause event below is skipped
            // the same way.
            if (!((TrackingOptOut)activity).isTrackingDisabled()) {
                Satellite.INSTANCE.trackPage(activity, true);
            }
        } else {
            Satellite.INSTANCE.trackPage(activity, true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!(activity instanceof TrackingOptOut) || !((TrackingOptOut)activity).isTrackingDisabled()) {
            Satellite.INSTANCE.trackPage(activity, false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(null != activity) {

            // The break is needed: removing from the list inside this for-each loop and then
            // continuing would throw ConcurrentModificationException.
            for(WeakReference<Activity> aw : activities) {
                if(null != aw.get() && aw.get() == activity) {
                    activities.remove(aw);
                    break;
                }
            }

            if (activities.isEmpty()) {
                //监听App到背景方法
                Satellite.INSTANCE.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        //注销FragmentLifecycle的生命周期监测器
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(fragmentLifecycle);
        }
    }
}
