// Stand-in for Answers' SessionAnalyticsManagerStrategy (com.crashlytics.sdk.android:answers, not
// served): what a session does with settings, roll-overs, sends and events.
package com.crashlytics.android.answers;

import java.io.IOException;

interface private_ {
    void do__4(io.fabric.sdk.android.services.settings.AnalyticsSettingsData settings, String appIconHashOrNull);

    void iH();

    void iI();

    boolean iJ() throws IOException;

    void iK();

    void int__3(SessionEvent.do_ sessionEventBuilder);
}
