// Stand-in for the Fabric SDK core's ActivityLifecycleManager (io.fabric.sdk.android, not
// served): only its Callbacks base class is used, by Answers' session callbacks. Every callback
// does nothing unless overridden; They are Application.ActivityLifecycleCallbacks.
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleManager {

    public abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) { }

        @Override
        public void onActivityPaused(Activity activity) { }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }
}
