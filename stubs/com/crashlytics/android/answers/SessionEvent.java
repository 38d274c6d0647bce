// Stand-in for Answers' SessionEvent (com.crashlytics.sdk.android:answers, not served): one
// recorded event, its type and the session metadata it belongs to.
package com.crashlytics.android.answers;

final class SessionEvent {
    enum Type { START, RESUME, PAUSE, STOP, CUSTOM, PREDEFINED }

    final abstract_ aeu;
    final Type aev;
    final long timestamp;

    private SessionEvent(abstract_ metadata, Type type, long timestamp) {
        this.aeu = metadata;
        this.aev = type;
        this.timestamp = timestamp;
    }

    /** Builder: the type and time now; the metadata is added when the session builds it. */
    static class do_ {
        final Type type;
        final long timestamp;

        do_(Type type) {
            this.type = type;
            this.timestamp = System.currentTimeMillis();
        }

        SessionEvent build(abstract_ metadata) {
            return new SessionEvent(metadata, type, timestamp);
        }
    }
}
