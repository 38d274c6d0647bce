/*
 * Tells whether an activity, or the activity hosting a fragment, is neither finishing nor
 * destroyed and so can still show UI.
 */
package com.template.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Whether an activity or fragment can still show UI.
 */
public class LifeCycleHelper {
    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isValidActivity(Fragment fragment) {
        // A fragment counts only while it is added and its activity passes the same check.
        return fragment != null && fragment.isAdded() && isValidActivity(fragment.getActivity());
    }
}
