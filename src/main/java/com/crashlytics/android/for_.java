package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.DataCollectionArbiter;

/**
 * Returns whatever the context's DataCollectionArbiter reports; nothing else is checked.
 */
class for_ implements CrashlyticsInitProvider.do_ {
    @Override
    public boolean transient__2(Context context) {
        DataCollectionArbiter iController = DataCollectionArbiter.getInstance(context);
        return iController.isDataCollectionEnabled();
    }
}
