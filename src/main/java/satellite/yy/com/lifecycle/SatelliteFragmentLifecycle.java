/*
 * Fragment lifecycle observer that reports content visibility: each resume calls
 * Satellite.INSTANCE.trackContent with true and each pause with false. It also keeps a
 * weak-reference list of resumed fragments, adding on resume and removing the matching entry on
 * pause. The remaining callbacks only delegate to the base class.
 */
package satellite.yy.com.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import satellite.yy.com.Satellite;

/**
 * 监控Fragment的生命周期，实现页面埋点功能
 */
public class SatelliteFragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Weak references keep this list from holding fragments alive; the entry of a collected
     * fragment returns null from get().
     */
    private ArrayList<WeakReference<Fragment>> fragments =  new ArrayList<WeakReference<Fragment>>();

    /**
     * Pure pass-through to the base class, whose callbacks are empty; every other override here
     * that only calls super behaves the same way.
     */
    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v,
                                      Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        // Reported before the null check, so trackContent is called even when f is null; only the
        // list add is guarded.
        Satellite.INSTANCE.trackContent(f, true);

        if(null != f) {
            fragments.add(new WeakReference<Fragment>(f));
        }
        super.onFragmentResumed(fm, f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        Satellite.INSTANCE.trackContent(f, false);

        // Removes only the first reference to f and then breaks, since continuing a for-each loop
        // after remove would throw ConcurrentModificationException. A fragment resumed twice
        // without a pause keeps one extra entry.
        for(WeakReference<Fragment> fw : fragments) {
            if(fw.get() == f) {
                fragments.remove(fw);
                break;
            }
        }

        super.onFragmentPaused(fm, f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
    }
}
