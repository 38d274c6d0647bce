/*
 * Implements private_ with no effects. Every void method ignores its arguments, and iJ always
 * returns false without doing any I/O, even though it declares IOException.
 */
package com.crashlytics.android.answers;

import java.io.IOException;

class catch_ implements private_ {

    @Override
    public void do__4(io.fabric.sdk.android.services.settings.AnalyticsSettingsData settings, String appIconHashOrNull) {
        // Do nothing
    }

    @Override
    public void iH() {
        // Do nothing
    }

    @Override
    public void iI() {
        // Do nothing
    }

    @Override
    public boolean iJ() throws IOException {
        return false;
    }

    @Override
    public void iK() {
        // Do nothing
    }

    @Override
    public void int__3(SessionEvent.do_ sessionEventBuilder) {
        // Do nothing
    }
}
