// Stand-in for Crashlytics' CrashlyticsInitProvider (com.crashlytics.sdk.android, not served on
// Maven Central): only its nested "is Crashlytics enabled" strategy interface is used.
package com.crashlytics.android;

import android.content.Context;

public class CrashlyticsInitProvider {

    /** Whether Crashlytics may start for this app. */
    interface do_ {
        boolean transient__2(Context context);
    }
}
