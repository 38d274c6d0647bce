// Stand-in for Answers' PredefinedEvent (com.crashlytics.sdk.android:answers, not served): an
// event with a fixed type name.
package com.crashlytics.android.answers;

public abstract class public_<T extends public_> extends int_<T> {
    /** The event's type name, e.g. "search". */
    abstract String iw();
}
