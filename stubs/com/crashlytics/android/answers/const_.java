// Stand-in for Answers' EventFilter (com.crashlytics.sdk.android:answers, not served): true drops
// the event.
package com.crashlytics.android.answers;

interface const_ {
    boolean do__4(SessionEvent event);
}
