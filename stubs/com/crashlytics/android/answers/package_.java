// Stand-in for Answers' SessionAnalyticsManager (com.crashlytics.sdk.android:answers, not served):
// turns an activity lifecycle step into an event builder and hands it to the strategy.
package com.crashlytics.android.answers;

import android.app.Activity;

class package_ {
    private final private_ strategy;

    package_(private_ strategy) {
        this.strategy = strategy;
    }

    void do__5(Activity activity, SessionEvent.Type type) {
        strategy.int__3(new SessionEvent.do_(type));
    }
}
