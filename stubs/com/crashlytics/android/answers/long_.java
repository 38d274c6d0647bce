// Stand-in for Answers' BackgroundManager (com.crashlytics.sdk.android:answers, not served):
// whether the app is in the background, by the last resume or pause.
package com.crashlytics.android.answers;

class long_ {
    private volatile boolean inBackground = true;

    /** An activity resumed. */
    void iF() {
        inBackground = false;
    }

    /** An activity paused. */
    void iG() {
        inBackground = true;
    }

    boolean isInBackground() {
        return inBackground;
    }
}
