package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.goto_;

/**
 * Returns whatever the context's goto_ instance reports; nothing else is checked.
 */
class for_ implements CrashlyticsInitProvider.do_ {
    @Override
    public boolean transient__2(Context context) {
        goto_ iController = goto_.ad(context);
        return iController.UP();
    }
}
